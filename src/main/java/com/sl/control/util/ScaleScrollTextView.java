/*
 * A text view that cycles through a set of strings, playing the scale_in_animation each time the
 * text changes. init shows the current entry and starts a background thread. That thread sleeps
 * for scrollTime[index], or 3000 ms when no times are set, then posts mUpdateResults to mHandler,
 * which advances the index and updates the text. init_link supplies link and time arrays that are
 * read by the same index, so they must be at least as long as the text array. onDetachedFromWindow
 * interrupts the thread, which ends its loop.
 */
package com.sl.control.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sl.chance.R;

public class ScaleScrollTextView extends TextView {
	private int index = 0;

	public ScaleScrollTextView(Context context) {
		super(context);
		animOut = AnimationUtils.loadAnimation(context,
				R.anim.scale_in_animation);
	}

	public ScaleScrollTextView(Context context, AttributeSet attr) {
		super(context, attr);
		animOut = AnimationUtils.loadAnimation(context,
				R.anim.scale_in_animation);
	}

	public ScaleScrollTextView(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		animOut = AnimationUtils.loadAnimation(context,
				R.anim.scale_in_animation);
	}

	private String[] txt_vscroll_strs;
	private String[] url_link;
	private int[] scrollTime;
	/**
	 * The Handler is bound to the thread that constructs the view, so mUpdateResults runs there.
	 */
	Handler mHandler = new Handler();
	private Thread scrollThread;

	Runnable mUpdateResults = new Runnable() {
		public void run() {
			// The index wraps to 0 after the last entry. With three strings it goes 0→1→2→0,
			// because at 2 it adds -(3-1).
			index += (index < txt_vscroll_strs.length - 1 ? 1
					: (-(txt_vscroll_strs.length - 1)));
			setText(txt_vscroll_strs[index]);
			startAnimation(animOut);
		}

	};

	public void init(String[] txts) {
		if (txts != null && txts.length > 0) {
			txt_vscroll_strs = txts;
			setText(txt_vscroll_strs[index]);
			// Each call replaces the thread of the previous one; it posts updates to mHandler
			// until the view leaves its window.
			if (scrollThread != null)
				scrollThread.interrupt();
			scrollThread = new Thread(new updateThread());
			scrollThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollThread != null)
			scrollThread.interrupt();
	}

	public void init_link(String[] link, int[] scrollTime) {
		this.url_link = link;
		this.scrollTime = scrollTime;
	}

	/**
	 * Returns the link for the entry currently shown. Throws if init_link was not called or the
	 * link array is shorter than the current index.
	 */
	public String getClickLink() {
		return url_link[index];
	}

	private Animation animOut;

	class updateThread implements Runnable {
		public void run() {
			while (true) {
				try {
					// The delay before each step is looked up with the index of the text currently
					// shown, so scrollTime[i] is how long entry i stays visible.
					Thread.sleep(scrollTime == null ? 3000 : scrollTime[index]);
				} catch (InterruptedException e) {
					return;
				}
				mHandler.post(mUpdateResults);
			}
		}
	}
}

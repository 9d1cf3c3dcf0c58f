/*
 * Each tap on the ViewFlipper moves to the next help page. A tap on the last page stores false
 * under isFirstOpen, starts NoLoginActivity and closes this screen through superFinish.
 */
package com.sl.chance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.sl.engine.BaseActivity;
import com.sl.engine.util.MySharedPreferences;

/**
 * 首次打开的帮助界面，点击翻页，最后一页之后进入未登录主界面
 */
public class FirstOpenActivity extends BaseActivity {

	private ViewFlipper viewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstopen);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDisplayedChild is zero-based, so with three pages the taps on pages 0 and 1
				// flip and the tap on page 2 leaves; once false is stored,
				// getBoolean("isFirstOpen") no longer returns its default true.
				if (viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1) {
					viewFlipper.showNext();
				} else {
					MySharedPreferences.putBoolean("isFirstOpen", false);
					Intent intent = new Intent(FirstOpenActivity.this,
							NoLoginActivity.class);
					startActivity(intent);
					superFinish(FirstOpenActivity.this);
				}
			}
		});
		superStart(this);
	}

	/**
	 * Incoming messages are ignored here, whereas AboutActivity hands them to notificationMsg.
	 */
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
	}
}

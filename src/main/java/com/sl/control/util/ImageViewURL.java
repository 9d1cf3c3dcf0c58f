/*
 * An ImageView that downloads a picture through AsyncImageLoader and shows it in the way given by
 * a stored display type. Each startGet method ignores null, "", "null" and " " paths, prefixes the
 * path with HttpTask.UrlHead, and registers this view as the callback with a new loader.
 * imageLoaded then applies the result. Only the two-argument startGetImg sets type, so the other
 * methods use the last type set, which is Type_NoRound (0) if none was set. startGetNewImg also
 * keeps the path in img_url.
 */
package com.sl.control.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sl.chance.R;
import com.sl.engine.nettask.AsyncImageLoader;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.util.ImageTools;

public class ImageViewURL extends ImageView implements AsyncImageLoader.ImageCallback {
	private byte type;
	public String img_url;
	public static final byte Type_NoRound = 0;
	public static final byte Type_Round = 1;
	public static final byte Type_Round_Ground = 2;
	public static final byte Type_Full = 3;
	public static final byte Type_Ground = 4;

	public ImageViewURL(Context context) {
		super(context);
	}

	public ImageViewURL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startGetImg(String img_url, byte type) {
		if (img_url != null && !img_url.equals("") && !img_url.equals("null")
				&& !img_url.equals(" ")) {
			this.type = type;
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(HttpTask.UrlHead + img_url, this);
		}
	}
	public void startGetImg(String img_url) {
		if (img_url!=null&&!img_url.equals("") && !img_url.equals("null")
				&& !img_url.equals(" ")) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(HttpTask.UrlHead + img_url, this);
		}
	}
	public void startGetWeatherImg(String img_url) {
		if (img_url!=null&&!img_url.equals("") && !img_url.equals("null")
				&& !img_url.equals(" ")) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(HttpTask.UrlHead + img_url, this);
		}
	}
	public void startGetNewImg(String img_url) {
		if (img_url!=null&& !img_url.equals("") && !img_url.equals("null")
				&& !img_url.equals(" ")) {
			this.img_url=img_url;
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(HttpTask.UrlHead + img_url, this);
		}
	}
	/**
	 * Same checks as the other methods, but this one calls loadNewDrawable instead of
	 * loadDrawable.
	 */
	public void startGetAdNewImg(String img_url) {
		if (img_url!=null&& !img_url.equals("") && !img_url.equals("null")
				&& !img_url.equals(" ")) {
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadNewDrawable(HttpTask.UrlHead + img_url, this);
		}
	}

	@Override
	public void imageLoaded(Drawable d) {
		// Type_NoRound and Type_Ground both set the drawable unchanged as background. A type value
		// outside 0–4 matches no case, so the loaded image is dropped.
		switch (type) {
		case Type_NoRound:
			setBackgroundDrawable(d);
			break;
		// Both round types convert the drawable to a bitmap with corner radius 8. Type_Round sets
		// it as the image content, while Type_Round_Ground sets it as the background.
		case Type_Round:
			setImageDrawable(new BitmapDrawable(ImageTools.toRoundCorner(
					ImageTools.DrawableToBitmap(d), 8)));
			break;
		case Type_Round_Ground:
			setBackgroundDrawable(new BitmapDrawable(ImageTools.toRoundCorner(
					ImageTools.DrawableToBitmap(d), 8)));
			break;
		case Type_Full:
			// If setting the picture runs out of memory, the default_cover resource is shown and
			// garbage collection is requested. Any other exception is ignored.
			try {
				setBackgroundDrawable(d);
				setScaleType(ScaleType.CENTER_INSIDE);
			} catch (OutOfMemoryError e) {
				setImageResource(R.drawable.default_cover);
				System.gc();
			} catch (Exception e) {
			}
			break;
		case Type_Ground:
			setBackgroundDrawable(d);
			break;
		}
	}
}

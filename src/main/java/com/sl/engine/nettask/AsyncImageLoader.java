/*
 * Delivers an image drawable for a URL to an ImageCallback. It checks the static in-memory cache
 * first, then a JPEG on external storage named by the URL's MD5, and only then downloads on a new
 * thread. A downloaded image is put in the shared cache from that thread, passed back through a
 * Handler so the callback runs on the caller's thread, and then written to storage for later
 * reads. Without a network it reads only the stored file and falls back to the bundled default
 * cover.
 */
package com.sl.engine.nettask;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.engine.util.ImageTools;
import com.sl.engine.util.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	/**
	 * Shared by every loader instance and never evicted; it is a concurrent map because download
	 * threads write to it while callers read it.
	 */
	public static Map<String, BitmapDrawable> imageCache = new ConcurrentHashMap<String, BitmapDrawable>();

	public AsyncImageLoader() {
	}

	@SuppressLint("HandlerLeak")
	public void loadDrawable(final String imageUrl, final ImageCallback callback) {

		// A null URL returns at once and the callback is never called.
		if (imageUrl != null) { // 表示有图片地址

			if (BaseActivity.isHaveNet()) { // 有网络的请求下

				if (imageCache.containsKey(imageUrl)) {

					Drawable d = imageCache.get(imageUrl);
					if (d != null) {
						callback.imageLoaded(d);
						return;
					}
				}

				// The file name is the MD5 of the URL plus ".jpg", the same naming saveFile uses,
				// so an image saved after an earlier download is found here. A file hit does not
				// fill imageCache.
				Bitmap img = readFile(MD5.getMD5(imageUrl)); // 先从SD卡中读取
				if (img != null) {
					BitmapDrawable d = ImageTools.BitmapToDrawable(img);
					callback.imageLoaded(d);
				} else {
					// Built on the calling thread, so that thread must have a Looper;
					// handleMessage runs the callback there and then saves the file on that same
					// thread.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							BitmapDrawable d = (BitmapDrawable) msg.obj;
							callback.imageLoaded(d);

							try {
								saveFile(ImageTools.DrawableToBitmap(d),
										MD5.getMD5(imageUrl)); // 把图片保存入SD卡中
							} catch (IOException e1) {
							}
						}
					};
					new Thread() { // 开启线程来获取图片
						public void run() {

							// Only URLs containing "http" somewhere and not equal to the text
							// "null" are fetched; for any other URL the callback is never called.
							if (imageUrl != null && !imageUrl.equals("null")
									&& imageUrl.indexOf("http") != -1) {

								Drawable imgd = loadImageFromUrl(imageUrl);

								// A failed download sends no message, so the callback is not
								// called and nothing is cached or saved.
								if (imgd != null) {// 有网络图片
									imageCache.put(imageUrl, (BitmapDrawable) imgd);
									handler.sendMessage(handler.obtainMessage(0, imgd));
								}

							}
						}

					}.start();
				}
			} else { // 表示没有网络的状态调用

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Offline, only the stored file is tried; imageCache is skipped on this path.
				Bitmap b = BitmapFactory.decodeFile(BaseActivity.ALBUM_PATH + "/"
						+ MD5.getMD5(imageUrl) + ".jpg", options);
				// With no stored file, the raw default_cover resource is decoded, so the callback
				// always gets a drawable offline.
				if (b == null) { // 没有缓存时使用默认封面
					InputStream inputStream = BaseActivity.instance
							.getResources()
							.openRawResource(R.drawable.default_cover);
					BitmapDrawable drawable = new BitmapDrawable(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
					}
					callback.imageLoaded(drawable);
				} else {
					callback.imageLoaded(ImageTools.BitmapToDrawable(b));
				}
			}
		}
	}

	public void loadNewDrawable(final String imageUrl,
			final ImageCallback callback) {

		// Cache-only lookup: on a miss or a null entry the callback is not called and nothing is
		// loaded.
		if (imageCache.containsKey(imageUrl)) {
			Drawable d = imageCache.get(imageUrl);
			if (d != null) {
				callback.imageLoaded(d);
			}
		}
	}

	/**
	 * Any exception, including a bad URL or a failed connection, yields null, which loadDrawable
	 * treats as "no image".
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			InputStream in = new URL(imageUrl).openStream();
			drawable = Drawable.createFromStream(in, MD5.getMD5(imageUrl));
			in.close();
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

	/** 把图片缓存到SD卡中 **/
	private void saveFile(Bitmap bm, String fileName) throws IOException {
		if (bm != null && fileName != null) {
			// 表示可以存在SD卡中
			if (Environment.getExternalStorageState().equals("mounted")) {
				File dirFile = new File(BaseActivity.ALBUM_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
					dirFile.createNewFile();
				}

				File cacheRoot = new File(BaseActivity.ALBUM_PATH + "/"
						+ fileName + ".jpg");
				cacheRoot.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(BaseActivity.ALBUM_PATH + "/"
								+ fileName + ".jpg"));
				// The bitmap is re-encoded as JPEG at quality 100 whatever the source format, to
				// match the ".jpg" name readFile expects.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			}
		}
	}

	/** 把图片从文件中读取出来 **/
	private Bitmap readFile(String fileName) {
		Bitmap b = BitmapFactory.decodeFile(BaseActivity.ALBUM_PATH + "/"
				+ fileName + ".jpg");
		return b;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}

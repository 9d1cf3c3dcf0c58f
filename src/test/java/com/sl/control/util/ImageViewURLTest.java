package com.sl.control.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sl.chance.LiveServer;
import com.sl.chance.R;
import com.sl.chance.engine.upload.UploadFileTask;
import com.sl.chance.engine.upload.UploadUtils;
import com.sl.chance.my.AboutActivity;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.AsyncImageLoader;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.util.ImageTools;
import com.sl.engine.util.MD5;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageViewURLTest {
	private AboutActivity screen;
	/**
	 * The source is 40×30, so the sizes shown later can be traced back to it.
	 */
	private Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

	@Before
	public void open() throws Exception {
		LiveServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private static Bitmap bitmap(Object drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	// An uploaded image is loaded by its path, shown with round corners and cached by MD5
	@Test
	public void loadsServerImageRoundedAndCachesItByMd5() throws Exception {
		String answer = UploadUtils.uploadFile(new File(ImageTools.saveFile(picture, "pic")), UploadFileTask.requestURL);
		// The data array in the upload answer gives the server path of the stored picture.
		String path = new JSONObject(answer).getJSONArray("data").getJSONObject(0).getString("headUrl");
		ImageViewURL view = new ImageViewURL(screen);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // no copy yet: decodeFile answers null as on a phone
		view.startGetImg(path, ImageViewURL.Type_Round_Ground);
		ShadowBitmapFactory.setAllowInvalidImageData(true); // Robolectric's ImageDecoder can't read the download twice
		// Polls up to 250 times 20 ms, about 5 s, draining the main looper each time so the
		// download's result reaches the view.
		for (int i = 0; i < 250 && view.getBackground() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(40, bitmap(view.getBackground()).getWidth());
		assertEquals(30, bitmap(view.getBackground()).getHeight());
		// The cache holds the plain bitmap under UrlHead + path, while the view shows a separate
		// rounded copy.
		assertNotSame(bitmap(AsyncImageLoader.imageCache.get(HttpTask.UrlHead + path)), bitmap(view.getBackground()));
		assertTrue(new File(BaseActivity.ALBUM_PATH, MD5.getMD5(HttpTask.UrlHead + path) + ".jpg").exists());
	}

	@Test
	public void offlineShowsTheAlbumCopyOrTheDefaultCover() throws Exception {
		// The copy is saved under the MD5 of the URL the view would build, so the offline lookup
		// finds it.
		ImageTools.saveFile(picture, MD5.getMD5(HttpTask.UrlHead + "upload/kept.jpg"));
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ImageViewURL kept = new ImageViewURL(screen);
		kept.startGetImg("upload/kept.jpg", ImageViewURL.Type_Round);
		// Type_Round shows the album copy as the image drawable, not as the background.
		assertNull(kept.getBackground());
		assertEquals(40, bitmap(kept.getDrawable()).getWidth());

		ImageViewURL lost = new ImageViewURL(screen);
		lost.startGetImg("upload/lost.jpg", ImageViewURL.Type_NoRound);
		// A path with no album copy falls back to default_cover as the background.
		assertTrue(bitmap(lost.getBackground()).sameAs(BitmapFactory.decodeStream(
				screen.getResources().openRawResource(R.drawable.default_cover))));

		ImageViewURL none = new ImageViewURL(screen);
		// The literal path "null" sets no picture at all.
		none.startGetImg("null", ImageViewURL.Type_NoRound);
		assertNull(none.getBackground());
	}
}

/*
 * Static bitmap helpers that keep no state: converting between Drawable and Bitmap, rounding a
 * bitmap's corners with a mask, and writing a bitmap as a JPEG under BaseActivity.ALBUM_PATH.
 */
package com.sl.engine.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sl.engine.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	public static BitmapDrawable BitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static Bitmap DrawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable hands back its own bitmap, not a copy, so drawing on the result
			// changes the drawable too.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, and max(1, …) keeps the bitmap at least
		// 1×1; a ColorDrawable, for example, becomes a 1×1 bitmap of its color.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	// 圆角图片
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source's pixels
		// only where the mask is opaque, so the corners outside the radius stay transparent; with
		// radius 0 the output is a plain copy.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 把图片以JPEG存到相册目录，返回文件路径
	public static String saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(BaseActivity.ALBUM_PATH);
		if (!dir.exists()) {
			// If the directory cannot be made, opening the stream below throws
			// FileNotFoundException, which leaves through the IOException clause.
			dir.mkdirs();
		}
		// .jpg is always added to the name, and an existing file with that name is overwritten.
		File file = new File(dir, fileName + ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		// Quality 100 is the highest JPEG setting, and JPEG keeps no alpha.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		return file.getPath();
	}
}

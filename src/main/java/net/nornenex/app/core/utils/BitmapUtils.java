/*
 * Decodes images with a power-of-two inSampleSize chosen from a bounds-only pass, and rotates,
 * scales and rounds bitmaps. It also writes bitmaps to files as JPEG or PNG, or as a JPEG lowered
 * in quality until it fits 200 KB. File errors are printed rather than thrown.
 */
package net.nornenex.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、变换与保存
 */
public class BitmapUtils {

	/** compressImageAndSave 压到这个字节数以下 */
	private static final int COMPRESS_LIMIT = 200 * 1024;

	/**
	 * 解码图片，宽度不超过maxWidth（按2的幂缩小）
	 */
	public static Bitmap getBmpFromFile(String path, int maxWidth, Bitmap.Config config) {
		// Passing Integer.MAX_VALUE means the height never limits the sample.
		return getBmpFromFile(path, maxWidth, Integer.MAX_VALUE, config);
	}

	/**
	 * 解码图片，宽高不超过maxWidth、maxHeight（按2的幂缩小）
	 */
	public static Bitmap getBmpFromFile(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles until both sides fit. Example: 4000 x 3000 with maxWidth 1000 gives
		// 2, then 4, where 4000/4 = 1000 is no longer above the limit.
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 解码字节数组，缩小到短边不小于minSideLength
	 */
	public static Bitmap getCorrectBmp(byte[] data, int minSideLength, Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// -1 turns off the pixel cap, so only minSideLength sets the sample.
		opts.inSampleSize = computeSampleSize(opts, minSideLength, -1);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * 2的幂的采样率：像素数不超过maxNumOfPixels，且短边不小于minSideLength（-1表示不限）
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		long width = options.outWidth;
		long height = options.outHeight;
		int sample = 1;
		// The first loop enforces the pixel cap. The second loop only raises the sample further
		// while the next halving still leaves the short side at or above minSideLength, so it
		// never breaks the cap. Example: 4000 x 3000 with minSideLength 700 goes 1 to 2 (1500) to
		// 4 (750). It stops before 8, which would give 375, so the result is 4.
		while (maxNumOfPixels > 0 && (width / sample) * (height / sample) > maxNumOfPixels) {
			sample *= 2;
		}
		while (minSideLength > 0 && Math.min(width, height) / (sample * 2) >= minSideLength) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Rotation about the origin with filtering. The output takes the bounds of the rotated
		// image, so 90 degrees swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void saveBmpToJpg(Bitmap bitmap, String path) {
		writeFile(bitmap, Bitmap.CompressFormat.JPEG, 90, new File(path));
	}

	public static File saveBmpToPng(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// mkdirs creates any missing parents before the file is opened.
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		writeFile(bitmap, Bitmap.CompressFormat.PNG, 100, file);
		return file;
	}

	/**
	 * 按JPEG压缩（逐步降低质量直到小于200K）后保存
	 */
	public static void compressImageAndSave(Bitmap bitmap, String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops 90, 80 and so on down to 10 while the output is still over the limit.
		// Example: 350 KB at 90, 260 KB at 80 and 190 KB at 70 stops at 70. At quality 10 the last
		// result is written even if it is still above 200 KB.
		while (out.size() > COMPRESS_LIMIT && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(format, quality, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The opaque rounded rectangle acts as a mask. SRC_IN then keeps the source pixels only
		// where the mask was drawn, so the corners stay transparent. pixels is used as both the x
		// and y radius.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width) {
		// The float cast avoids integer division. Example: 800 x 600 scaled to width 400 gives a
		// height of 300.
		int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

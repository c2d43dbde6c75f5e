/*
 * Tells whether external storage is mounted and has at least the given number of megabytes usable.
 */
package net.nornenex.app.core.utils;

import android.os.Environment;

/**
 * SD卡空间
 */
public class SDCardSizeUtil {

	/**
	 * SD卡已挂载且可用空间不少于sizeMb兆
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		// The 1024L literals force long arithmetic, so values above 2047 MB don't overflow int.
		return AndroidUtils.checkSDCard()
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= sizeMb * 1024L * 1024L;
	}
}

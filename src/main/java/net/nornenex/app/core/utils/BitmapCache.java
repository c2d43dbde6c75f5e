/*
 * Holds one process-wide LruCache of bitmaps keyed by string. Entries are weighed by byte count,
 * and the least recently used ones are evicted past the limit.
 */
package net.nornenex.app.core.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存（按字节数淘汰，最多占可用内存的八分之一）
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// The limit and sizeOf are both in bytes. Example: a maxMemory of 256 MB gives a 32 MB
		// budget, which a 1000 x 1000 ARGB_8888 bitmap (4 MB) fills one-eighth of.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * synchronized ensures that threads racing on first use share one instance.
	 */
	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	public void addCacheBitmap(Bitmap bitmap, String key) {
		cache.put(key, bitmap);
	}
}

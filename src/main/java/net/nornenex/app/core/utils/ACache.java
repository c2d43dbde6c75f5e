/*
 * Keeps one file per key under a single directory, named by the key's MD5. Writes go to a
 * temporary file and are renamed into place. Strings are stored as UTF-8 bytes and other objects
 * through Java serialization. Every failure is printed and swallowed: writes silently do nothing
 * and reads return null.
 */
package net.nornenex.app.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存：每个缓存是应用缓存目录下的一个文件夹，每个键一个文件（文件名为键的MD5）
 */
public class ACache {

	private final File dir;

	/**
	 * The package-private constructor lets CommonUtils point a store at any directory, such as the
	 * files directory, without going through the cache directory.
	 */
	ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		return get(context, "ACache");
	}

	public static ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		if (!dir.exists()) {
			// The directory is created here, before any put, because the FileOutputStream in put
			// does not create parent directories.
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, Md5Util.MD5Encode(key));
	}

	/**
	 * 先写临时文件再改名，读的一方不会读到写了一半的缓存
	 */
	private File temp(String key) {
		// The writing thread's id is appended, so two threads writing the same key use different
		// temporary files.
		return new File(dir, Md5Util.MD5Encode(key) + "." + Thread.currentThread().getId());
	}

	public void put(String key, String value) {
		try {
			File temp = temp(key);
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			temp.renameTo(file(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, Serializable value) {
		try {
			File temp = temp(key);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
			temp.renameTo(file(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(String key) {
		file(key).delete();
	}

	/**
	 * 没有缓存时返回null
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				return new String(FileUtil.readStream(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 没有缓存或读不出时返回null
	 */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

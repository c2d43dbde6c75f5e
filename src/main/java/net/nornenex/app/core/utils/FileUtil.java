/*
 * Reads and writes cached files, mostly in an imgCache folder on external storage whose path comes
 * from getSysPath. getSysPath creates the folder on demand and returns an empty path when the SD
 * card check fails; the path-based methods then skip work when StringUtils.isEmpty reports that
 * path. The class also writes decoded images to app-private internal storage, reads streams into
 * byte arrays, lists cached names as a lookup map, and derives or swaps filename extensions.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FileUtil {

    private final static String tag = FileUtil.class.getSimpleName();

    private static final int FILE_READ_BUFFER_SIZE = 2048;

    /**
     * Never overwrites a file: it returns false for null data, unavailable storage or an existing
     * file, and true only after the full write. IOExceptions propagate, and the stream is closed
     * in finally.
     */
    public static boolean writeLocalFile(byte[] dataBytes, String fileName) throws IOException {
        boolean flag = false;
        if (dataBytes == null) {
            return flag;
        }
        OutputStream output = null;
        StringBuilder path = new StringBuilder();
        String syspath = getSysPath();
        try {
            if (!StringUtils.isEmpty(syspath)) {
                path.append(syspath).append(File.separator).append(fileName);
                File file = new File(path.toString());
                if (file.exists()) {
                    Log.e(tag, "writeLocalFile: 该文件已经存在. " + syspath);
                    return flag;
                }
                output = new FileOutputStream(file);
                output.write(dataBytes, 0, dataBytes.length);
                output.flush();
                flag = true;
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }
        return flag;
    }

    public static boolean writeLocalFile(Bitmap bitmap, String fileName) throws IOException {
        boolean flag = false;
        if (bitmap == null) {
            return flag;
        }
        OutputStream output = null;
        StringBuilder path = new StringBuilder();
        String syspath = getSysPath();
        try {
            if (!StringUtils.isEmpty(syspath)) {
                path.append(syspath).append(File.separator).append(fileName);
                File file = new File(path.toString());
                if (file.exists()) {
                    Log.e(tag, "writeLocalFile: 该文件已经存在. " + syspath);
                    return flag;
                }
                file.createNewFile();
                output = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
                output.flush();
                flag = true;
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }
        return flag;
    }

    /**
     * 把一个图片写入手机内存中，不会随着SD卡的卸载而消失
     *
     * @throws IOException
     */
    public static void writeLocalFile(Context context, byte[] dataBytes, String fileName) throws IOException {
        Bitmap bmp = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
        if (bmp == null) {
            throw new IOException("writeLocalFile: 无法解码图片 " + fileName);
        }
        FileOutputStream fileOut = null;
        try {
            // get file output stream
            fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (fileName.endsWith(".jpg")) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            } else {
                bmp.compress(Bitmap.CompressFormat.PNG, 0, fileOut);
            }
            fileOut.flush();
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
        }
    }

    /**
     * Returns an open FileInputStream that the caller must close, or null when storage is
     * unavailable; a missing file throws from the FileInputStream constructor.
     */
    public static InputStream readLocalFile(String fileName) throws IOException {
        InputStream input = null;
        String syspath = getSysPath();
        StringBuilder path = new StringBuilder();
        ByteArrayOutputStream output = null;
        try {
            if (!StringUtils.isEmpty(syspath)) {
                output = new ByteArrayOutputStream();
                path.append(syspath).append(File.separator).append(fileName);
                File file = new File(path.toString());
                if (file.exists() && file.isDirectory()) {
                    throw new IOException("readLocalFile： File '" + file + "' exists but is a directory");
                }
                input = new FileInputStream(file);
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }

        return input;
    }

    /**
     * A null stream yields an empty array; the stream is read to its end but not closed here.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        if (inStream != null) {
            while ((len = inStream.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
            }
        }
        return outstream.toByteArray();
    }

    public static String getSysPath() {
        StringBuilder sysPath = new StringBuilder();
        // The result has no trailing separator, e.g. "<external>/nornenex_newsssevent/imgCache",
        // which is why callers append File.separator before the file name.
        if (AndroidUtils.checkSDCard()) {
            sysPath.append(Environment.getExternalStorageDirectory().toString());
            sysPath.append(File.separator);
            sysPath.append("nornenex_newsssevent");
            sysPath.append(File.separator);
            sysPath.append("imgCache");
            File file = new File(sysPath.toString());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    Log.e(tag, "getSysPath 创建文件成功.");
                } else {
                    Log.e(tag, "getSysPath 创建文件失败.");
                }
            }
        } else {
            Log.e(tag, "getSysPath : SD卡不存在或者不可用.");
        }
        return sysPath.toString();
    }

    /**
     * Every value is true, so the map works as a name set for quick "already cached" lookups; it
     * is empty when the folder is missing.
     */
    public static HashMap<String, Boolean> loadFileList() {
        String syspath = getSysPath();
        File file = new File(syspath);
        HashMap<String, Boolean> fileMap = new HashMap<String, Boolean>();
        if (file.exists()) {
            String[] flist = file.list();
            if (flist != null) {
                for (String name : flist) {
                    fileMap.put(name, true);
                }
            }
        }
        return fileMap;
    }

    // 获取文件名的扩展
    public static String getFileExtension(String filename, String defaultExt) {
        // Examples: "a.png" gives "png"; "a." and "archive" give defaultExt; ".bashrc" gives
        // "bashrc", since a dot at index 0 counts here.
        String ext = defaultExt;
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            if (i > -1 && i < (filename.length() - 1)) {
                ext = filename.substring(i + 1);
            }
        }
        return ext;
    }

    public static String replaceFileExtension(String filename, String replaceExt) {
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            // Unlike getFileExtension, a leading dot is kept. Examples with "jpg": "a.png" becomes
            // "a.jpg", ".bashrc" becomes ".bashrc.jpg", and "a." becomes "a..jpg". Null or empty
            // input is returned unchanged.
            if (i > 0 && i < (filename.length() - 1)) {
                filename = filename.substring(0, i);
            }
            filename += "." + replaceExt;
        }
        return filename;
    }

}

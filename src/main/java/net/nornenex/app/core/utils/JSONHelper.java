/*
 * Reads an entire stream as UTF-8 text into one string and returns null if any exception occurs.
 */
package net.nornenex.app.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JSONHelper {

    /**
     * 读取json数据为字符串返回
     */
    public static String jsonReader(InputStream data) {
        BufferedReader reader = null;
        String lastStr = "";
        try {
            reader = new BufferedReader(new InputStreamReader(data, "utf-8"));
            String tempString = null;
            int line = 1;
            //一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // Line breaks are dropped when lines are joined, e.g. "{\"a\":" then "1}" becomes
                // "{\"a\":1}"; closing the reader also closes the wrapped stream.
                lastStr = lastStr + tempString;
                line++;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return lastStr;
    }

}

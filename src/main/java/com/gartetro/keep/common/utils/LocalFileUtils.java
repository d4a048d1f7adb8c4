/*
 * Reads a whole asset file into a string. It copies the file in 1 KB chunks into memory, then
 * decodes it as UTF-8.
 */
package com.gartetro.keep.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的本地文件
 */
public class LocalFileUtils {

    /**
     * 读取 assets/name.json，读取失败时返回 null
     */
    public static String readJson(Context context, String name) {
        InputStream inputStream = null;
        try {
            // The extension is appended, so name comes without it: "plans" opens
            // assets/plans.json.
            inputStream = context.getAssets().open(name + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are decoded together at the end, so a multibyte character split across
            // chunks is still decoded whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure; the stream is still null here if open threw.
            CloseUtils.closeQuietly(inputStream);
        }
    }
}

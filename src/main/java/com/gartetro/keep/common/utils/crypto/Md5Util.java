/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and returns them as lowercase
 * hexadecimal. Both public methods build a fresh MessageDigest per call and share toHex for the
 * output. Neither throws: null or unusable input, a missing algorithm or a read error all return
 * "".
 */
package com.gartetro.keep.common.utils.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.gartetro.keep.common.utils.CloseUtils;

/**
 * MD5 摘要，结果为小写十六进制；出错时返回空字符串
 */
public class Md5Util {

    public static String md5(String text) {
        // A null text yields "" rather than the digest of an empty string.
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is encoded as UTF-8 first, so the digest does not depend on the
            // platform's default charset.
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFileMd5(File file) {
        // Directories and paths that do not exist are rejected here, before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so large files never have to fit in memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed whether the digest finished or an exception was caught.
            CloseUtils.closeQuietly(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0..255, and %02x pads it to two digits:
            // -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5 gives 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}

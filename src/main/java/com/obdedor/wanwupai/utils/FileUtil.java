/*
 * Reads and writes whole files as text. write encodes a string in the charset it is given and
 * creates any missing parent folders first. readContent and readAssetsFileContent both drain their
 * stream through readStream, which decodes the bytes as UTF-8. Failures are printed and turned
 * into return values rather than thrown.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes whole text files and asset files.
 */
public class FileUtil {

    public static boolean write(File file, String content, String charset) {
        return write(file, content, charset, false);
    }

    public static boolean write(File file, String content, String charset, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        // Parent folders are made before the stream opens, so a file can be written into a new
        // folder; if mkdirs fails, the failure shows up as the IOException caught below.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // With append true, the bytes are added to the end of an existing file; with false, the
        // file's old content is replaced.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(charset));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readContent(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAssetsFileContent(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike readContent, which gives null, a failed asset read gives an empty string, so
            // callers must check each result differently.
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // All bytes are gathered before decoding, so a multi-byte UTF-8 character that straddles
        // two 4096-byte reads still decodes intact.
        return out.toString("utf-8");
    }
}

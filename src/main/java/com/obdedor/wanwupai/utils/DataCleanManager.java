/*
 * Measures and empties the app's internal and external cache directories. Both walk the tree
 * recursively through listFiles and treat a null directory or a failed listing as empty.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: its size, and clearing it.
 */
public class DataCleanManager {

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, and then only the
        // internal cache is cleared.
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** The cache's size as people read it: 0B, 12.5KB, 3.2MB. */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // Under 1024 bytes the raw count is shown; above that, one decimal place, e.g. 12800 bytes
        // gives 12.5KB.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Locale.ROOT keeps the decimal point a dot whatever the device language.
            return String.format(java.util.Locale.ROOT, "%.1fKB", size / 1024.0);
        }
        return String.format(java.util.Locale.ROOT, "%.1fMB", size / (1024.0 * 1024.0));
    }

    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? folderSize(file) : file.length();
            }
        }
        return size;
    }

    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A directory's contents go first, because File.delete fails on a non-empty
                // directory.
                if (file.isDirectory()) {
                    deleteDir(file);
                }
                // The result of delete is not checked, and anything left behind still counts in
                // getCacheSize.
                file.delete();
            }
        }
    }
}

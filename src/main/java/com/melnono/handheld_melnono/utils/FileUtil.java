package com.melnono.handheld_melnono.utils;

import java.io.File;

public class FileUtil {

    /** The size in bytes of the file, or of everything in the folder. */
    public static long getFileSize(File file) {
        // A path that does not exist is no directory, so it gives length(), which is 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder it cannot read, and such a folder counts as 0 bytes.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += getFileSize(children[i]);
        }
        return size;
    }
}

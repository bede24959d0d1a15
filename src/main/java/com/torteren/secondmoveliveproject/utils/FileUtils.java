package com.torteren.secondmoveliveproject.utils;

import java.io.File;

/**
 * File names and checks for the cached downloads.
 */
public class FileUtils {

    /** The last segment of a URL or path: "http://h/gift/rose.svga" gives "rose.svga". */
    public static String getFileName(String url) {
        // With no '/' the whole string comes back, a trailing '/' gives "", and a query string is
        // kept.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}

// Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served: the kinds of
// file the picker offers, told apart by file extension.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public boolean checkType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String e : extensions) if (name.endsWith("." + e)) return true;
        return false;
    }
}

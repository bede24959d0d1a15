// Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served: the settings of
// the picker being opened, shared between the chain and the picker screen.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();
    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public int maxSelectable = 1;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }

    public boolean accepts(String fileName) {
        for (MimeType type : mimeTypeSet) if (type.checkType(fileName)) return true;
        return false;
    }
}

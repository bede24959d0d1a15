// Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served: how the picker
// draws a thumbnail; the app supplies it (utils.ImageEngine).
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}

package com.torteren.secondmoveliveproject.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures (URLs or local paths) into views through Glide; the view's scaleType decides
 * the fit.
 */
public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView view) {
        // When context is an activity, the request ends with it. The application context keeps the
        // request alive as long as the app.
        Glide.with(context).load(url).into(view);
    }

    /** A picked local picture. */
    public static void showImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }

    /** The user's round head picture. */
    public static void showHeadImage(Context context, String url, ImageView view) {
        // Cut to the largest centred circle, with transparent corners.
        Glide.with(context).load(url).circleCrop().into(view);
    }

    /** A head frame or medal (animated ones play). */
    public static void loadDecoration(Context context, String url, ImageView view) {
        // No asBitmap, so an animated GIF decodes as animated and plays in the view.
        Glide.with(context).load(url).into(view);
    }

    /** The noble medal beside a name. */
    public static void loadMedalImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}

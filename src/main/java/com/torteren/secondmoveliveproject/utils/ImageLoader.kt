/*
 * Wraps Glide loads for Java and Kotlin callers: most functions load the same way into the view,
 * and the others crop to a circle, blur, or take a video's first frame. The private Blur
 * transformation runs two one-dimensional passes over a copy of the pixels and keys Glide's caches
 * by its radius.
 */
package com.torteren.secondmoveliveproject.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Loads images from URLs or paths into views through Glide; the view's scaleType decides the fit.
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun loadPicture(url: String?, view: ImageView, placeholder: String? = null) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun load(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun loadImage(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun loadCover(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun displayCover(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun loadBackground(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    /** A round head picture. */
    @JvmStatic
    fun loadAvatar(url: String?, view: ImageView) {
        Glide.with(view).load(url).circleCrop().into(view)
    }

    @JvmStatic
    fun displayHead(url: String?, view: ImageView) {
        Glide.with(view).load(url).circleCrop().into(view)
    }

    /** The picture blurred by [radius] pixels (a locked photo). */
    @JvmStatic
    fun loadBlur(url: String?, view: ImageView, radius: Int) {
        Glide.with(view).load(url).transform(Blur(radius)).into(view)
    }

    /** The first frame of a local video file. */
    @JvmStatic
    fun showThumb(path: String?, view: ImageView) {
        // asBitmap with frame(0) decodes the video's frame at time zero.
        Glide.with(view).asBitmap().load(path).frame(0).into(view)
    }

    /** Box blur, run horizontally then vertically, over the bitmap's pixels. */
    private class Blur(private val radius: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val w = toTransform.width
            val h = toTransform.height
            // Reads every pixel once into an array; both passes write back into this same array,
            // so the vertical pass sees the horizontal pass's output.
            val pixels = IntArray(w * h)
            toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
            // The first call walks rows (w pixels 1 apart, a new row every w), the second walks
            // columns (h pixels w apart, a new column every 1).
            blurPass(pixels, w, h, 1, w)
            blurPass(pixels, h, w, w, 1)
            val result = pool.get(w, h, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, w, 0, 0, w, h)
            return result
        }

        /** Averages each pixel of [lines] runs of [length] pixels ([step] apart) over ±radius. */
        private fun blurPass(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
            val line = IntArray(length)
            val sum = IntArray(4)
            fun add(c: Int, sign: Int) {
                // Splits a packed ARGB colour into its four 8-bit channels; ushr keeps alpha
                // unsigned, and sign adds a pixel to the window or takes it out.
                sum[0] += sign * (c ushr 24); sum[1] += sign * ((c shr 16) and 0xFF)
                sum[2] += sign * ((c shr 8) and 0xFF); sum[3] += sign * (c and 0xFF)
            }
            for (l in 0 until lines) {
                val base = l * lineStep
                for (i in 0 until length) line[i] = pixels[base + i * step]
                sum.fill(0)
                var n = 0
                // Fills the window for position 0 with pixels 0 through radius, or fewer if the
                // line is shorter.
                for (j in 0..minOf(radius, length - 1)) { add(line[j], 1); n++ }
                for (i in 0 until length) {
                    // With radius 1 and a line of 4, position 0 averages pixels 0–1, position 1
                    // averages 0–2, position 2 averages 1–3 and position 3 averages 2–3, as the
                    // window drops line[i-radius] and takes in line[i+radius+1].
                    pixels[base + i * step] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                    if (i - radius >= 0) { add(line[i - radius], -1); n-- }
                    if (i + radius + 1 < length) { add(line[i + radius + 1], 1); n++ }
                }
            }
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Puts the radius into the disk cache key, so blurs of different strength are stored
            // apart.
            messageDigest.update("ImageLoader.Blur$radius".toByteArray())
        }

        /**
         * Glide compares transformations for its memory cache, so equality and hash follow the
         * radius alone.
         */
        override fun equals(other: Any?) = other is Blur && other.radius == radius

        override fun hashCode() = radius
    }
}

/*
 * Glide bitmap transformation that rounds the corners of an image by a radius fixed in pixels when
 * the instance is built. The radius is part of equality, the hash and the disk cache key, so
 * results made for different screen densities are cached apart.
 */
package com.zennobex.app.common.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide 圆角图片, corner radius 4dp
 */
class GlideRoundTransform(context: Context) : BitmapTransformation() {

    /**
     * Converts 4dp to whole pixels, rounding half up: density 3 gives 12.5, which becomes 12, and
     * density 1.5 gives 6.5, which becomes 6.
     */
    private val radius = (context.resources.displayMetrics.density * 4 + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The digest takes the ID and the radius together, so a 12px result never serves a request
        // for 6px corners.
        messageDigest.update("$ID$radius".toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "com.zennobex.app.common.glide.GlideRoundTransform"
    }
}

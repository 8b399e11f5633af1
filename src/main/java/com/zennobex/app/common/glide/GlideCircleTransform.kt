/*
 * Glide bitmap transformation that crops an image to a circle fitted to the requested output size.
 * Every instance counts as equal and writes the same bytes into the disk cache key, so Glide
 * shares cached circle-cropped results between instances.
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
 * Glide 圆形图片
 */
class GlideCircleTransform(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
    }

    /**
     * equals, hashCode and updateDiskCacheKey all depend on ID alone, which keeps them consistent
     * for Glide's memory and disk caches.
     */
    override fun equals(other: Any?): Boolean = other is GlideCircleTransform

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "com.zennobex.app.common.glide.GlideCircleTransform"
    }
}

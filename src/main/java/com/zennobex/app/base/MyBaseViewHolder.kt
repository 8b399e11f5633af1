/*
 * View holder that adds chainable Glide image loaders. Each finds an ImageView by id and loads a
 * URL or drawable resource into it, with an optional placeholder and error drawable, a rounded or
 * circular transform, or center crop. It then returns this so calls can be chained. Glide.with(it)
 * scopes each request to the host of that ImageView.
 */
package com.zennobex.app.base

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.zennobex.app.common.glide.GlideCircleTransform
import com.zennobex.app.common.glide.GlideRoundTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder

open class MyBaseViewHolder(private val mView: View) : BaseViewHolder(mView) {

    open fun setImageUrl(@IdRes ivResId: Int, url: String): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // No placeholder or error drawable is set, so a failed load leaves the view without a
            // fallback image.
            Glide.with(it).load(url).into(it)
        }
        return this
    }

    open fun setRoundImageUrl(ivResId: Int, url: String): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // The rounding is applied through RequestOptions.transform to the loaded image.
            Glide.with(it).load(url).apply(RequestOptions().transform(GlideRoundTransform(it.context))).into(it)
        }
        return this
    }

    // 支持更换默认图的url
    open fun setImageUrl(@IdRes ivResId: Int, url: String, @DrawableRes replaceId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // replaceId serves both as the image shown while loading and as the image shown if the
            // load fails, for example with a bad URL.
            Glide.with(it).load(url).apply(RequestOptions().placeholder(replaceId).error(replaceId)).into(it)
        }
        return this
    }

    open fun setRoundImageUrl(ivResId: Int, url: String, @DrawableRes replaceId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // Glide does not apply transformations to placeholders, so replaceId is shown without
            // the rounded corners.
            Glide.with(it).load(url).apply(RequestOptions().placeholder(replaceId).error(replaceId).transform(GlideRoundTransform(it.context))).into(it)
        }
        return this
    }

    open fun setRoundImageResource(ivResId: Int, @DrawableRes resId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // The resource goes through Glide rather than setImageResource so that the rounding
            // transform can apply to it.
            Glide.with(it).load(resId).apply(RequestOptions().transform(GlideRoundTransform(it.context))).into(it)
        }
        return this
    }

    open fun setCircleImageUrl(ivResId: Int, url: String, @DrawableRes replaceId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // The circle transform applies only to the loaded image, not to replaceId.
            Glide.with(it).load(url).apply(RequestOptions().placeholder(replaceId).error(replaceId).transform((GlideCircleTransform(it.context)))).into(it)
        }
        return this
    }

    open fun setCircleImageResource(ivResId: Int, @DrawableRes resId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            Glide.with(it).load(resId).apply(RequestOptions().transform(GlideCircleTransform(it.context))).into(it)
        }
        return this
    }

    open fun setImageUrlcenterCrop(ivResId: Int, url: String, @DrawableRes replaceId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // centerCrop scales the image to fill the view and trims the overflow, whatever scale
            // type the ImageView has.
            Glide.with(it).load(url).apply(RequestOptions().placeholder(replaceId).error(replaceId).centerCrop()).into(it)
        }
        return this
    }

    open fun setImageResourcecenterCrop(ivResId: Int, @DrawableRes resId: Int): MyBaseViewHolder {
        getView<ImageView>(ivResId).let {
            // No placeholder is set here because the image comes from a local resource.
            Glide.with(it).load(resId).apply(RequestOptions().centerCrop()).into(it)
        }
        return this
    }

}

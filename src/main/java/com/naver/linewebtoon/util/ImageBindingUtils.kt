/*
 * Glide loads a URL string or a Uri into an ImageView. Each load uses one drawable as both
 * placeholder and error image. The thumbnail variant adds a cross-fade, and the two ImageView
 * extensions forward to the URL loader.
 */
package com.naver.linewebtoon.util

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Loads images into views with Glide, showing the placeholder while loading and on failure.
 */
object ImageBindingUtils {

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, @DrawableRes placeholder: Int) {
        // Because placeholder and error are the same drawable, an image that failed or has no URL
        // looks the same as one still loading.
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, uri: Uri?, @DrawableRes placeholder: Int) {
        Glide.with(imageView).load(uri).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /**
     * A title thumbnail, faded in.
     */
    @JvmStatic
    fun loadThumbnail(imageView: ImageView, url: String?, @DrawableRes placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder)
            .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }
}

fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int) =
    ImageBindingUtils.loadImage(this, url, placeholder)

fun ImageView.setImageUrl(url: String?, @DrawableRes placeholder: Int) =
    ImageBindingUtils.loadImage(this, url, placeholder)

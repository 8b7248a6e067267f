/*
 * Starts Glide image loads into an ImageView: as they are, cropped to a circle, or with rounded
 * corners from a drawable resource id. Each load returns at once, doing nothing, if the context or
 * the view is null. clearMemory empties Glide's memory cache.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideUtil {

    public static void load(Context context, String url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }

    public static void loadCircle(Context context, String url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(view);
    }

    public static void loadRoundedCorner(Context context, int resId, ImageView view, int radius) {
        if (context == null || view == null) {
            return;
        }
        // The radius is raised to at least 1 pixel, so a radius of 0 or below still gives
        // RoundedCorners a positive value.
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius)))).into(view);
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}

/*
 * Loads banner images through Glide for the banner view's ImageLoader hook, cropping each to fill
 * its ImageView and rounding its corners by 10dp. Disk caching keeps only the fetched source data,
 * not transformed copies. dip2px turns the 10dp radius into pixels for the current screen density.
 */
package com.obdedor.wanwupai.listener;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if(path instanceof String){
            RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context).load((String)path).apply(options).transform(new CenterCrop(),new RoundedCorners(dip2px(context,10f))).into(imageView);
        }else{
            RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context).load(path).apply(options).transform(new CenterCrop(),new RoundedCorners(dip2px(context,10f))).into(imageView);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}

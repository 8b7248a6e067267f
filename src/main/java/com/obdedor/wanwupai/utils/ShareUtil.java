/*
 * Builds a UMeng web card from the link, title and description, then shares it to one platform,
 * sending the outcome to the listener.
 */
package com.obdedor.wanwupai.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link (title, description, thumbnail) to a platform through UMeng.
 */
public class ShareUtil {

    public static void shareToPlatform(Activity activity, SHARE_MEDIA media, UMShareListener listener,
                                       String url, String title, String desc, String imageUrl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        // A null or empty image URL leaves the card without a thumbnail instead of creating a
        // UMImage from nothing.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share();
    }
}

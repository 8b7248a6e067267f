/*
 * Callback that hands the implementer a Drawable once a resource is ready.
 */
package com.obdedor.wanwupai.listener;

import android.graphics.drawable.Drawable;

public interface IGlideLoadListener {
    void onResourceReady(Drawable drawable);
}

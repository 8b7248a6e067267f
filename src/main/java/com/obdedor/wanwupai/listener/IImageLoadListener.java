/*
 * Two-step callback: onStart when work begins, then onComplete with the resulting File.
 */
package com.obdedor.wanwupai.listener;

import java.io.File;

public interface IImageLoadListener {
    void onStart();
    void onComplete(File file);
}

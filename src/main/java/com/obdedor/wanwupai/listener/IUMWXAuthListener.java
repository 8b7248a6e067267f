/*
 * Auth callbacks for start, error, completion and cancel; each gets the Activity, the last three
 * an int platform, and completion a string map.
 */
package com.obdedor.wanwupai.listener;

import android.app.Activity;

import java.util.Map;

public interface IUMWXAuthListener {
    void onStart(Activity activity);

    void onError(Activity activity, int platform, Throwable throwable);

    void onComplete(Activity activity, int platform, Map<String, String> map);

    void onCancel(Activity activity, int platform);
}

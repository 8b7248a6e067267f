/*
 * Handles navigation requests by showing the URL in a long toast and returning true for every URL.
 */
package com.obdedor.wanwupai.extend;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.alibctriver.AlibcNavigateCenter;

public class ShareImpl implements AlibcNavigateCenter.IUrlNavigate {

    @Override
    public boolean openUrl(Context context, String url) {
        Toast.makeText(context, "分享链接: " + url, Toast.LENGTH_LONG).show();
        return true;
    }
}

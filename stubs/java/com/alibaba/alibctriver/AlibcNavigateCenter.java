// Stand-in for Alibaba's Baichuan SDK (not served here): the app's hook for the URLs a Taobao page hands back.
package com.alibaba.alibctriver;

import android.content.Context;

public class AlibcNavigateCenter {

    public interface IUrlNavigate {
        boolean openUrl(Context context, String url);
    }

    private static IUrlNavigate navigate;

    public static void registerNavigateUrl(IUrlNavigate urlNavigate) {
        navigate = urlNavigate;
    }

    public static IUrlNavigate getNavigate() {
        return navigate;
    }
}

// Small working replacement for the youth banner 1.x library (not served here in that version).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

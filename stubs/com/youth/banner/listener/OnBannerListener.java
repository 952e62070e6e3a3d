// Stand-in for the youth banner library's OnBannerListener (the 1.4.x library is not served).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

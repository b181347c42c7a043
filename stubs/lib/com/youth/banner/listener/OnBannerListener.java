// Stand-in for banner 1.4 (com.youth.banner, not served by a registry): only the members this app calls, own code.
package com.youth.banner.listener;

/** Told the 0-based index (into the list given to setImages) of a clicked page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

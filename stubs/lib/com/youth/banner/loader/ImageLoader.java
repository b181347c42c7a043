// Stand-in for banner 1.4 (com.youth.banner, not served by a registry): only the members this app calls, own code.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Supplies and fills the ImageView of each banner page. */
public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

// Stand-in for the youth banner library's ImageLoader (the 1.4.x library is not served): shows
// one banner image in the view the banner creates.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

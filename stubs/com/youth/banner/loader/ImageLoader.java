package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for com.youth.banner.loader.ImageLoader (the banner library's image loader; not served): shows the
 * image at path in a banner page's view.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);
}

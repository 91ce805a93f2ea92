/*
 * Adapts the banner widget's image-loading callback to Glide: displayImage casts the given view to
 * ImageView and hands it to loadImage.
 */
package com.example.broadcast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cactus.ctbaselibrary.GlideApp;
import com.obveren.core.util.ErrorReporter;
import com.youth.banner.loader.ImageLoader;

public class BannerGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        try {
            // Loading through the application context keeps the request off any Activity
            // lifecycle; load failures are reported instead of thrown to the banner.
            GlideApp.with(context.getApplicationContext()).load(path).into(imageView);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

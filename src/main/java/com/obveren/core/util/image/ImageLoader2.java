/*
 * Thin fluent wrapper over one Picasso request: a static load call creates the RequestCreator,
 * chained options configure it, and into, callback or get starts it. All instances share one
 * Picasso instance, built from the application context when the class initializes.
 */
package com.obveren.core.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.obveren.core.base.AppContext;

import java.io.File;
import java.io.IOException;

public class ImageLoader2 {

    private static Picasso picasso = Picasso.with(AppContext.get());
    private RequestCreator request;

    private ImageLoader2() {}

    public static ImageLoader2 load(String url){
        // Null or empty URLs are replaced by a scheme-only URL, so Picasso is always given a
        // non-empty string.
        if (url == null || "".equals(url)){
            url = "http://";
        }
        ImageLoader2 imageLoader2 = new ImageLoader2();
        imageLoader2.request = picasso.load(url);
        return imageLoader2;
    }

    public static ImageLoader2 load(File file){
        ImageLoader2 imageLoader2 = new ImageLoader2();
        imageLoader2.request = picasso.load(file);
        return imageLoader2;
    }

    public static ImageLoader2 load(int resId){
        ImageLoader2 imageLoader2 = new ImageLoader2();
        imageLoader2.request = picasso.load(resId);
        return imageLoader2;
    }

    public void into(ImageView target) {
        request.into(target);
    }

    public void into(ImageView target, Callback callback) {
        request.into(target, callback);
    }

    public ImageLoader2 transform(final Transformer transformer) {
        request.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformer.transform(source);
            }

            @Override
            public String key() {
                // The anonymous object's default toString includes its identity hash, so each
                // transform call gets its own cache key and transformed results are not reused
                // across loads.
                return this.toString();
            }
        });
        return this;
    }

    /**
     * fetch only downloads into Picasso's caches, with no target, and then notifies the callback.
     */
    public void callback(Callback callback) {
        request.fetch(callback);
    }

    public ImageLoader2 fit() {
        request.fit();
        return this;
    }

    public ImageLoader2 noFade() {
        request.noFade();
        return this;
    }

    public ImageLoader2 resize(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    public ImageLoader2 config(Bitmap.Config config) {
        request.config(config);
        return this;
    }

    /**
     * Blocking load; Picasso rejects this call on the main thread, so call it from a background
     * thread.
     */
    public Bitmap get() throws IOException {
        return request.get();
    }

    public ImageLoader2 noPlaceholder() {
        request.noPlaceholder();
        return this;
    }

    public ImageLoader2 placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public ImageLoader2 error(int resId) {
        request.error(resId);
        return this;
    }

    public static void load(File file, ImageView target) {
        load(file).into(target);
    }

    public static void load(String url, ImageView target) {
        load(url).into(target);
    }

    public static void display(String url, ImageView target) {
        load(url).into(target);
    }


    /**
     * Adapts a plain bitmap function to Picasso's Transformation. If it returns a new bitmap,
     * Picasso expects the source bitmap to have been recycled by it.
     */
    public interface Transformer {
        Bitmap transform(Bitmap source);
    }
}

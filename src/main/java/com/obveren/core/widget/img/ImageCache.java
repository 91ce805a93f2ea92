/*
 * Keeps decoded bitmaps in memory by string key and records which ImgView instances each bitmap
 * was handed to, so that bitmaps no longer on screen can be recycled. addBitmap registers a key, a
 * bitmap and a view, and getBitmap looks a bitmap up by key. recycleUnused sweeps both maps,
 * detaches the dropped bitmaps from their views and recycles them. trimMemory runs that sweep only
 * when heap use passes 80%. View sets emptied by a sweep are pooled and reused for later bitmaps.
 */
package com.obveren.core.widget.img;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * @description: Image memory cache and bitmap recycle control.
 */
public class ImageCache {

    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private ImageCache() {
    }

    /**
     * Emptied view sets left by recycleUnused, handed out again by obtainSet.
     */
    private LinkedList<Set> recycledSets = new LinkedList<>();

    private HashMap<String, Bitmap> bitmapsByKey = new HashMap<>(100);
    /**
     * Reverse link from a bitmap to every view it was given to, used to decide whether any view
     * still shows it; one bitmap may sit under several keys.
     */
    private HashMap<Bitmap, Set<ImgView>> viewsByBitmap = new HashMap<>(100);

    /**
     * Registering the same view twice leaves one entry, since the set holds each view once.
     */
    public synchronized void addBitmap(ImgView imgView, String key, Bitmap bitmap) {
        bitmapsByKey.put(key, bitmap);
        Set viewsOfBitmap = viewsByBitmap.get(bitmap);
        if (viewsOfBitmap == null) {
            viewsOfBitmap = obtainSet();
            viewsByBitmap.put(bitmap, viewsOfBitmap);
        }
        viewsOfBitmap.add(imgView);
    }

    public synchronized Bitmap getBitmap(String key) {
        return bitmapsByKey.get(key);
    }

    public synchronized void recycleUnused() {
        //mark unused bitmaps
        LinkedList<Bitmap> unusedBitmaps = new LinkedList<>();
        // A bitmap survives when at least one registered view holds exactly that bitmap and is not
        // invisible; views that moved on to another bitmap do not keep it alive.
        for (Bitmap bitmap : viewsByBitmap.keySet()) {
            boolean canBeDeprecated = true;
            Set<ImgView> imgViews = viewsByBitmap.get(bitmap);
            for (ImgView imgView : imgViews) {
                if (imgView.getCurBitmap() == bitmap && !imgView.isInvisible()) {
                    canBeDeprecated = false;
                    break;
                }
            }
            if (canBeDeprecated) {
                unusedBitmaps.add(bitmap);
            }
        }
        // Keys are gathered first and removed afterwards, because removing during the entrySet
        // loop would throw ConcurrentModificationException.
        LinkedList<String> deprecatedKeys = new LinkedList<>();
        for (Map.Entry<String, Bitmap> e : bitmapsByKey.entrySet()) {
            if (unusedBitmaps.contains(e.getValue())) {
                deprecatedKeys.add(e.getKey());
            }
        }
        for (String key : deprecatedKeys) {
            bitmapsByKey.remove(key);
        }
        //clear unused bitmaps
        for (Bitmap bm : unusedBitmaps) {
            Set vs = viewsByBitmap.get(bm);
            for (ImgView imgView : viewsByBitmap.get(bm)) {
                // Views drop the bitmap before it is recycled so none of them draws a recycled
                // bitmap.
                imgView.setImageBitmap(null);
            }
            vs.clear();
            recycledSets.add(vs);
            viewsByBitmap.remove(bm);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    private Set obtainSet() {
        Set set = recycledSets.poll();
        if (set == null) {
            set = new HashSet(1);
        }
        return set;
    }

    public void trimMemory() {
        Runtime runtime = Runtime.getRuntime();
        // For example 40 MB reserved of a 48 MB maximum gives about 0.83, which triggers a sweep;
        // totalMemory counts heap the VM has reserved, not only live objects.
        float usage = 1.0f * runtime.totalMemory() / runtime.maxMemory();
        if (usage > 0.8) {
            recycleUnused();
        }
    }
}

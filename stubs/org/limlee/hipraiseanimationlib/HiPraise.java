package org.limlee.hipraiseanimationlib;

import android.graphics.Bitmap;

/**
 * Stand-in for org.limlee.hipraiseanimationlib.HiPraise (praise animation library, not served): one floating
 * heart.
 */
public class HiPraise {

    final Bitmap bitmap;
    long startTime = -1;
    float drift;

    public HiPraise(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

package com.obveren.core.util;

import com.obveren.core.base.AppContext;

public class DisplayUtils {

    /**
     * dp px转换
     * @param dp 转换的值
     * @return px值
     */
    public static float dpToPx(float dp) {
        float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Example: density 2.0 and 10 dp give 20.5. The added 0.5 rounds only if the caller
        // truncates the result to int.
        return scale * dp + 0.5f;
    }
    /**
     * px dp转换
     * @param px 转换的值
     * @return dp值
     */
    public static float pxToDp(float px) {
        float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        return px / scale + 0.5f;
    }
}

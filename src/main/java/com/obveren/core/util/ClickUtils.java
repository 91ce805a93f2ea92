/*
 * Wraps a caller's click listener so that any Exception it throws goes to ErrorReporter instead of
 * out of the click callback. Throttled variants also make the clicked view unclickable for a
 * delay, so repeat taps are ignored until it recovers. The multi-view variants build one wrapper
 * and attach that same instance to every target. A separate helper counts taps and runs an action
 * only once a threshold is passed.
 */
package com.obveren.core.util;

import android.view.View;

public class ClickUtils {
    /**
     * 在click里捕获异常避免闪退
     *
     * @param listener click listener
     * @param target   the view be clicked
     */
    public static void setOnClickListener(final View.OnClickListener listener, View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Exception is caught; an Error thrown by the listener still propagates.
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * 在click里捕获异常避免闪退
     *
     * @param listener click listener
     * @param targets  the views be clicked
     */
    public static void setOnClickListeners(final View.OnClickListener listener, View... targets) {
        // One wrapper serves all targets, so the listener must use the passed view to tell which
        // one was clicked.
        View.OnClickListener safe = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        };
        // An empty varargs array attaches nothing; a null element throws before the later views
        // are set.
        for (View v : targets) {
            v.setOnClickListener(safe);
        }
    }

    /**
     * 设置防抖动的click
     *
     * @param listener click listener
     * @param target   the view be clicked
     */
    public static void setOnThrottledClickListener(final View.OnClickListener listener, final long delay, View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The restore is posted before the listener runs, so the view becomes
                    // clickable again after delay ms even when the listener throws.
                    v.setClickable(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, delay);
                    listener.onClick(v);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * 设置防抖动的click
     *
     * @param listener click listener
     * @param targets  the views be clicked
     */
    public static void setOnThrottledClickListeners(final View.OnClickListener listener, final long delay, View... targets) {
        View.OnClickListener safe = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Each view in the shared wrapper is disabled and restored on its own, so a
                    // tap on one target does not block the others.
                    v.setClickable(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, delay);
                    listener.onClick(v);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        };
        for (View v : targets) {
            v.setOnClickListener(safe);
        }
    }

    /**
     * 指定view暂时不可点击，间隔一定时间后恢复
     *
     * @param target 目标view
     * @param delay  恢复需要的时间延迟
     */
    public static void setClickableDelayed(final View target, long delay) {
        try {
            // A null target is skipped without error, and failures here go to Logger rather than
            // ErrorReporter.
            if (null != target) {
                target.setClickable(false);
                target.postDelayed(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() throws Exception {
                        target.setClickable(true);
                    }
                }, delay);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 设置连续点击
     *
     * @param target           需要设置的view
     * @param clickCount       连续点击的数量
     * @param continuousAction 连续点击后执行的事件
     */
    public static void setOnEveryNthClickListener(View target, final int clickCount, final View.OnClickListener continuousAction) {
        target.setOnClickListener(new View.OnClickListener() {
            // The count lives in this listener instance, so each call of the method starts a fresh
            // tally.
            private int count;

            @Override
            public void onClick(View v) {
                count++;
                // The action fires on tap clickCount + 1 and the tally resets; with clickCount 3
                // it runs on the 4th and 8th taps.
                if (count > clickCount) {
                    count = 0;
                    continuousAction.onClick(v);
                }
            }
        });
    }

}

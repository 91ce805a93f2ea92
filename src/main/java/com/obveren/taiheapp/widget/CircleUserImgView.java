/*
 * A CircleImageView subclass with no added behaviour; its three constructors only forward to the
 * parent, so the view can be created in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.obveren.taiheapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brateria.android.common.widget.CircleImageView;

/**
 * "我的"页面的圆形用户头像
 */
public class CircleUserImgView extends CircleImageView {

    public CircleUserImgView(Context context) {
        super(context);
    }

    public CircleUserImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleUserImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Draws a filled rectangle that slides under a ViewPager's tabs as its pages scroll. The view is
 * split into equal columns, and computeStart turns a page index and a pixel offset into the
 * rectangle's left and right edges. onMeasure resets the rectangle to the first column. A
 * page-change listener added by setUpViewPager recomputes the edges on each scroll callback and
 * requests a redraw.
 */
package com.synono.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 随着ViewPager一起滚动的矩形指示view
 *
 */
public class ViewPagerIndicatorView extends View {

    //指示块的margin
    private int padding = 30;
    //默认显示两个item
    private int coloumn = 2;
    /**
     * Left and right edges of the indicator in pixels, written by computeStart and read by onDraw.
     */
    private float start;
    private float end;
    private Paint paint;

    public ViewPagerIndicatorView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#36b5f5"));
    }



    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //通过布局，获取padding
        padding = getPaddingLeft();
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#36b5f5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass puts the block back at the first column with no offset, whatever page
        // the pager shows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取开始位置
        computeStart(0, 0);
    }

    /**
     * 计算start、end，确立指示块的位置
     *
     * @param position 当前页
     * @param positionOffset 偏移量，单位像素
     */
    private void computeStart(int position, float positionOffset) {
        //获取指示块开始位置
        start = padding + getMeasuredWidth() * position / coloumn + positionOffset / coloumn;
        //获取指示块结束位置
        end = start + getMeasuredWidth() / coloumn - 2 * padding;
    }


    /**
     * 画一个带颜色的矩形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle spans the full measured height between the edges set by computeStart.
        canvas.drawRect(start, 0, end, getMeasuredHeight(), paint);
    }

    /**
     * 给指示器设置viewpager，使它们关联
     */
    public void setUpViewPager(ViewPager mViewPager) {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            // The pixel offset is divided by the column count, so the block moves one column while
            // the pager scrolls a page as wide as this view. For example, with width 600, two
            // columns, padding 30 and page 0 scrolled 300 px, start = 30 + 0 + 150 = 180 and end =
            // 180 + 300 − 60 = 420.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                //position:当前第几个View
                //positionOffset:下一个View在移动的偏移量，0~1
                //positionOffsetPixels:下一个View在移动的偏移量，单位像素
                computeStart(position, positionOffsetPixels);
                //刷新当前这个view,重新调用onDraw
                postInvalidate();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

}

/*
 * Wraps one item view for binding code. Each child view is looked up by id once and then cached.
 * Each setter finds the child, applies one property and returns the helper, so calls can be
 * chained. It also routes clicks: children registered through setChildClickListener report to the
 * stored listener with the position from getPosition, which prefers the linked ViewHolder's
 * adapter position.
 */
package cn.velrara.velrara.installment.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.annotation.ColorRes;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>描述：ViewHelper帮助类</p>
 */

public class ViewHelper implements View.OnClickListener {

    /**
     * Cache of child views keyed by view id, filled lazily by findView.
     */
    protected final SparseArray<View> views;
    protected OnItemClickListener listener;
    protected Context context;
    protected View view;
    protected ViewHolder holder;
    protected Object tag;
    /**
     * Fallback position, used only while no holder is linked.
     */
    protected int position;

    @SuppressWarnings("unchecked")
    public ViewHelper(View view) {
        this.views = new SparseArray();
        this.view = view;
        this.context = view.getContext();
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public ViewHolder getHolder() {
        return holder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        // A linked holder wins, so the value follows the item's current adapter position after
        // inserts or moves; without one, the last setPosition value is returned.
        return holder != null ? holder.getAdapterPosition() : position;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setChildClickListener(int id) {
        // Makes this helper the child's click listener, so taps on it reach onClick below; the id
        // must exist in the layout, or findView returns null and this call throws.
        findView(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Does nothing until setListener has supplied a listener.
        if (listener != null)
            listener.onItemClick(view, getPosition());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A cached null looks the same as a miss, so ids not in the layout are searched again on
        // every call.
        View v = views.get(id);
        if (v == null) {
            v = view.findViewById(id);
            views.put(id, v);
        }
        // Unchecked cast to the caller's target type; a mismatch shows up as ClassCastException
        // where the result is assigned.
        return (T) v;
    }

    public View getView() {
        return view;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public ViewHelper setText(int resId, String value) {
        TextView textView = findView(resId);
        textView.setText(value);
        return this;
    }

    public ViewHelper setTextRes(int resId, @StringRes int value) {
        TextView textView = findView(resId);
        textView.setText(value);
        return this;
    }

    public ViewHelper setHtml(int resId, String value) {
        TextView textView = findView(resId);
        // Parses the value as HTML markup, so tags in it become styled text rather than literal
        // characters.
        textView.setText(Html.fromHtml(value));
        return this;
    }

    public ViewHelper setChecked(int resId, boolean value) {
        // The child must implement Checkable, such as a CheckBox.
        Checkable view = findView(resId);
        view.setChecked(value);
        return this;
    }

    public ViewHelper setTagById(int resId, Object value) {
        View view = findView(resId);
        view.setTag(value);
        return this;
    }

    public ViewHelper setTagByIdAndKey(int resId, int key, Object value) {
        View view = findView(resId);
        view.setTag(key, value);
        return this;
    }

    public ViewHelper setVisibility(int resId, int state) {
        View view = findView(resId);
        view.setVisibility(state);
        return this;
    }

    public ViewHelper setImageBitmap(int resId, Bitmap bitmap) {
        ImageView view = findView(resId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHelper setImageDrawable(int resId, Drawable drawable) {
        ImageView view = findView(resId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHelper setTextColorRes(int resId, @ColorRes int color) {
        TextView view = findView(resId);
        // Resolves the color resource through the item view's Context before applying it.
        view.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public ViewHelper setTextColor(int resId, int color) {
        TextView view = findView(resId);
        view.setTextColor(color);
        return this;
    }

    public ViewHelper setBackgroundRes(int resId, int backgroundRes) {
        View view = findView(resId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHelper setBackgroundColor(int resId, int color) {
        View view = findView(resId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHelper setBackgroundColorRes(int resId, @ColorRes int color) {
        View view = findView(resId);
        view.setBackgroundColor(context.getResources().getColor(color));
        return this;
    }

    public ViewHelper setImageRes(int resId, int res) {
        ImageView view = findView(resId);
        view.setImageResource(res);
        return this;
    }
}

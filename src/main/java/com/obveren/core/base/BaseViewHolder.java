/*
 * RecyclerView holder whose lookup, text, click and visibility helpers resolve ids inside
 * itemView. Its click entry point hands the view to onClickSafe and reports any Throwable through
 * ErrorReporter.report instead of throwing.
 */
package com.obveren.core.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.ErrorReporter;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Throws IllegalArgumentException when the id is not under itemView; the cast to T is
     * unchecked, so a wrong type surfaces as ClassCastException at the call site.
     */
    public final <T extends View> T findView(@IdRes int id) {
        View view = itemView.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("Id 不正确");
        }
        return (T) view;
    }

    public void setText(@IdRes int textViewId, CharSequence txt) {
        // Goes through findView, so a missing id gives IllegalArgumentException and a non-TextView
        // gives ClassCastException.
        TextView textView = findView(textViewId);
        textView.setText(txt);
    }

    public void setClickListener(View.OnClickListener clickListener, View... views) {
        ClickUtils.setOnClickListeners(clickListener, views);
    }

    public void setClickListener(View.OnClickListener clickListener, @IdRes int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Ids are resolved against itemView; a missing id leaves a null entry in the array
            // handed to the View-array overload.
            views[i] = itemView.findViewById(ids[i]);
        }
        setClickListener(clickListener, views);
    }

    public void setGone(View... views) {
        for (View view : views) {
            // Views already in the target state are skipped. The id-based variants below use
            // findViewById directly, so each id must exist in itemView.
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setGone(@IdRes int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setVisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setVisiable(@IdRes int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setInvisiable(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setInvisiable(@IdRes int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onClickSafe(View view) throws Throwable {

    }

    @Override
    public void onClick(View v) {
        try {
            // When this holder is set as a click listener, subclass handling belongs in
            // onClickSafe; a Throwable from it is reported and not rethrown.
            onClickSafe(v);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}

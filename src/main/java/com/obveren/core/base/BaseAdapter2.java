/*
 * Base class for RecyclerView adapters that runs subclass binding code inside a catch-all, so any
 * Throwable is reported instead of crashing. Subclasses override onBindViewHolderSafe, and also
 * onCreateViewHolder and getItemCount, which here return null and zero.
 */
package com.obveren.core.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obveren.core.util.ErrorReporter;

public class BaseAdapter2<T extends BaseViewHolder> extends RecyclerView.Adapter<T> {

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindViewHolderSafe(T holder, int position)throws Throwable{

    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        try {
            onBindViewHolderSafe(holder, position);
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

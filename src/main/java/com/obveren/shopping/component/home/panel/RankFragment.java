/*
 * Shows a category list as a three-column grid where a long press lets the user drag categories
 * into a new order, while each item whose sortable flag is 0 stays at the index it had when the
 * screen opened. The model comes in through the fragment arguments, and its data list is handed by
 * reference to both ChannelAdapter and RankTouchCallback, so the swaps in onItemMove are seen by
 * both. The drag callback calls onItemMove for each step. The back button and a tap on an item
 * hand the reordered model to the Listener.
 */
package com.obveren.shopping.component.home.panel;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.shopping.R;
import com.obveren.shopping.component.rank.adapter.ChannelAdapter;
import com.obveren.shopping.component.rank.adapter.RankActionListener;
import com.obveren.shopping.component.rank.adapter.RankTouchCallback;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class RankFragment extends BaseFragment2 implements RankActionListener{
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;

    // positions of the items that cannot be moved
    private LinkedHashMap<CategoryItem, Integer> originalPositions;

    private CategoryListModel model;
    private ItemTouchHelper itemTouchHelper;
    public static final String MODEL_KEY = "model";

    private Listener listener;

    public static RankFragment newInstance(CategoryListModel model) {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL_KEY, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer getLayoutId(){
        return R.layout.shopping_fragment_home_rank;
    }

    @Override
    protected void initViews(View rootView){
        super.initViews(rootView);
        
        recyclerView = (RecyclerView) findView(R.id.recycle);
        setClickListener(this, R.id.btn_back);
        model = (CategoryListModel) getArguments().getSerializable(MODEL_KEY);

        // Filled once from the starting order, so the map's insertion order is ascending by index;
        // onItemMove relies on that order when it reverses the key list.
        originalPositions = new LinkedHashMap<>(model.data.size());
        int index = 0;
        for(CategoryItem category : model.data) {
            if(category.sortable == 0) {
                originalPositions.put(category, index);
            }
            ++index;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public void onItemsMoved(RecyclerView recycler, int action, int position, int count) {
                super.onItemsMoved(recycler, action, position, count);
            }
        });
        // Adapter and touch callback hold the same list object as the model, so reordering
        // model.data needs no copying into either.
        adapter = new ChannelAdapter(this, model.data);

        itemTouchHelper = new ItemTouchHelper(new RankTouchCallback(model, this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackpressed();
        }

    }

    @Override
    public boolean onBackpressed() {
        popFragment();
        if(listener != null) {
            // The listener gets the same model instance whose list was reordered in place.
            listener.onCategoriesChanged(model);
        }
        return true;
    }

    @Override
    public void onItemClick(int position,View view) {
        adapter.notifyDataSetChanged();

        // With no listener the tap only refreshes the grid and the fragment stays open.
        if(listener != null) {
            listener.onCategoriesChanged(model);
            listener.onCategoryClicked(model.data.get(position));
            popFragment();
        }
    }

    @Override
    public void onItemMove(int from, int to) {
        synchronized (this) {
            // A hover over a fixed item is ignored, so a fixed slot is never a drop target.
            if (model.data.get(to).sortable == 0)
                return;
            // Adjacent swaps carry the dragged item from 'from' to 'to' and shift every item in
            // between by one slot, fixed ones included; e.g. with A* and D* fixed, moving 1 to 4
            // in [A*, B, C, D*, E] gives [A*, C, D*, E, B].
            if (from > to) {
                int count = from - to;
                for (int i = 0; i < count; ++i) {
                    Collections.swap(model.data, from - i, from - i - 1);
                }
            }
            if (from < to) {
                int count = to - from;
                for (int i = 0; i < count; ++i) {
                    Collections.swap(model.data, from + i, from + i + 1);
                }
            }

            // put the fixed items back to their original positions, first the one the move shifted first
            List<CategoryItem> fixedItems = new ArrayList<>(originalPositions.keySet());
            // After one move each fixed item sits at most one slot from its recorded index, which
            // is why the loops swap at that index. With adjacent fixed items the opposite visiting
            // order would leave one two slots away, out of reach of that swap. In the example, D*
            // at 2 is swapped back to 3, giving [A*, C, E, D*, B].
            if (from < to) {
                Collections.reverse(fixedItems);
            }
            for (CategoryItem item : fixedItems) {
                while (model.data.indexOf(item) > originalPositions.get(item)) {
                    int position = originalPositions.get(item);
                    Collections.swap(model.data, position, position + 1);
                }
                while (model.data.indexOf(item) < originalPositions.get(item)) {
                    int position = originalPositions.get(item);
                    Collections.swap(model.data, position, position - 1);
                }
            }
            // setItems passes the same list again; the adapter hears of a single move, and the
            // full refresh when the drag ends rebinds every cell.
            adapter.setItems(model.data);
            adapter.notifyItemMoved(from, to);
        }
    }

    /**
     * Receives the results: the reordered model, and the category tapped in the grid.
     */
    public interface Listener {
        void onCategoriesChanged(CategoryListModel model);

        void onCategoryClicked(CategoryItem category);
    }
}

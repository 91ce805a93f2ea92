/*
 * Maps a channel's item list to RecyclerView rows and chooses a holder class for each item type.
 * When the last item has type 10 or 11, it becomes the extra item: its own row turns into a tab
 * header of type 1008, and each of its variants gets a row after the list, bound through
 * ItemHolder. A loading row of type 999999 ends the list in every layout. Each typed holder it
 * creates is kept in a set so that pauseHolders can reach it, and unknown types get a blank white
 * row instead of failing.
 */
package com.obveren.shopping.component.channel.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ErrorReporter;
import com.obveren.shopping.model.bean.GoodsItem2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * dynamic.
 */

public class ChannelAdapter extends BaseAdapter2<BaseViewHolder> {
    /**
     * Each non-placeholder holder ever created; the set is never pruned, so it covers recycled
     * holders too.
     */
    private Set<ChannelHolder>              holders;
    private ChannelHolder                   emptyHolder;
    private Activity                        activity;
    /**
     * Created once and reused for every tab row, so its state survives rebinds and setItems can
     * restore it.
     */
    private TabHolder                       headerHolder;
    /**
     * A single instance is returned for every loading row, and the tab header also gets a
     * reference to it.
     */
    private LoadMoreHolder                  loadingHolder;

    private List<GoodsItem2>                items;
    private GoodsItem2                      extraItem;

    public ChannelAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        holders = new HashSet<>();
        loadingHolder = new LoadMoreHolder(recyclerView);
        emptyHolder = newEmptyHolder(recyclerView);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new BannerHolder(parent);
                break;
            case 1:
                holder = new ToolbarHolder(parent);
                break;
            case 2:
                holder = new OnePicHolder(parent);
                break;
            case 3:
                holder = new TwoPicHolder(parent);
                break;
            case 4:
                holder = new ScrollImageHolder(parent);
                break;
            case 5:
                holder = new FourPicHolder(parent);
                break;
            case 6:
                holder = new ProductInfoHolder(activity, parent);
                break;
            case 8:
                holder = new SelectItemHolder(parent);
                break;
            case 9:
                holder = new SelectGridHolder(parent);
                break;
            case 10:
                holder = new DoubleColumnItemHolder(parent);
                break;
            case 11:
                holder = new SingleColumnItemHolder(parent);
                break;
            case 12:
                holder = new PromoHolder(parent);
                break;
            case 13:
                holder = new CountdownHolder(parent);
                break;
            case 15:
                holder = new TipHolder(parent);
                break;
            case 17:
                holder = new HotNewsHolder(parent);
                break;
            case 700:
                holder = new HorizontalGoodsHolder(parent);
                break;
            case 701:
                holder = new HorizontalSimpleGoodsHolder(parent);
                break;
            case 702:
            case 703:
                holder = new ScrollCardHolder(parent);
                break;
            case 1008:
                if (headerHolder == null) {
                    headerHolder = new TabHolder(parent, loadingHolder);
                }
                holder = headerHolder;
                break;
            case 999999:
                holder = loadingHolder;
                break;
            default:
                break;
        }
        if (holder != null) {
            holders.add(holder);
        }
        // An unknown type gets a fresh blank placeholder, which is not added to holders and so is
        // never paused.
        return holder == null ? newEmptyHolder(parent) : holder;
    }

    private ChannelHolder newEmptyHolder(ViewGroup parent) {
        return new ChannelHolder(new TextView(parent.getContext())) {
            @Override
            public void bind(GoodsItem2 item) {
                itemView.setBackgroundColor(Color.WHITE);
            }
        };
    }

    @Override
    public void onBindViewHolderSafe(BaseViewHolder _holder, int position) {
        try {
            int type = getItemViewType(position);
            if(11 == type || 10 == type) {
                // Variant rows follow the list, so for example with 5 items, position 6 binds
                // variant 1 of the extra item.
                int adjustPosition = position - items.size();
                ((ItemHolder)_holder).bindItem(adjustPosition, extraItem.variants.get(adjustPosition));
                return;
            } else if (1008 == type) {
                TabHolder holder = (TabHolder) _holder;
                // The tab row receives the whole list plus its own item, which is the last
                // element.
                holder.setData(items, items.get(position));
                return;
            } else if (999999 == type) {
                LoadMoreHolder holder = (LoadMoreHolder) _holder;
                // State 3 is used for a missing or empty list, and 1 for items without an extra
                // item; when an extra item exists, the state is left as it was.
                if (items == null || items.isEmpty()) {
                    holder.setState(3);
                } else {
                    if(extraItem == null)
                        holder.setState(1);
                }
                return;
            }
            GoodsItem2 item = items.get(position);
            ((ChannelHolder) _holder).bind(item);
        } catch (Throwable t) {
            // A failing bind is reported and the row keeps whatever it showed before.
            ErrorReporter.report(t);
        }

    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a last item of type 10 and 4 variants gives 5 + 4 + 1 = 10 rows; 3
        // plain items give 4 rows; a null or empty list gives just the loading row.
        return items == null || items.size() == 0 ? 1 : (extraItem != null ? items.size() + extraItem.variants.size() + 1 : items.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Before any list arrives, the single row is the loader.
        if (items == null) return 999999;

        if(extraItem == null) {
            return position == items.size() ? 999999 : items.get(position).type;
        }

        // With an extra item, position 4 of 5 items is the tab, positions 5 to 8 take the tab
        // item's type (10 or 11), and 9 is the loader.
        int tabPosition = items.size() - 1;
        if(position == items.size() + extraItem.variants.size()) {
            return 999999;
        }
        if (position == tabPosition) {
            return 1008;
        }
        if (position > tabPosition) {
            return items.get(tabPosition).type;
        }
        return items.get(position).type;
    }

    public void setItems(List<GoodsItem2> items) {
        this.items = items;
        // extraItem is recomputed on every call, so replacing a list whose last card was type 10
        // with one that is not type 10 removes the variant rows.
        GoodsItem2 lastItem = items.isEmpty() ? null : items.get(items.size() - 1);
        extraItem = null;
        if (lastItem != null && (lastItem.type == 11 || lastItem.type == 10)) {
            extraItem = lastItem;
        }
        // The shared header is reset before the rows are rebound for the new list.
        if (headerHolder != null) {
            headerHolder.restoreHeader();
        }
        notifyDataSetChanged();
    }

    public void pauseHolders() {
        // Calls onPause on every holder created so far, whether or not it is currently shown.
        Iterator<ChannelHolder> it = holders.iterator();
        while (it.hasNext()) {
            ChannelHolder holder = it.next();
            holder.onPause();
        }
    }
}

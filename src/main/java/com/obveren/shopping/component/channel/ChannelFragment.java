/*
 * Opens one channel's card list. The channel id goes into the fragment arguments, and the base
 * list fragment reads it back twice: once to build the cache tag and once to request that
 * channel's cards with a fixed second argument of "0".
 */
package com.obveren.shopping.component.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.obveren.core.http.HttpCallback;
import com.obveren.shopping.model.bean.GoodsItem2;
import com.obveren.shopping.model.request.HomeApi;

import java.util.List;

/**
 * Channel
 */

public class ChannelFragment extends ChannelListFragment {
    public static ChannelFragment newInstance(int channelId) {
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID_KEY, channelId);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public String getChannelTag() {
        // The tag is the DataCache key used by the base class, so channel 5 reads and writes under
        // "channel-5" and different channels keep separate cached lists.
        return "channel-" + getArguments().getInt(CHANNEL_ID_KEY);
    }

    @Override
    public void loadData(HttpCallback<List<GoodsItem2>> callback) {
        run(HomeApi.getChannelCards(getArguments().getInt(CHANNEL_ID_KEY), "0"), callback);
    }
}

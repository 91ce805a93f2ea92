/*
 * Receives grid drag steps as from/to positions, and taps by position.
 */
package com.obveren.shopping.component.rank.adapter;

import android.view.View;

public interface RankActionListener {
    void onItemMove(int fromPosition, int toPosition);
    void onItemClick(int position,View view);
}

/*
 * Drag hooks: called when a holder is picked up and released.
 */
package com.obveren.shopping.component.rank.adapter;

public interface ItemTouchHolder {

    void onItemSelected();

    void onItemClear();

}

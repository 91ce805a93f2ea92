/*
 * Callback receiving the clicked view and its adapter position.
 */
package cn.velrara.velrara.installment.main.adapter;

import android.view.View;

/**
 * <p>描述：项目点击接口</p>
 */

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}

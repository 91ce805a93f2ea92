/*
 * Entry page with two buttons, one opening the ID card manager and one the address manager, each
 * as its own activity started with the "manage_page" mode string.
 */
package com.obveren.shopping.component.idcard;

import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.ViewUtils;
import com.obveren.shopping.R;
import com.obveren.shopping.component.address.AddressActivity;

public class GoodsInfoFragment extends BaseFragment2 {

    private TextView idCardButton;
    private TextView addressButton;

    public static GoodsInfoFragment newInstance() {
        return new GoodsInfoFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ViewUtils.bindBackButton(findView(R.id.title_back));
        bindViews(rootView);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_goodsinfo;
    }

    /**
     * Only the two buttons are wired, and this fragment is their listener, so taps arrive in
     * onClickSafe.
     */
    private void bindViews(View view) {
        idCardButton = findView(R.id.goods_info_idcard);
        addressButton = findView(R.id.goods_info_address);

        setClickListener(this, idCardButton, addressButton);
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        // The empty third argument goes to IdCardActivity.createIntent as is.
        if (id == R.id.goods_info_idcard) {
            startActivity(IdCardActivity.createIntent(getActivity(), "manage_page", ""));
        } else if (id == R.id.goods_info_address) {
            startActivity(AddressActivity.createIntent(getActivity(), "manage_page"));
        }
    }
}

/*
 * Hosts the payment screen for the Beijing custody product. start packs a tender model, a list of
 * usable coupons and a coupon status flag into an Intent. onCreateSafe reads them back and hands
 * them to a BjcgPayFragment.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;

import java.util.ArrayList;

//北京存管支付页面
public class FinancialBjcgPayActivity extends BaseActivity2 {

    /**
     * These keys are shared by start and onCreateSafe.
     */
    private static final String tenderModelKey = "tenderModel";
    private static final String couponModelKey = "couponModel";
    private static final String couponStatusKey = "couponStatus";


    /**
     * Both models are read back with getSerializableExtra, so they travel as Serializable extras.
     */
    public static void start(FinancialBjcgTenderDetailModel tenderModel, ArrayList<CouponUsableListModel> couponModel, boolean couponStatus, Activity activity) {
        Intent intent = new Intent(activity, FinancialBjcgPayActivity.class);
        intent.putExtra(tenderModelKey, tenderModel);
        intent.putExtra(couponModelKey, couponModel);
        intent.putExtra(couponStatusKey, couponStatus);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        Intent intent = getIntent();
        // A missing coupon status defaults to false. Missing models come back null and are passed
        // to the fragment as they are.
        replaceFragment(BjcgPayFragment.newInstance((FinancialBjcgTenderDetailModel) intent.getSerializableExtra(tenderModelKey), (ArrayList<CouponUsableListModel>) intent.getSerializableExtra(couponModelKey), intent.getBooleanExtra(couponStatusKey, false)));

    }
}

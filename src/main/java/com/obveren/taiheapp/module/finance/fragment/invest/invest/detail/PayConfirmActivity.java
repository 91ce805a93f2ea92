/*
 * Host activity for the payment confirmation step, started through one of two intent factories.
 * newLxPayIntent sets a private boolean flag, and onCreateSafe reads that flag to build a
 * PayConfirmFragment from the pay model. When the flag is absent, it builds an
 * InvestSubmitFragment from the invest type, the invest model and the loan info type. Both paths
 * carry the usable coupon list and a flag saying whether coupon loading failed. The chosen
 * fragment is passed to replaceFragment once, when the activity is created.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.module.finance.fragment.invest.PayConfirmFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.InvestSubmitFragment;

import java.util.ArrayList;

public class PayConfirmActivity extends GuardedActivity {

    /**
     * Extra keys that the factories write and onCreateSafe reads back; they are public so other
     * code can use the same names.
     */
    public static final String EXTRA_INVEST_MODEL = "investModel";
    public static final String EXTRA_INVEST_TYPE = "investType";
    public static final String EXTRA_LOAN_INFO_TYPE = "loanInfoType";
    public static final String EXTRA_COUPON_MODEL = "couponModel";
    public static final String EXTRA_COUPON_LOADING_FAILED = "couponLoadingFailed";
    public static final String EXTRA_PAY_MODEL = "payModel";
    public static final String PURCHASE_PROTOCOL_URL = "https://finance.example/app/about/purchase_protocol";
    /**
     * Flag key whose value of true selects the pay-confirm fragment in onCreateSafe.
     */
    private static final String LX_PAY_MODEL = "lxPayModel";
    private static final String HX_PAY_MODEL = "hxPayModel";

    /**
     * Invest-submit path: the flag is not set, so onCreateSafe reads false and builds
     * InvestSubmitFragment. The model is stored under EXTRA_INVEST_MODEL.
     */
    public static Intent newInvestIntent(Activity activity, TenderModel models, String type, String loanInfoType,
            ArrayList<CouponUsableListModel> usableListModels, boolean couponLoadingFailed) {
        Intent intent = new Intent(activity, PayConfirmActivity.class);
        intent.putExtra(EXTRA_INVEST_MODEL, models);
        intent.putExtra(EXTRA_INVEST_TYPE, type);
        intent.putExtra(EXTRA_LOAN_INFO_TYPE, loanInfoType);
        intent.putExtra(EXTRA_COUPON_MODEL, usableListModels);
        intent.putExtra(EXTRA_COUPON_LOADING_FAILED,couponLoadingFailed);
        return intent;
    }

    /**
     * Pay-confirm path: the model is stored under EXTRA_PAY_MODEL instead of EXTRA_INVEST_MODEL,
     * and no invest type or loan info type is written.
     */
    public static Intent newLxPayIntent(Activity activity,TenderModel model,
            ArrayList<CouponUsableListModel> usableListModels,boolean couponLoadingFailed){
        Intent intent = new Intent(activity, PayConfirmActivity.class);
        intent.putExtra(LX_PAY_MODEL, true);
        intent.putExtra(EXTRA_PAY_MODEL,model);
        intent.putExtra(EXTRA_COUPON_MODEL,usableListModels);
        intent.putExtra(EXTRA_COUPON_LOADING_FAILED,couponLoadingFailed);
        return intent;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        Intent intent = getIntent();
        // The casts depend on the keys written by the matching factory. The coupon ArrayList goes
        // through the Serializable putExtra overload, so it is read back with
        // getSerializableExtra, while TenderModel is read back as a Parcelable. A missing
        // coupon-failed extra defaults to false.
        replaceFragment(intent.getBooleanExtra(LX_PAY_MODEL, false) ?
                PayConfirmFragment.newInstance((TenderModel) intent.getParcelableExtra(EXTRA_PAY_MODEL),
                        (ArrayList<CouponUsableListModel>) intent.getSerializableExtra(EXTRA_COUPON_MODEL),
                        intent.getBooleanExtra(EXTRA_COUPON_LOADING_FAILED,false)) :
                InvestSubmitFragment.newInstance(intent.getStringExtra(EXTRA_INVEST_TYPE),
                        (TenderModel) intent.getParcelableExtra(EXTRA_INVEST_MODEL),
                        intent.getStringExtra(EXTRA_LOAN_INFO_TYPE),
                        (ArrayList<CouponUsableListModel>) intent.getSerializableExtra(EXTRA_COUPON_MODEL),
                        intent.getBooleanExtra(EXTRA_COUPON_LOADING_FAILED,false)

        ));
    }
}

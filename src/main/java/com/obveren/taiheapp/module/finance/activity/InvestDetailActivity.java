/*
 * Entry screen for an investment item's details: it reads intent extras, styles the status bar,
 * and shows one detail fragment chosen by the investment type. Three factory methods build the
 * intents. createIntent and createIntentWithExtra carry the item id, type and loan-info type,
 * while createAutoBuyIntent carries only the auto-buy flag. onCreateSafe applies the status-bar
 * style before calling the base class. It then picks AutoBuyFragment when the flag is set, or
 * otherwise maps type codes "0" to "5" onto fragments. If no fragment results or an exception is
 * thrown, the activity logs where needed and finishes.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.core.util.Logger;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.module.finance.fragment.invest.AutoBuyFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.InvestEqDetailFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.InvestDetailFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.LxInvestDetailFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.LzInvestDetailFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.SbInvestDetailFragment;

/**
 * 项目详情入口
 */
public class InvestDetailActivity extends GuardedActivity {

    private static final String investItemIdKey = "investItemId";
    private static final String investTypeKey = "investType";
    private static final String loanInfoTypeKey = "loanInfoType";
    /**
     * Used both as the intent extra key and as the argument key placed in the AutoBuyFragment
     * bundle.
     */
    public static final String equAutoBuyKey = "equAutoBuy";
    private static final String blankKey = "";

    public static Intent createIntent(Context context, String investItemId, String investType, String loanInfoType) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra(investItemIdKey, investItemId);
        intent.putExtra(investTypeKey, investType);
        intent.putExtra(loanInfoTypeKey, loanInfoType);
        return intent;
    }

    /**
     * Same extras as createIntent plus extra, stored under blankKey; onCreateSafe passes that
     * value on only for type "3".
     */
    public static Intent createIntentWithExtra(Context context, String investItemId, String investType, String loanInfoType, String extra) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.putExtra(investItemIdKey, investItemId);
        intent.putExtra(investTypeKey, investType);
        intent.putExtra(loanInfoTypeKey, loanInfoType);
        intent.putExtra(blankKey, extra);
        return intent;
    }

    /**
     * No type or item id is set here, so onCreateSafe must take the auto-buy branch; the null type
     * it reads only reaches the null-safe equals checks in applyStatusBarStyle.
     */
    public static Intent createAutoBuyIntent(Context c, boolean isAutoBuy) {
        Intent i = new Intent(c, InvestDetailActivity.class);
        i.putExtra(equAutoBuyKey, isAutoBuy);
        return i;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        Intent intent = getIntent();

        String type = intent.getStringExtra(investTypeKey);
        applyStatusBarStyle(type);
        super.onCreateSafe(savedInstanceState);
        try {
            Fragment fragment = null;
            // The auto-buy flag takes priority: when it is true, any type and item id extras are
            // ignored.
            boolean isAutoBuy = intent.getBooleanExtra(equAutoBuyKey, false);
            if (isAutoBuy) {
                fragment = new AutoBuyFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(equAutoBuyKey, true);
                fragment.setArguments(bundle);
            } else {
                String itemId = intent.getStringExtra(investItemIdKey);
                String loanInfoType = intent.getStringExtra(loanInfoTypeKey);
                String blank = intent.getStringExtra(blankKey);
                // A null type, from an intent built without investType and without the auto-buy
                // flag, makes the string switch throw NullPointerException; the catch below logs
                // it and finishes.
                switch (type) {
                    case "0":
                        fragment = SbInvestDetailFragment.newInstance(itemId, loanInfoType);
                        break;
                    case "1":
                        fragment = LzInvestDetailFragment.newInstance(itemId, loanInfoType);
                        break;
                    case "2":
                        fragment = InvestEqDetailFragment.newInstance(itemId);
                        break;
                    case "3":
                        // Type "3" is the only case that forwards the extra value; "4" uses the
                        // same fragment without it.
                        fragment = InvestDetailFragment.newInstance(itemId, "3", loanInfoType, blank);
                        break;
                    case "4":
                        fragment = InvestDetailFragment.newInstance(itemId, "4", loanInfoType);
                        break;
                    case "5":
                        fragment = LxInvestDetailFragment.newInstance(itemId);
                        break;
                }
                // Any type outside "0" to "5", such as "6", leaves fragment null, so the activity
                // closes instead of showing an empty screen.
                if (fragment == null) {
                    finish();
                    return;
                }
            }
            replaceFragment(fragment);
        } catch (Exception e) {
            Logger.error(e);
            finish();
        }
    }

    private void applyStatusBarStyle(String type) {
        final Window window = getWindow();
        // android.R.id.content is the frame that holds the layout. Padding it by the status-bar
        // height keeps content below the bar that LAYOUT_FULLSCREEN lets the window draw under.
        final View container = findViewById(android.R.id.content);
        // API 23 and up gets a transparent bar with dark icons; 21 and 22 get a translucent dark
        // tint because light status-bar icons need 23; below 21 the window and padding are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            container.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
            if ("2".equals(type)) {
                container.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                container.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            container.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
            if ("2".equals(type)) {
                container.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                container.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }
}

/*
 * Opens the product investment detail screen. start puts the investment id and type into an Intent
 * under fixed keys. onCreateSafe styles the status bar, reads those extras back, and either closes
 * or hosts a BjcgDetailFragment built from them.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.finance.R;

public class FinancialBjcgInvestDetailAvtivity extends BaseActivity2 {
    /**
     * These keys are shared by start and onCreateSafe, so both sides must use the same values.
     */
    private static String investIdKey = "investId";
    private static String investTypeKey = "investType";

    public static void start(String investId, String investType, Context context) {
        Intent intent = new Intent(context, FinancialBjcgInvestDetailAvtivity.class);
        intent.putExtra(investIdKey, investId);
        intent.putExtra(investTypeKey, investType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        applyImmersiveStatusBar();
        super.onCreateSafe(savedInstanceState);
        String investId = getIntent().getStringExtra(investIdKey);
        String investType = getIntent().getStringExtra(investTypeKey);
        // Only the types "icun" and "uxuan" are accepted. A null or any other type closes the
        // activity without adding content.
        if (!"icun".equals(investType) && !"uxuan".equals(investType)) {
            finish();
        } else {
            replaceFragment(BjcgDetailFragment.newInstance(investId, investType));
        }
    }

    private void applyImmersiveStatusBar() {
        Window window = getWindow();
        View contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // On API 23 and up the status bar is transparent with dark icons. Because
        // LAYOUT_FULLSCREEN draws content under the bar, the content is padded down by the bar's
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            contentView.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
            contentView.setBackgroundColor(getResources().getColor(R.color.base_toolbar_background_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            contentView.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
            contentView.setBackgroundColor(getResources().getColor(R.color.base_toolbar_background_color));
        }
    }
}

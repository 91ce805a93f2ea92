/*
 * Shows the account screen drawn under the status bar, then places one AccountFragment whose
 * second tab depends on the boolean extra passed to start.
 */
package com.obveren.finance.fragment.lianlian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obveren.base.common.base.BaseActivity2;

public class AccountActivity extends BaseActivity2 {

    /**
     * Key of the boolean extra read in onCreateSafe; absent extras default to false.
     */
    private static final String SHOW_BJCG_EXTRA = "showBjcg";

    /**
     * Sets no extra, so the fragment is built with showBjcg false and has a single page.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AccountActivity.class);
    }

    public static void start(Context context, boolean showBjcg) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(SHOW_BJCG_EXTRA, showBjcg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        // From Lollipop the status bar is made transparent with content laid out beneath it;
        // KitKat uses the translucent status flag instead; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreateSafe(savedInstanceState);
        replaceFragment(AccountFragment.newInstanceShowingBjcg(getIntent().getBooleanExtra(SHOW_BJCG_EXTRA, false)));
    }
}

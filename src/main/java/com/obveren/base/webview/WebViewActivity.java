/*
 * Host activity whose createIntent overloads pack a page url, title and share fields into Intent
 * extras. onCreateSafe unpacks those extras into a WebViewFragment, which does all the page work.
 * The window is styled to draw under the status bar, and the activity stays registered with the
 * app EventBus from create until destroy.
 */
package com.obveren.base.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.core.eventbus.EventBus;

public class WebViewActivity extends BaseActivity2 {


    /**
     * Extra keys; the fragment receives these values only as newInstance arguments, not by reading
     * this Intent.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHARE_URL = "share_url";
    private static final String KEY_SHARE_TITLE = "share_title";
    private static final String KEY_SHARE_ICON = "share_icon";
    private static final String KEY_SHARE_CONTENT = "share_content";
    private static final String KEY_SHOW_SHARE_BTN = "show_share_btn";

    /**
     * The shorter overloads pass null for the missing title and share fields, and all of them end
     * in the seven-argument version.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntent(context, null, url);
    }

    public static Intent createIntent(Context context, String title, String url) {
        return createIntent(context, title, url, null, null, null, null);
    }

    public static Intent createIntent(Context context, String title, String url, String shareTitle, String shareContent, String shareUrl) {
        return createIntent(context, title, url, shareTitle, shareContent, shareUrl, null);
    }

    /**
     * url must be non-null because its prefix is tested. Non-http urls, such as custom-scheme
     * links, get FLAG_ACTIVITY_NO_HISTORY, so the activity is not kept in the back stack once the
     * user leaves it. The fragment works out share-button visibility from the share fields on its
     * own.
     */
    public static Intent createIntent(Context context, String title, String url, String shareTitle, String shareContent, String shareUrl, String shareIcon) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHARE_URL, shareUrl);
        intent.putExtra(KEY_SHARE_TITLE, shareTitle);
        intent.putExtra(KEY_SHARE_CONTENT, shareContent);
        intent.putExtra(KEY_SHARE_ICON, shareIcon);
        intent.putExtra(KEY_SHOW_SHARE_BTN, true);
        if (!url.startsWith("http")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        return intent;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        applyStatusBarStyle();
        super.onCreateSafe(savedInstanceState);
        EventBus.getInstance().register(this);
        Intent intent = getIntent();
        WebViewFragment fragment = WebViewFragment.newInstance(intent.getStringExtra(KEY_TITLE), intent.getStringExtra(KEY_URL),
                intent.getStringExtra(KEY_SHARE_TITLE), intent.getStringExtra(KEY_SHARE_CONTENT), intent.getStringExtra(KEY_SHARE_URL),
                intent.getStringExtra(KEY_SHARE_ICON));
        addFragment(fragment);
    }

    /**
     * From Marshmallow on, the status bar is fully transparent (colour 0) with dark icons over
     * content laid out behind it. On Lollipop, where dark icons are unavailable, it gets a black
     * tint at alpha 0x33 (51/255, about 20%). Older versions keep the default bar.
     */
    private void applyStatusBarStyle() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }
}

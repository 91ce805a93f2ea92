/*
 * Shows a share panel for a link, title and description, and reports the outcome to
 * ShareHelper.onShareResult. createIntent decodes a URL-safe Base64 JSON query parameter into a
 * string map, and newIntent packs the values as extras. onCreateSafe reads them back into fields,
 * and each button then shares through the Umeng ShareAction, copies the link, or cancels. Every
 * exit goes through finishWithResult, which reports the result at most once and then closes the
 * panel without an animation.
 */
package com.obveren.taiheapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.router.service.common.ShareHelper;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板：微信、朋友圈、QQ、复制链接。结果通过 ShareHelper.onShareResult 回报给发起分享的页面。
 */
public class CustomShareActivity extends BaseActivity2 {

    /**
     * These extra keys are also the JSON keys read in createIntent, so the encoded JSON must use
     * "link", "title", "content" and "icon".
     */
    private static final String EXTRA_LINK = "link";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_ICON = "icon";

    private String link;
    private String title;
    private String content;
    /**
     * Set on the first report so that a later callback or a back press cannot report a second
     * result.
     */
    private boolean reported = false;

    /**
     * trc://share?params=Base64(json{link,title,content,icon})
     */
    public static Intent createIntent(Context context, Uri uri) {
        // If decoding fails the map stays empty, and the intent is still built with null extras.
        Map<String, String> params = new HashMap<>();
        try {
            String encoded = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(encoded)) {
                String json = new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
                // Gson parses values into Objects, and numbers become Double, so a JSON value of 5
                // is stored as the string "5.0" through String.valueOf.
                Map<?, ?> map = new Gson().fromJson(json, HashMap.class);
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    // Null values are skipped, so a JSON null arrives as a missing extra rather
                    // than the text "null".
                    if (entry.getValue() != null) {
                        params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
        } catch (Exception e) {
            // This catches a bad Base64 string or bad JSON. It also catches a JSON literal null,
            // which makes map null and fails on entrySet. The error is reported and an intent is
            // still returned.
            ErrorReporter.report(e);
        }
        Intent intent = newIntent(context, params.get(EXTRA_LINK), params.get(EXTRA_TITLE), params.get(EXTRA_CONTENT));
        // newIntent takes no icon parameter, so the icon is added here separately.
        intent.putExtra(EXTRA_ICON, params.get(EXTRA_ICON));
        return intent;
    }

    public static Intent newIntent(Context context, String link, String title, String content) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        if (!(context instanceof Activity)) {
            // An Activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.activity_custom_share);
        link = getIntent().getStringExtra(EXTRA_LINK);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        ((TextView) findViewById(R.id.shareTitle)).setText(title);
        // The cancel button and the background have no branch of their own in onClickSafe, so they
        // fall into the final else and report a cancel.
        setClickListener(this, R.id.shareWeChat, R.id.shareMoments, R.id.shareQQ, R.id.shareCopyLink,
                R.id.shareCancel, R.id.shareBackground);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (id == R.id.shareWeChat || id == R.id.shareMoments) {
            // If the app is missing, only a toast is shown, the panel stays open and nothing is
            // reported.
            if (!AppInstalls.isWeChatInstalled(this)) {
                ToastUtils2.show("请先安装微信客户端");
            } else {
                share(id == R.id.shareWeChat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        } else if (id == R.id.shareQQ) {
            if (!AppInstalls.isQqInstalled(this)) {
                ToastUtils2.show("请先安装QQ客户端");
            } else {
                share(SHARE_MEDIA.QQ);
            }
        } else if (id == R.id.shareCopyLink) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the title and its text is the link.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, link));
            ToastUtils2.show("链接已复制");
            // Copying counts as a success, with the message "copy".
            finishWithResult(true, "copy");
        } else {
            finishWithResult(false, "取消分享");
        }
    }

    private void share(SHARE_MEDIA media) {
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(content);
        new ShareAction(this).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                ToastUtils2.show("分享成功");
                // The message is the enum constant's name, for example "WEIXIN" or "QQ".
                finishWithResult(true, media.name());
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                ToastUtils2.show("分享失败");
                finishWithResult(false, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                finishWithResult(false, "取消分享");
            }
        }).share();
    }

    @Override
    public void onBackPressedSafe() throws Throwable {
        finishWithResult(false, "取消分享");
    }

    private void finishWithResult(boolean success, String message) {
        if (!reported) {
            reported = true;
            // ShareHelper hears only the first outcome, but finish still runs on every call.
            ShareHelper.onShareResult(success, message);
        }
        finish();
        // Passing 0 and 0 turns off the exit transition.
        overridePendingTransition(0, 0);
    }
}

/*
 * Takes the text decoded from a scan: if it is empty, it calls restartPreview, otherwise it shifts
 * the characters, posts the result under Actions.SCAN_CARD and returns it to the caller as the
 * RESULT_KEY extra with RESULT_OK before finishing.
 */
package com.synono.pay.module.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.obveren.core.eventbus.EventBus;
import com.obveren.support.zxing.CaptureActivity;
import com.synono.pay.common.config.Actions;

public class QRCodeScanActivity extends CaptureActivity {

    public static final String RESULT_KEY = "result_key";

    public static Intent newIntent(Context context) {
        return new Intent(context, QRCodeScanActivity.class);
    }

    @Override
    protected void handleResult(Result result) {
        String str = result.getText();
        if (TextUtils.isEmpty(str)) {
            restartPreview();
        } else {
            //大于0x80的字符减去0x80
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // The comparison is strict, so 0x80 itself and everything below pass unchanged,
                // while a char of 0xC1 becomes 0x41.
                chars[i] = (char) (c > (char) 0x80 ? c - (char) 0x80 : c);
            }
            String text = new String(chars);
            EventBus.getInstance().post(Actions.SCAN_CARD, text);
            Intent i = new Intent();
            i.putExtra(RESULT_KEY, text);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
}

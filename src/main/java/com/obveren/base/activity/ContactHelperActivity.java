/*
 * Connects a caller's callback to the system contact picker. start stores the callback in a static
 * field and launches this activity. The activity requests READ_CONTACTS and, once it is granted,
 * starts the pick intent. The picked contact's uri reaches the callback only on RESULT_OK. The
 * activity finishes after any result or on back.
 */
package com.obveren.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.IntentUtils;

public class ContactHelperActivity extends BaseActivity2 {

    /**
     * Matched in onActivityResult to recognise the result of the pick intent.
     */
    private static final int REQUEST_CODE_CONTACT = 0x01;
    /**
     * Static and shared by all instances, so each start call overwrites the callback stored by the
     * previous one.
     */
    private static ContactCallback callback;

    public static void start(Context context, ContactCallback callback) {
        ContactHelperActivity.callback = callback;
        context.startActivity(new Intent(context, ContactHelperActivity.class));
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // The Chinese string is the explanation text passed along with the permission request.
        PermissionActivity.requestPermission(this,
                Manifest.permission.READ_CONTACTS,
                "如果禁用则不能选择联系人，需要手动输入", new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(IntentUtils.createPickContactIntent(), REQUEST_CODE_CONTACT);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks skip the callback but still reach finish below.
        if (requestCode == REQUEST_CODE_CONTACT && resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                // data.getData() is the uri of the chosen contact.
                callback.onContactPicked(data.getData());
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing zero for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }

    public interface ContactCallback {
        void onContactPicked(Uri contactUri);
    }

}

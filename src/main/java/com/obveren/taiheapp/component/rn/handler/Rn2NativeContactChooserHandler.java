/*
 * Lets JavaScript pick a device contact and receive its display name and one phone number.
 * ContactHelperActivity supplies the picked contact URI. The contact row gives an id, and that id
 * selects the contact's rows in the phone table. Their numbers are normalized into an array. A
 * single number is returned directly after a 250 delay through RnUtils, while several numbers are
 * shown in a dialog and the tapped one is returned the same way.
 */
package com.obveren.taiheapp.component.rn.handler;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.activity.ContactHelperActivity;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.component.rn.RnUtils;

/**
 * 选择联系人并回调
 */
public class Rn2NativeContactChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativeContactChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCContactChooser";
    }

    @ReactMethod
    public void chooseContact(final Callback callback) {
        ContactHelperActivity.start(getCurrentActivity(), new ContactHelperActivity.ContactCallback() {
            @Override
            public void onContactPicked(Uri contactUri) {
                try {
                    ContentResolver resolver = getCurrentActivity().getContentResolver();
                    Cursor cursor = resolver.query(contactUri, null, null, null, null);

                    // A one-element array lets the anonymous Runnable and click listener read a
                    // name assigned inside the loop. It ends up holding the DISPLAY_NAME of the
                    // last phone row read.
                    final String[] name = new String[1];
                    CharSequence[] phones;
                    if (cursor.moveToFirst()) {
                        // 获取联系人id，通过id查询联系人的电话
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        phones = new CharSequence[phoneCursor.getCount()];
                        // A contact with no phone rows ends the pick here, without a callback and
                        // without showing a dialog.
                        if (phones.length == 0) {
                            return;
                        }
                        int i = 0;
                        while (phoneCursor.moveToNext()) {
                            // 读取联系人的姓名
                            String username = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // 读取电话，并转换成无分隔符的样式
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    .replace(" ", "").replace("-", "").replace("+86", "");
                            name[0] = username;
                            phones[i] = phoneNumber;
                            i++;
                        }
                        phoneCursor.close();
                        // Exactly one number skips the dialog and is returned as is.
                        if (phones.length == 1) {
                            final String phone = phones[0].toString();
                            RnUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(name[0], phone);
                                }
                            }, 250);
                        } else {
                            // With two or more numbers the user chooses. The tapped index selects
                            // phones[i], so the dialog lists the numbers in cursor order.
                            new AlertDialog.Builder(getCurrentActivity())
                                    .setItems(phones, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            final String phone1 = phones[i].toString();
                                            RnUtils.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.invoke(name[0], phone1);
                                                }
                                            }, 250);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                    // The contact cursor is closed only when the code reaches this point.
                    cursor.close();
                } catch (Throwable throwable) {
                    ErrorReporter.report(throwable);
                }
            }
        });
    }

}

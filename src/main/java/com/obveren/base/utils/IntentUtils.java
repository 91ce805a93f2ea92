/*
 * Builds an ACTION_PICK intent over the system contacts list, so a caller can let the user choose
 * one contact.
 */
package com.obveren.base.utils;

import android.content.Intent;
import android.provider.ContactsContract;

public class IntentUtils {

    /**
     * 从通讯录选择一个联系人（结果是联系人的 Uri，调用方再按联系人 id 查电话）
     */
    public static Intent createPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
}

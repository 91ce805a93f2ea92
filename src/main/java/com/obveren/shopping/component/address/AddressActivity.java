/*
 * Hosts the address screens and picks the fragment from the page_type extra that createIntent
 * sets. The select value shows SelectAddressFragment with "second", and any other non-empty value
 * shows ManageAddressFragment with "first".
 */
package com.obveren.shopping.component.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity2;

public class AddressActivity extends BaseActivity2 {
    public static final String VALUE_SELECT_PAGE = "select_page";
    public static final String VALUE_MANAGE_PAGE = "manage_page";

    public static final String KEY_PAGE_TYPE = "page_type";

    /**
     * onCreateSafe compares the page type only against VALUE_SELECT_PAGE, so VALUE_MANAGE_PAGE and
     * any other non-empty string lead to the manage screen.
     */
    public static Intent createIntent(Context context, String pageType) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra(KEY_PAGE_TYPE, pageType);
        return intent;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);

        Intent intent = getIntent();
        // An empty page type leaves the activity with no fragment.
        if (!intent.getStringExtra(KEY_PAGE_TYPE).isEmpty()) {
            if (intent.getStringExtra(KEY_PAGE_TYPE).equals(VALUE_SELECT_PAGE)) {
                replaceFragment(SelectAddressFragment.newInstance("second"));
            } else {
                replaceFragment(ManageAddressFragment.newInstance("first"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

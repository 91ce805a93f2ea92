/*
 * Hosts the ID card screens and chooses the first fragment from the intent extras. A select page
 * with a non-empty status opens ManageIdCardFragment2 with "second" and that status. Any other
 * non-empty page type opens ManageIdCardFragment with "first".
 */
package com.obveren.shopping.component.idcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity2;

public class IdCardActivity extends BaseActivity2 {

    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String EXTRA_STATUS = "status";
    public static final String PAGE_MANAGE = "manage_page";
    public static final String PAGE_SELECT = "select_page";

    public static Intent createIntent(Context context, String page, String status) {
        Intent intent = new Intent(context, IdCardActivity.class);
        // These literal keys equal EXTRA_PAGE_TYPE and EXTRA_STATUS, which onCreateSafe reads.
        intent.putExtra("page_type", page);
        intent.putExtra("status", status);

        return intent;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);

        Intent intent = getIntent();
        // Both extras must be non-null, as createIntent supplies them, because isEmpty is called
        // on them directly. An empty page type, or a select page with an empty status, adds no
        // fragment.
        if (!intent.getStringExtra(EXTRA_PAGE_TYPE).isEmpty()) {
            if (intent.getStringExtra(EXTRA_PAGE_TYPE).equals(PAGE_SELECT)) {
                if (!intent.getStringExtra(EXTRA_STATUS).isEmpty()) {
                    replaceFragment(ManageIdCardFragment2.newInstance("second", intent.getStringExtra(EXTRA_STATUS)));
                }
            } else {
                replaceFragment(ManageIdCardFragment.newInstance("first"));
            }
        }
    }
}

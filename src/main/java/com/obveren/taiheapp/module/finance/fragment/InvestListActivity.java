/*
 * Hosts one investment list in the shared frg_base layout, chosen by a string type passed in the
 * launch Intent. createIntent stores the type under TYPE_KEY. onCreateSafe reads it back, sets the
 * title text and adds the matching fragment to frg_base_content, and the back button closes the
 * activity.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.util.Logger;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.ToInvestBorrowFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.InvestBidsFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.InvestBidsFragment2;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.InvestTabBidsFragment;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.OnClick;

@ContentLayout(value = R.layout.frg_base)
public class InvestListActivity extends GuardedActivity {

    private static final String TYPE_KEY = "type";

    @BindView(value = R.id.titleTxt)
    private TextView titleText;

    /**
     * Callers should start this activity through this factory so the type extra is set; type must
     * be one of "0" to "4".
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, InvestListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        return intent;
    }


    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);

        try {
            LockFragment fragment = null;
            // A switch on a String calls hashCode on it, so a missing type extra throws
            // NullPointerException here, which the catch below logs before finishing the activity.
            switch (getIntent().getStringExtra(TYPE_KEY)) {
                case "0":
                    titleText.setText("散标");
                    fragment = InvestBidsFragment2.newInstance(true);
                    break;
                case "1":
                    titleText.setText("乐转");
                    fragment = InvestBidsFragment.newInstance(true);
                    break;
                case "2":
                    titleText.setText("e取");
                    fragment = new ToInvestBorrowFragment();
                    break;
                case "3":
                    titleText.setText("i存");
                    // Types "3" and "4" share InvestTabBidsFragment and differ only in its first
                    // argument, 1 or 2.
                    fragment = InvestTabBidsFragment.newInstance(1, true);
                    break;
                case "4":
                    titleText.setText("u选");
                    fragment = InvestTabBidsFragment.newInstance(2, true);
                    break;
            }

            getSupportFragmentManager().beginTransaction().add(R.id.frg_base_content, fragment).commit();

        } catch (Exception e) {
            // Any failure while choosing or adding the fragment is logged, and the activity is
            // closed rather than shown without content.
            Logger.error(e);
            finish();
        }
    }

    @OnClick(value = {R.id.topBack})
    private void onTopBackPressed(View view) {
        finish();
    }

}

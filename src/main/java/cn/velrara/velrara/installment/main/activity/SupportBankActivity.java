/*
 * Shows the supported-bank layout with only the navigation back image wired up, which finishes the
 * activity when tapped; getStartIntent builds the plain explicit intent used to open it, with no
 * extras, since the screen reads no input.
 */
package cn.velrara.velrara.installment.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synono.pay.common.base.SdkBaseActivity;

import pay.tairan.com.sdk.R;

public class SupportBankActivity extends SdkBaseActivity {

    private ImageView backButton;


    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.trpay_activity_support_bank);

        backButton = (ImageView) findView(R.id.iv_nav_back);

        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, new View[]{backButton});

    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SupportBankActivity.class);
    }

}

/*
 * Hosts the password screens and picks which fragment to show from boolean extras set by
 * createIntent. When neither the find extra nor the must-reset extra is set, it shows
 * ChangePasswordFragment; otherwise loginOrPayPwd chooses between ResetPwdBySmsFragment and
 * ForgetPayPwdFragment.
 */
package com.obveren.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.account.R;
import com.obveren.base.common.base.BaseActivity2;

public class AccountFindOrModifyPwdActivity extends BaseActivity2 {

    public static final String EXTRA_FIND_OR_MODIFY_PWD = "findOrModifyPwd";
    public static final String EXTRA_MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    public static final String EXTRA_LOGIN_OR_PAY_PWD = "loginOrPayPwd";
    public static final String EXTRA_FROM_LOGIN = "fromLogin";

    public static Intent createIntent(Context context,
                                      boolean mustResetLoginPwd,
                                      boolean findOrModifyPwd,
                                      boolean loginOrPayPwd) {
        Intent intent = new Intent(context, AccountFindOrModifyPwdActivity.class);
        intent.putExtra(EXTRA_MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        intent.putExtra(EXTRA_FIND_OR_MODIFY_PWD, findOrModifyPwd);
        intent.putExtra(EXTRA_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        return intent;
    }

    /**
     * Same as the four-argument form plus the fromLogin extra; the shorter form leaves that extra
     * absent, and onCreateSafe reads it as false.
     */
    public static Intent createIntent(Context context,
                                      boolean mustResetLoginPwd,
                                      boolean findOrModifyPwd,
                                      boolean loginOrPayPwd,
                                      boolean fromLogin) {
        Intent intent = new Intent(context, AccountFindOrModifyPwdActivity.class);
        intent.putExtra(EXTRA_MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        intent.putExtra(EXTRA_FIND_OR_MODIFY_PWD, findOrModifyPwd);
        intent.putExtra(EXTRA_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        return intent;
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        configStatusBar(getResources().getColor(R.color.base_toolbar_background_color));
        super.onCreateSafe(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras default to false, so an Intent built without createIntent falls into the
        // ChangePasswordFragment branch.
        boolean findOrModifyPwd = intent.getBooleanExtra(EXTRA_FIND_OR_MODIFY_PWD, false);
        boolean mustResetLoginPwd = intent.getBooleanExtra(EXTRA_MUST_RESET_LOGIN_PWD, false);
        boolean loginOrPayPwd = intent.getBooleanExtra(EXTRA_LOGIN_OR_PAY_PWD, false);
        boolean isFromLogin = intent.getBooleanExtra(EXTRA_FROM_LOGIN, false);
        if (!findOrModifyPwd && !mustResetLoginPwd) { // 修改登录密码或支付密码
            // The two-argument newInstance is used only when fromLogin is true.
            if(isFromLogin){
                replaceFragment(ChangePasswordFragment.newInstance(loginOrPayPwd, isFromLogin));
            }else {
                replaceFragment(ChangePasswordFragment.newInstance(loginOrPayPwd));
            }
        } else { // 找回密码
            // Example: createIntent(ctx, true, false, true) sets mustResetLoginPwd to true, so
            // this branch runs, and loginOrPayPwd true selects
            // ResetPwdBySmsFragment.newInstance(true, true).
            if (loginOrPayPwd) {
                replaceFragment(ResetPwdBySmsFragment.newInstance(mustResetLoginPwd, loginOrPayPwd));
            } else {
                replaceFragment(ForgetPayPwdFragment.newInstance());
            }
        }
    }
}

/*
 * Lets the user change their nickname. newInstance stores the current nickname in the arguments
 * Bundle, and initViews copies it into the bound EditText and puts the cursor at the end. The
 * confirm click checks the length and then sends the text through AccountApi2.updateNickName
 * behind a loading dialog. On success the hosting activity closes; on failure the server message
 * is shown and the screen stays open for another try.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obveren.base.utils.ViewUtils;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.OnClick;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

@ContentLayout(R.layout.frg_trc_user_info_set_nickname)
public class SetNicknameFragment extends LockFragment implements View.OnClickListener{

    /**
     * Argument key that newInstance and initViews must both use for the prefilled nickname to
     * arrive.
     */
    public static final String NICK_NAME_KEY = "NICK_NAME";

    public static SetNicknameFragment newInstance(String nickName){
        Bundle args = new Bundle(1);
        args.putString(NICK_NAME_KEY, nickName);
        SetNicknameFragment fragment = new SetNicknameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.et_nickname)
    private EditText nicknameEdit;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The arguments Bundle is read without a null check, so the fragment has to be created
        // through newInstance.
        nicknameEdit.setText(getArguments().getString(NICK_NAME_KEY));
        moveCursorToEnd();
        ViewUtils.bindBackButton(findView(R.id.btn_return));
    }


    @OnClick(R.id.btn_confirm)
    private void onClickSetNickname(View v) {
        final String nickname = nicknameEdit.getText().toString();
        // Length counts UTF-16 chars. "abc" (3) only shows a toast and sends nothing, while "abcd"
        // (4) goes to the server; there is no upper bound here.
        if (nickname.length() < 4){
            ToastUtils2.show("长度不小于4个");
        } else {
            showLoadingDialog();
            AccountApi2.updateNickName(nickname, new HttpResultCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    dismissLoadingDialog();
                    ToastUtils2.show("昵称修改成功");
                    finishActivity();
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    dismissLoadingDialog();
                    ToastUtils2.show(message);
                }
            });
        }
    }

    /**
     * A selection after the last character lets typing continue at the end. Any exception from
     * setSelection is reported instead of thrown, so initViews still binds the back button.
     */
    private void moveCursorToEnd() {
        String text = nicknameEdit.getText().toString();
        try {
            if (!TextUtils.isEmpty(text) && text.length() > 0) {
                nicknameEdit.setSelection(text.length());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

/*
 * Edits the user's signature, with a live counter of characters left out of 30. The current value
 * arrives through newInstance's arguments and is placed in the clearable edit field.
 * updateCountLimit runs once before the TextWatcher is attached and again on every text change, so
 * the counter is right from the first frame. The confirm click rejects text over 30 characters and
 * otherwise sends it through AccountApi2.updateMotto. It closes the activity on success and shows
 * the server message on failure.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.ClearEditText;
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

@ContentLayout(R.layout.frg_trc_user_info_set_signature)
public class SetSignatureFragment extends LockFragment implements View.OnClickListener{

    /**
     * Argument key shared by newInstance and initViews; both must agree for the prefilled
     * signature to appear.
     */
    public static final String SIGNATURE_KEY = "signature";

    public static SetSignatureFragment newInstance(String signature){
        Bundle args = new Bundle(1);
        args.putString(SIGNATURE_KEY, signature);
        SetSignatureFragment fragment = new SetSignatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.et_signature)
    private ClearEditText signatureEdit;
    @BindView(R.id.limitChart)
    private TextView limitView;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        signatureEdit.setClearIcon(true);
        // Arguments are read without a null check, so the fragment must come from newInstance.
        signatureEdit.setText(getArguments().getString(SIGNATURE_KEY));
        // Runs by hand before the watcher is attached, because this setText happens while no
        // listener is registered and would otherwise leave the counter at its layout default.
        updateCountLimit();
        signatureEdit.addTextChangedListener(textWatcher);
        moveCursorToEnd();
        ViewUtils.bindBackButton(findView(R.id.btn_return));
    }
    /**
     * Only onTextChanged does work: it recomputes the remaining-count label after every edit to
     * the field.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          updateCountLimit();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Shows 30 minus the current length, in gray while the result is zero or more and in red once
     * it is negative. For example, 25 chars shows "5" in gray and 33 chars shows "-3" in red. The
     * sign is read back by parsing the label's own text, so the label must hold only the number.
     * Empty text shows "30" in gray.
     */
    private void updateCountLimit(){
        String signature=signatureEdit.getText().toString();
        if (signature.isEmpty()){
            limitView.setText("30");
            limitView.setTextColor(Color.parseColor("#c9c9c9"));
        }else{
            int count=signature.length();
            limitView.setText((30-count)+"");
            if (Integer.parseInt(limitView.getText().toString())>=0){
                limitView.setTextColor(Color.parseColor("#c9c9c9"));
            }else{
                limitView.setTextColor(Color.parseColor("#ff0000"));
            }
        }
    }
    @OnClick(R.id.btn_confirm)
    private void onClickSetSignature(View v) {
        final String signature = signatureEdit.getText().toString();
        // Exactly 30 chars is accepted; 31 shows a toast and sends nothing. An empty signature
        // passes the check and is sent as an empty string.
        if (!signature.isEmpty()&&signature.length()>30){
            ToastUtils2.show("不能超过30个字!");
        }else {
            showLoadingDialog();
            AccountApi2.updateMotto(signature, new HttpResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    dismissLoadingDialog();
                    ToastUtils2.show("个性签名修改成功!");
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
     * Puts the cursor after the prefilled text. Exceptions from setSelection are reported so that
     * view setup continues.
     */
    private void moveCursorToEnd() {
        String text = signatureEdit.getText().toString();
        try {
            if (!TextUtils.isEmpty(text) && text.length() > 0) {
                signatureEdit.setSelection(text.length());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

/*
 * Collects a feedback message, checks its length, and sends it through FeedbackApi together with
 * the logged-in account name, with its spaces removed, as the contact. onActivityCreated inflates
 * the layout and calls bindViews. From then on, a TextWatcher on the content field calls
 * updateSubmitButton after each edit, which enables the submit button once text has appeared. A
 * tap runs onClickSafe, which validates before any request is made. On success it shows a toast
 * and finishes the hosting activity 1.5 seconds later.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.api.request.app.FeedbackApi;

/**
 * Description 意见反馈
 */

public class FeedbackFragment extends TitleBarFragment {

    //内容是否为空
    private boolean contentEmpty = true;
    private boolean submitting = true;
    //联系方式
    private String contact;
    private TextView contentView;
    private Button submitButton;

    public FeedbackFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_more_aback, null);
        setTitle("");
        setContent(view);
        bindViews();
    }

    /**
     * Sets this fragment as the button's click listener, so taps reach its click handling. Also
     * hooks contentWatcher so every edit refreshes the button state.
     */
    private void bindViews() {
        contentView = findView(R.id.aback_et_content);
        submitButton = findView(R.id.aback_submit_btn);
        submitButton.setOnClickListener(this);
        contentView.addTextChangedListener(contentWatcher);
    }

    /**
     * Clickable, enabled and background are switched together: orange and active when content is
     * present, grey and inert otherwise.
     */
    private void updateSubmitButton() {
        if (!contentEmpty) {
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.button_orange_bg);
        } else {
            submitButton.setClickable(false);
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.app_button_gary);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Empty text gets its own prompt. Beyond that, any length outside 3 to 150 characters is
        // rejected: 2 characters or 151 characters both show the length toast, refocus the field
        // and send nothing.
        String content = contentView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show("请输入您的问题或意见");
            contentView.requestFocus();
            return;
        } else if (content.length() > 150 || content.length() < 3) {
            ToastUtils2.show("反馈内容长度不符合要求");
            contentView.requestFocus();
            return;
        }
        //获取联系方式，要求电话号码里不能有空格
        if (!TextUtils.isEmpty(UserPrefs.getLoginAcctName())) {
            contact = UserPrefs.getLoginAcctName().replace(" ", "");
        }
        FeedbackApi.sendFeedback(content, contact, new HttpCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                ToastUtils2.show("意见反馈成功，我们会及时处理，感谢您对我们的支持!");
                // The 1500 ms delay leaves the success toast visible before the activity closes.
                // The finish call runs inside runWithExceptionCaught.
                new Handler().postDelayed(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() {
                        getActivity().finish();
                    }
                }, 1500);
            }

            @Override
            public void onFailure(ServerResultCode rc, String msg) {
                // The server's message is shown unchanged, and the form stays open so the user can
                // submit again.
                ToastUtils2.show(msg);
            }
        });
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // contentEmpty only ever moves from true to false here, so once any text has been
            // typed the button stays enabled. onClickSafe still rejects empty content.
            if (s.length() > 0) {
                contentEmpty = false;
            }
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static Fragment newInstance() {
        return new FeedbackFragment();
    }
}

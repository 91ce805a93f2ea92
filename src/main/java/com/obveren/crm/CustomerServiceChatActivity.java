package com.obveren.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.crm.config.UserPrefs;

/**
 * 客服会话窗口。
 * <p>
 * Stand-in for the third-party customer-service chat host (the chat SDK the app logs into with the uid/uname of
 * cs/xn_data): that host and its agents cannot be had, so this plain window only shows whom the session is for and
 * the messages the user sends; no agent answers and no unread messages arrive.
 */
public class CustomerServiceChatActivity extends BaseActivity2 {

    private static final String EXTRA_SETTING_ID = "settingId";
    private static final String EXTRA_GROUP_NAME = "groupName";

    private LinearLayout messageLayout;
    private EditText inputEditText;

    public static Intent newIntent(Context context, String settingId, String groupName) {
        Intent intent = new Intent(context, CustomerServiceChatActivity.class);
        intent.putExtra(EXTRA_SETTING_ID, settingId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        return intent;
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.crm_activity_chat);
        String groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        setText(R.id.crmTitleTextView, TextUtils.isEmpty(groupName) ? "在线客服" : groupName);
        String userName = UserPrefs.getUserName();
        setText(R.id.crmChatUserTextView, "当前身份：" + (TextUtils.isEmpty(userName) ? "访客" : userName));
        messageLayout = findView(R.id.crmMessageLayout);
        inputEditText = findView(R.id.crmInputEditText);
        setClickListener(this, R.id.crmBackImageView, R.id.crmSendTextView);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        if (v.getId() == R.id.crmBackImageView) {
            finish();
        } else if (v.getId() == R.id.crmSendTextView) {
            String text = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                TextView messageView = new TextView(this);
                messageView.setText(text);
                messageLayout.addView(messageView);
                inputEditText.setText("");
            }
        }
    }
}

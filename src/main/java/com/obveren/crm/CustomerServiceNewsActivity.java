/*
 * Screen that shows the unread customer-service count and offers an entry into the chat. It
 * listens to CustomerServiceManager only between resume and pause. Tapping the entry calls
 * startChat2 with empty arguments, and the chat screen shows its default title for an empty group
 * name.
 */
package com.obveren.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.base.BaseActivity2;

/**
 * 客服消息：在线客服会话入口及其未读消息数
 */
public class CustomerServiceNewsActivity extends BaseActivity2 {

    private TextView unreadTextView, newsTextView;

    /**
     * Held in a field so the same instance reaches both addListener and removeListener; a new
     * anonymous listener each time could never be removed.
     */
    private CustomerServiceManager.UnreadListener unreadListener = new CustomerServiceManager.UnreadListener() {
        @Override
        public void onUnreadCountChanged(int unreadCount) {
            showUnread(unreadCount);
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, CustomerServiceNewsActivity.class);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.crm_activity_customer_service_news);
        unreadTextView = findView(R.id.crmUnreadTextView);
        newsTextView = findView(R.id.crmNewsTextView);
        setClickListener(this, R.id.crmBackImageView, R.id.crmOnlineServiceLayout);
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The current count is shown before registering, so changes made while the screen was
        // paused still appear.
        showUnread(CustomerServiceManager.countUnread());
        CustomerServiceManager.addListener(unreadListener);
    }

    @Override
    protected void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        // Unregistering on pause stops the static listener list from holding this activity after
        // it leaves the screen.
        CustomerServiceManager.removeListener(unreadListener);
    }

    private void showUnread(int unreadCount) {
        // INVISIBLE keeps the badge's layout space. A count of 5 shows the badge "5" and the text
        // "您有5条未读消息".
        if (unreadCount == 0) {
            unreadTextView.setVisibility(View.INVISIBLE);
            newsTextView.setText("暂无新消息");
        } else {
            unreadTextView.setVisibility(View.VISIBLE);
            unreadTextView.setText(String.valueOf(unreadCount));
            newsTextView.setText("您有" + unreadCount + "条未读消息");
        }
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        if (v.getId() == R.id.crmBackImageView) {
            finish();
        } else if (v.getId() == R.id.crmOnlineServiceLayout) {
            CustomerServiceManager.startChat2("", "");
        }
    }
}

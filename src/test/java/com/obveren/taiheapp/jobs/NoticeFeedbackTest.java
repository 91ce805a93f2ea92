/*
 * Checks that announcements load through the app's rpc service and that feedback is validated on
 * the page before it is sent. The notice page opens through ActivityNavigator; the feedback and
 * forum pages open through deep links handled by SchemeActivity. Too short a feedback text is
 * rejected at once with a toast. A valid one is posted as a saveFeedback rpc carrying the
 * logged-in account name as contact.
 */
package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.fragment.FeedbackFragment;
import com.obveren.taiheapp.module.finance.fragment.NoticeListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Announcements (service toNewNotice) and feedback (taihe://to_feedback, taihe://bbs_feedback).
 */
public class NoticeFeedbackTest extends JobsTestBase {

    @Test
    public void noticesAreListed() throws Exception {
        ActivityNavigator.openNewNotice(app);
        Intent page = nextStarted();
        assertHosts(NoticeListFragment.class, page);
        FragmentHostActivity host = launch(FragmentHostActivity.class, page);
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
        // Rows are bound only after the response arrives, so the wait also requires the title view
        // to exist in the first row.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title_txt) != null);
        assertEquals("春节期间提现安排", ((TextView) list.getChildAt(0).findViewById(R.id.title_txt)).getText().toString());
        // Run after the list shows, this only confirms a getNoticeList rpc was sent; rpc bodies
        // for other methods are skipped.
        rpc("getNoticeList");
    }

    @Test
    public void feedbackIsChecked() throws Exception {
        login();
        Intent page = open("taihe://to_feedback");
        assertHosts(FeedbackFragment.class, page);
        FragmentHostActivity host = launch(FragmentHostActivity.class, page);
        EditText content = (EditText) host.findViewById(R.id.aback_et_content);
        content.setText("好");
        host.findViewById(R.id.aback_submit_btn).performClick();
        assertEquals("反馈内容长度不符合要求", ShadowToast.getTextOfLatestToast());

        content.setText("提现到账太慢");
        host.findViewById(R.id.aback_submit_btn).performClick();
        waitUntil(() -> "意见反馈成功，我们会及时处理，感谢您对我们的支持!".equals(ShadowToast.getTextOfLatestToast()));
        String sent = rpc("saveFeedback");
        // The contact is the account name set by login(), not anything typed on the page.
        assertTrue(sent, sent.contains("\"CONTENT\":\"提现到账太慢\"") && sent.contains("\"CONTACT\":\"13800000000\""));

        // forum feedback: the forum page
        Intent forum = open("taihe://bbs_feedback");
        // The forum link opens a web page, with its address passed in the url extra.
        assertStarts(WebViewActivity.class, forum);
        assertEquals("https://community.example/forum.php?mod=forumdisplay&fid=48", forum.getStringExtra("url"));
    }
}

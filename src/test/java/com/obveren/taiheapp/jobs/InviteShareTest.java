package com.obveren.taiheapp.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.taiheapp.CustomShareActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.fragment.invite.InviteFriendsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Invite (service toMyCode) and share (taihe://to_share -> trc://share -> CustomShareActivity).
 */
public class InviteShareTest extends JobsTestBase {

    @Test
    public void invitePageSharesItsLink() throws Exception {
        login();
        ActivityNavigator.openMyCode(app);
        Intent page = nextStarted();
        assertHosts(InviteFriendsFragment.class, page);
        final FragmentHostActivity invite = launch(FragmentHostActivity.class, page);
        // The phone number appearing shows the first response has arrived; the link is awaited
        // separately below.
        waitUntil(() -> "13800138000".equals(((TextView) invite.findViewById(R.id.invitingFrd_tel)).getText().toString()));

        final Object shown = invite.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The link is kept only in a private field, so reflection reads it, and the test waits for
        // it to be non-null before pressing share.
        final java.lang.reflect.Field link = InviteFriendsFragment.class.getDeclaredField("inviteUrl"); // from its second request
        link.setAccessible(true);
        waitUntil(() -> link.get(shown) != null);
        invite.findViewById(R.id.invitingFrd_more_btn).performClick();
        Intent panel = nextStarted();
        assertStarts(CustomShareActivity.class, panel);
        CustomShareActivity share = launch(CustomShareActivity.class, panel);
        share.findViewById(R.id.shareCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://finance.example/invite?code=ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareLinkOpensTheSharePanel() {
        // The query values are URL-encoded; shareTitle decodes to the title asserted below.
        Intent panel = open("taihe://to_share?shareUrl=https%3A%2F%2Fm.example%2Fa&shareTitle=%E5%A5%BD%E7%89%A9&shareContent=C");
        assertStarts(CustomShareActivity.class, panel);
        CustomShareActivity share = launch(CustomShareActivity.class, panel);
        assertEquals("好物", ((TextView) share.findViewById(R.id.shareTitle)).getText().toString());
        share.findViewById(R.id.shareWeChat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Opens the profile page by deep link, checks it is filled from the account server, including the
 * bind labels for linked accounts, and then makes two edits. Sex is picked in a list dialog and
 * saved at once with a PUT carrying only that field. The nickname is edited on a separate
 * FragmentHostActivity page, which refuses names shorter than four characters and, once a valid
 * name is saved, sends a PUT and finishes.
 */
package com.obveren.taiheapp.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.fragment.SetNicknameFragment;
import com.obveren.taiheapp.module.finance.fragment.UserInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile editing (taihe://to_user_info): the profile shows, edits are saved to the account server.
 */
public class ProfileTest extends JobsTestBase {

    @Test
    public void profileShowsAndEditsAreSaved() throws Exception {
        login();
        Intent page = open("taihe://to_user_info");
        assertHosts(UserInfoFragment.class, page);
        final FragmentHostActivity host = launch(FragmentHostActivity.class, page);
        final TextView nickname = (TextView) host.findViewById(R.id.tv_nickname);
        // The bind label is awaited on its own instead of assuming it is set once the nickname
        // shows.
        waitUntil(() -> "老王".equals(nickname.getText().toString()));
        assertEquals("慢慢来", ((TextView) host.findViewById(R.id.tv_signature)).getText().toString());
        waitUntil(() -> "解除绑定".equals(((TextView) host.findViewById(R.id.tv_bindQQ)).getText().toString()));
        assertEquals("立即绑定", ((TextView) host.findViewById(R.id.tv_bindWx)).getText().toString());

        // sex: picked in the dialog, saved at once
        host.findViewById(R.id.set_sex).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 picks the second entry of the list; the request body below shows the value it is
        // saved as.
        shadowOf(dialog).clickOnItem(1);
        waitUntil(() -> "性别修改成功".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest saved = request("PUT", "/account/user/profile");
        assertEquals("{\"sex\":\"女\"}", saved.getBody().readUtf8());

        // nickname: its own page, at least 4 characters
        host.findViewById(R.id.set_nickname).performClick();
        Intent nicknamePage = nextStarted();
        assertHosts(SetNicknameFragment.class, nicknamePage);
        final FragmentHostActivity editor = launch(FragmentHostActivity.class, nicknamePage);
        EditText edit = (EditText) editor.findViewById(R.id.et_nickname);
        // The editor opens already filled with the current nickname.
        assertEquals("老王", edit.getText().toString());
        // Two characters fall short of the four-character minimum; the next name tried has exactly
        // four.
        edit.setText("小王");
        editor.findViewById(R.id.btn_confirm).performClick();
        assertEquals("长度不小于4个", ShadowToast.getTextOfLatestToast());
        edit.setText("新的昵称");
        editor.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> editor.isFinishing());
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        RecordedRequest renamed = request("PUT", "/account/user/profile");
        assertTrue(renamed.getBody().readUtf8().contains("\"nickName\":\"新的昵称\""));
    }
}

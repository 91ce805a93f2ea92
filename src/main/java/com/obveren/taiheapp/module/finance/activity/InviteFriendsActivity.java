/*
 * Hosts InviteFriendsFragment after calling AppInitializer.init. It forwards every activity result
 * to the Umeng share API so the share SDK receives results of flows it launched. createIntent is
 * the plain launcher.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vendor.sdk.AppInitializer;
import com.obveren.taiheapp.module.finance.fragment.invite.InviteFriendsFragment;
import com.umeng.socialize.UMShareAPI;

public class InviteFriendsActivity extends com.obveren.taiheapp.base.GuardedActivity {
    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        AppInitializer.init();
        replaceFragment(new InviteFriendsFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    public static Intent createIntent(Context c) {
        return new Intent(c, InviteFriendsActivity.class);
    }

}

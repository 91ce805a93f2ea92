/*
 * Keeps a cached list of account profiles for the login page, most recent first. After login it
 * fetches the profile from the server; after registration it builds one from the given phone,
 * nickname and avatar. Both paths go through saveProfile, which stores the avatar in UserPrefs and
 * moves that phone's entry to the front of the list held in DataCache under one key.
 */
package com.obveren.account.login;

import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.ValueUtils;

import java.util.ArrayList;

/**
 * 登录或注册成功后, 把账号记入登录页的已登录账号列表
 */
public class LoginHelper {

    private static final String PROFILE_LIST_KEY = "ACCOUNT_USER_PROFILE_LIST";

    public static void onLoggedIn() {
        HttpManager.execute(AccountApi2.getUserProfile(), new HttpCallback<UserProfileModel>() {
            @Override
            public void onSuccess(UserProfileModel profile) {
                if (profile != null) {
                    saveProfile(profile);
                }
            }

            // A failed profile request is dropped, leaving the cached list and the stored avatar
            // unchanged.
            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    public static void onRegistered(String phone, String nickName, String avatar) {
        UserProfileModel profile = new UserProfileModel();
        profile.phone = phone;
        profile.nickName = nickName;
        profile.avatar = avatar;
        saveProfile(profile);
    }

    private static void saveProfile(final UserProfileModel profile) {
        UserPrefs.setUserAvatar(profile.avatar);
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                ArrayList<UserProfileModel> profiles = new ArrayList<>();
                if (result != null) {
                    // The cached entries are copied into a new ArrayList, so the removals and
                    // insertion below work on that list rather than on the object DataCache
                    // returned.
                    profiles.addAll((ArrayList<UserProfileModel>) result);
                }
                // Walking backwards lets remove(i) run without skipping elements. Every entry with
                // the same phone is removed, so duplicates collapse into the new one.
                for (int i = profiles.size() - 1; i >= 0; i--) {
                    if (ValueUtils.equalsSafe(profiles.get(i).phone, profile.phone)) {
                        profiles.remove(i);
                    }
                }
                // For example, a cached list [A, B, C] and a new profile B' with B's phone gives
                // [B', A, C].
                profiles.add(0, profile);
                DataCache.put(PROFILE_LIST_KEY, profiles);
            }
        }, PROFILE_LIST_KEY);
    }
}

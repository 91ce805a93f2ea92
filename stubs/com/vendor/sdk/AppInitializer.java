package com.vendor.sdk;

/**
 * Stand-in for a third-party SDK's initialiser (the vendor SDK is not served; its only caller is taiheapp's
 * InviteFriendsActivity, before sharing). There is nothing behind it to set up: init() only records that it ran.
 */
public class AppInitializer {

    private static boolean initialized;

    public static void init() {
        initialized = true;
    }
}

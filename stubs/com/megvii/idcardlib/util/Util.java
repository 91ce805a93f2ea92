// Stand-in for Face++ (Megvii) com.megvii.idcardlib.util.Util: the device id sent with a licence request.
package com.megvii.idcardlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {

    /**
     * A UUID made once per installation and kept in the app's preferences.
     */
    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii_idcard", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

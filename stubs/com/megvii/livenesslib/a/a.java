// Stand-in for Face++ (Megvii) com.megvii.livenesslib.a.a (obfuscated util): c(Context) gives the device id
// sent with a liveness licence request.
package com.megvii.livenesslib.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {

    public static String c(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii_liveness", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

// Stand-in for Face++ (Megvii) com.megvii.a.b (obfuscated licence manager client of the liveness SDK):
// a(manager) registers a licence manager, c(uuid) asks the licence server, which refuses every request.
package com.megvii.a;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<LivenessLicenseManager> managers = new ArrayList<>();

    public b(Context context) {
    }

    public void a(LivenessLicenseManager manager) {
        managers.add(manager);
    }

    /**
     * Asks the licence server for a licence for the registered managers; refused, nothing is given to them.
     */
    public void c(String uuid) {
    }
}

// Stand-in for Face++ (Megvii) com.megvii.livenessdetection.LivenessLicenseManager: holds the liveness licence
// that com.megvii.a.b fetches. The licence server refuses, so there is never a cached licence.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /**
     * @return the expiry time of the cached licence, 0 when there is none (always: the server refuses)
     */
    public long a() {
        return 0;
    }
}

// Stand-in for Face++ (Megvii) com.megvii.idcardquality.IDCardQualityLicenseManager: holds the licence that
// Manager fetches. The licence server refuses, so there is never a cached licence.
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    /**
     * @return the expiry time of the cached licence, 0 when there is none (always: the server refuses)
     */
    public long checkCachedLicense() {
        return 0;
    }
}

// Stand-in for Face++ (Megvii) com.megvii.licensemanager.Manager, the client of the Face++ licence server.
// Face++ is not served here. The licence server always refuses, so no licence is ever cached and the
// ID-card quality check stays locked (FaceIDActivity shows its "licence failed" state).
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<IDCardQualityLicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager manager) {
        managers.add(manager);
    }

    /**
     * Asks the licence server for a licence for the registered managers. The server refuses every request:
     * nothing is given to them.
     */
    public void takeLicenseFromNetwork(String uuid) {
    }
}

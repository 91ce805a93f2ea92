// Stand-in for Face++ (Megvii) com.megvii.idcardlib.IDCardScanActivity, the camera ID-card scanner.
// The scanner needs the Face++ engine and a licence, neither of which exists here: it returns RESULT_CANCELED.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

// Stand-in for Face++ (Megvii) com.megvii.livenesslib.LivenessActivity, the camera liveness detector.
// It needs the Face++ engine and a licence, neither of which exists here: it returns RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

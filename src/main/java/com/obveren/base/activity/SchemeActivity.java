/*
 * Receives incoming uri intents. On each resume it passes the intent's data uri to UrlRouter and
 * reports any exception the router throws. It then always finishes, whether or not routing
 * succeeded.
 */
package com.obveren.base.activity;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.ErrorReporter;

public class SchemeActivity extends BaseActivity2 {

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        try {
            UrlRouter.open(this, getIntent().getData());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        finish();
    }
}

/*
 * Router service "toAccountDetail" runs the shared data-migration check with a loading dialog
 * built on the request's context. The account detail fragment is then started inside a fragment
 * host activity from the runnable handed to that check.
 */
package com.obveren.taiheapp.bridge.route;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.module.finance.fragment.invest.AccountDetailFragment;

@ServiceName(value = "toAccountDetail")
public class AccountDetailRoute implements ServiceHandler {

    @Override
    public void handle(final ServiceRequest request) {
        // The request context serves both the dialog and the fragment start. The flags here are
        // true, true, whereas the account manager scheme passes false, true to the same check.
        AuthDataMigrationDialog.checkDataMigration(request.getContext(),
                new LoadingDialog2(request.getContext()), true, true, new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() throws Exception {
                        FragmentHostActivity.startFragment(request.getContext(), AccountDetailFragment.newInstance());
                    }
                });
    }
}

/*
 * Shows the user's available T-coin balance, plus a scrolling notice when some coins are about to
 * expire, using data fetched from FinanceApi.getRichCoinInfo. When the root view is first built,
 * setup registers the page, wires the bill and about links, and shows a loading view whose retry
 * action reloads the data. Every resume reloads the data. On success the loading view hides, the
 * result is stored in tcoinInfo and the views are refreshed. On failure the error appears in the
 * loading view and in a toast. The about link opens the URL from the last successful load.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RichCoinInfo;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.TextFormatter;
import com.obveren.finance.widget.BtnRunningWithNoFocusView;

public class TcoinFragment extends AutoRefreshFragment {
    private LoadingHelper loadingHelper;
    private RichCoinInfo tcoinInfo;
    private BtnRunningWithNoFocusView runTextView;
    private TextView coinNumText;

    public static Fragment newInstance() {
        return new TcoinFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept and reused when the view is re-created, so initViews, with its
        // registration and listeners, runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        EventRegistry.register("我的T币", this);
        runTextView = (BtnRunningWithNoFocusView) findView(R.id.tcoin_runTxt);
        coinNumText = (TextView) findView(R.id.coin_num_txt);
        setClickListener(this, R.id.coin_bill_txt, R.id.coin_about_txt);
        // This runnable is the loading helper's retry action, so a retry from the error state
        // sends the same request again.
        loadingHelper = LoadingHelper.create(findView(R.id.loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                loadTcoinInfo();
            }
        });
        // Loading stays visible until the first response arrives; the request itself is sent from
        // onResumeSafe.
        loadingHelper.showLoading();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads on every resume, including when returning from the bill list that was pushed
        // onto the back stack.
        loadTcoinInfo();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.coin_bill_txt) {
            replaceFragmentNeedToStack(new TcoinListFragment());
        } else if (id == R.id.coin_about_txt) {
            // A network type of -1 is treated as no connection. The web page opens only when
            // connected and after at least one successful load; otherwise the tap does nothing
            // beyond the toast.
            if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                ToastUtils2.show("请检查网络连接");
            } else if (tcoinInfo != null) {
                PageRouter.openWebPage(getActivity(), "关于T币", tcoinInfo.aboutRichCoin);
            }
        }
    }

    private void loadTcoinInfo() {
        run(FinanceApi.getRichCoinInfo(), new HttpCallback<RichCoinInfo>() {
            @Override
            public void onSuccess(RichCoinInfo richCoinInfo) {
                loadingHelper.hide();
                // A null body keeps any earlier tcoinInfo. The "0" stays on screen only when no
                // earlier info exists, because updateViews overwrites it otherwise.
                if (richCoinInfo != null) {
                    tcoinInfo = richCoinInfo;
                } else {
                    coinNumText.setText("0");
                }
                updateViews();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                // Failure leaves tcoinInfo and the balance text as they were.
                loadingHelper.showError(errorCode, errorMessage);
                ToastUtils2.show(errorMessage);
            }
        });
    }

    private void updateViews() {
        if (tcoinInfo != null) {
            coinNumText.setText(tcoinInfo.avaRichCoin);
            // overdueRichCoin must hold a decimal integer string, since parseInt throws on
            // anything else.
            int dueNum = Integer.parseInt(tcoinInfo.overdueRichCoin);
            // For example, "3" gives "有3个T币即将过期(截至<formatted date>),请尽快使用" and shows the notice. A
            // count of 0 or less leaves the notice's visibility untouched.
            if (dueNum > 0) {
                runTextView.setText("\t有" + dueNum + "个T币即将过期(截至" + TextFormatter.formatDateString(tcoinInfo.overdueDate) + "),请尽快使用");
                runTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached only while no load has succeeded yet.
            runTextView.setVisibility(View.GONE);
        }

    }
}

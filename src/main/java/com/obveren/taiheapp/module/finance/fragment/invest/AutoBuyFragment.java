/*
 * Lets the user turn automatic transfer on or off with a switch. The current setting comes from
 * the fragment arguments or, when absent, from the autoPurchase request with "2". Turning the
 * switch on reveals the detail panel, and the save button then sends "1". Turning it off sends
 * "0", but only after it has been turned on at least once since the view was built. Either save
 * shows a toast and pops the back stack on success. The agreement text opens a web page whose URL
 * comes from whichever model is available.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.SlipButton;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestEqAutoBuyInfoModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;

/**
 * 自动转入
 */

public class AutoBuyFragment extends BaseFragment2 {
    private InvestEqAutoBuyInfoModel autoBuyInfo;
    /**
     * Filled only when no model came in through the arguments. The agreement link falls back to
     * it.
     */
    private InvestEqAutoBuyInfoModel fetchedAutoBuyInfo;
    public static final String ARG_AUTO_BUY_INFO = "autoBuyInfo";
    private SlipButton autoBuySwitch;
    private LinearLayout onDetailLayout;
    private TextView offText;
    private Button saveButton;
    private TextView agreementText;
    private LoadingDialog2 loadingDialog;
    /**
     * Starts true in initViews and is cleared the first time the switch is turned on. For example,
     * if the saved state is on and the user turns the switch off without first turning it on, no
     * "0" request is sent.
     */
    private boolean suppressSave;

    public static AutoBuyFragment newInstance() {
        Bundle args = new Bundle();
        AutoBuyFragment fragment = new AutoBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the model through the arguments bundle, so initViews can skip the network fetch.
     */
    public static AutoBuyFragment newInstance(InvestEqAutoBuyInfoModel mInvestEqAutoBuyInfoModel) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_AUTO_BUY_INFO, mInvestEqAutoBuyInfoModel);
        AutoBuyFragment fragment = new AutoBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_equ_detail_autobuy, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews(View view) {
        EventRegistry.register("自动转入", this);
        // Both factories set arguments, so getArguments is non-null here. The no-argument factory
        // leaves the model null, which triggers loadAutoBuyInfo.
        autoBuyInfo = getArguments().getParcelable(ARG_AUTO_BUY_INFO);
        suppressSave = true;
        offText = findView(R.id.equ_autobuy_off_text);
        onDetailLayout = findView(R.id.equ_autobuy_on_text);
        autoBuySwitch = findView(R.id.equ_autobuy_slipbtn);
        autoBuySwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean isChgRight) {
                if (isChgRight) {
                    suppressSave = false;
                    onDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    onDetailLayout.setVisibility(View.GONE);
                    if (!suppressSave) {
                        suppressSave = false;
                        saveAutoBuy("0");
                    }
                }
            }
        });
        saveButton = findView(R.id.equ_autobuy_btn);
        saveButton.setOnClickListener(this);
        agreementText = findView(R.id.equ_autobuy_txt);
        agreementText.setOnClickListener(this);
        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setCancelable(false);
        // unlocks "0" sets the switch off and "1" sets it on. Any other value leaves the switch as
        // the layout defines it.
        if (autoBuyInfo != null) {
            if (autoBuyInfo.getUnlocks().equals("0")) {
                autoBuySwitch.setHistoryChosen(false);
            } else if (autoBuyInfo.getUnlocks().equals("1")) {
                autoBuySwitch.setHistoryChosen(true);
            }
            offText.setText(autoBuyInfo.getDescription());
        } else {
            loadAutoBuyInfo();
        }
    }

    /**
     * Shows a non-cancelable dialog while fetching. A failure only shows a toast, so the switch
     * and description stay at their defaults.
     */
    private void loadAutoBuyInfo() {
        loadingDialog.show();
        InvestEqApi.autoPurchase("2", new HttpCallback<InvestEqAutoBuyInfoModel>() {
            @Override
            public void onSuccess(InvestEqAutoBuyInfoModel model) {
                loadingDialog.dismiss();
                fetchedAutoBuyInfo = model;
                if (model.getUnlocks().equals("0")) {
                    autoBuySwitch.setHistoryChosen(false);
                } else if (model.getUnlocks().equals("1")) {
                    autoBuySwitch.setHistoryChosen(true);
                }
                offText.setText(model.getDescription());
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.equ_autobuy_btn:
                saveAutoBuy("1");
                break;
            case R.id.equ_autobuy_txt:
                // With no model yet, because the fetch is pending or failed, the link does
                // nothing. The argument model takes precedence over the fetched one.
                if (autoBuyInfo == null && fetchedAutoBuyInfo == null) {
                    break;
                }
                startActivity(WebViewActivity.createIntent(
                        getActivity(),
                        "e取自动转入服务协议",
                        autoBuyInfo == null ? fetchedAutoBuyInfo.getUrl(): autoBuyInfo.getUrl())
                );
                break;
        }
    }
    /**
     * Sends the on/off value directly, without the loading dialog. On success it shows a toast and
     * leaves the screen. On failure it shows the server message and stays.
     */
    private void saveAutoBuy(String working) {
        InvestEqApi.autoPurchase(working, new HttpCallback<InvestEqAutoBuyInfoModel>() {
            @Override
            public void onSuccess(InvestEqAutoBuyInfoModel model) {
                ToastUtils2.show("保存成功！");
                getFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }

    private void submitAutoBuy(String working) {
        try {
            working = CryptoUtils.encrypt(working);
        } catch (Exception e) {
            Logger.error(e);
        }
        loadingDialog.show();
        InvestEqApi.autoPurchase(working, new HttpCallback<InvestEqAutoBuyInfoModel>() {
            @Override
            public void onSuccess(InvestEqAutoBuyInfoModel model) {
                loadingDialog.dismiss();
                ToastUtils2.show("设置成功！"+ model.getUnlocks());
                popFragment();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

}

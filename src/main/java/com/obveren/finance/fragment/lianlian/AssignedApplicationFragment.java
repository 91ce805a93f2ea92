/*
 * Lets the user choose how many shares of an investment to transfer and submits the request. Views
 * are inflated and wired once. loadApplyInfo then fetches the transfer details into applyInfo,
 * which every later step reads. Until that arrives, the amount is not computed and submit does
 * nothing. The shown amount is shares times unit price, recomputed on every edit. On submit, the
 * count is checked against the transferable total and the application is posted. The result either
 * opens the returned page or shows a toast, and then the activity closes.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.router.web.page.PageRouter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.ItemInvestDetailModel;
import com.obveren.finance.api.model.UrlModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 债权转让申请：按可转让份数填写转出份数，提交后打开服务端返回的确认页
 */
public class AssignedApplicationFragment extends AutoRefreshFragment {
    /**
     * Both arguments are read only when the details are requested, so newInstance must be used to
     * create this fragment.
     */
    private static final String ARG_INVEST_ID = "investId";
    private static final String ARG_TYPE = "type";

    private ItemInvestDetailModel applyInfo;
    private EditText shareInput;
    private TextView amountText;
    private LoadingDialog2 progressDialog;

    public static AssignedApplicationFragment newInstance(String investId, String type) {
        Bundle args = new Bundle();
        args.putString(ARG_INVEST_ID, investId);
        args.putString(ARG_TYPE, type);
        AssignedApplicationFragment fragment = new AssignedApplicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is reused when the view is recreated, so initViews and the detail request run
        // only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_assigned_application, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        setText(R.id.toolbar_title, "申请转让");
        shareInput = (EditText) findView(R.id.financeAssignShareInput);
        shareInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        shareInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits before the details arrive are ignored, because updateAmount needs
                // applyInfo.unitPrice.
                if (applyInfo != null) {
                    updateAmount();
                }
            }
        });
        amountText = (TextView) findView(R.id.financeAssignAmount);
        // Must exist before loadApplyInfo, which shows it straight away.
        progressDialog = new LoadingDialog2(getActivity());
        setClickListener(this, R.id.toolbar_back_btn, R.id.financeAssignSubmit);
        loadApplyInfo();
    }

    private void loadApplyInfo() {
        progressDialog.show();
        run(FinanceApi.getAssignmentApplyInfo(getArguments().getString(ARG_INVEST_ID), getArguments().getString(ARG_TYPE)),
                new HttpCallback<ItemInvestDetailModel>() {
                    @Override
                    public void onSuccess(ItemInvestDetailModel info) {
                        progressDialog.dismiss();
                        // Assigned before shareInput.setText below, so the text watcher already
                        // sees applyInfo and updates the amount.
                        applyInfo = info;
                        setText(R.id.financeAssignTitle, info.itemTitle);
                        setText(R.id.financeAssignRate, NumberFormats.formatSafe(info.itemRate) + "%");
                        setText(R.id.financeAssignShares, info.transferSharePortion);
                        setText(R.id.financeAssignUnitPrice, NumberFormats.formatSafe(info.unitPrice));
                        setText(R.id.financeAssignFeeRate, NumberFormats.formatSafe(info.feeRate) + "%");
                        // Pre-fills the input with the full transferable share count.
                        shareInput.setText(info.transferSharePortion);
                        updateAmount();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        progressDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
    }

    private void updateAmount() {
        int shares = NumberFormats.parseIntSafe(shareInput.getText().toString());
        // Example: 3 shares at a unit price of "100.5" gives 301.5, which is then formatted for
        // display.
        amountText.setText(NumberFormats.formatBoxedDouble(shares * NumberFormats.parseDoubleSafe(applyInfo.unitPrice)));
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            getActivity().finish();
        } else if (id == R.id.financeAssignSubmit && applyInfo != null) {
            String shareText = shareInput.getText().toString();
            int shares = NumberFormats.parseIntSafe(shareText);
            // An empty input or a count of zero or less is rejected before the upper bound is
            // checked.
            if (TextUtils.isEmpty(shareText) || shares <= 0) {
                ToastUtils2.show("请输入转出份数");
            } else if (shares > NumberFormats.parseIntSafe(applyInfo.transferSharePortion)) {
                ToastUtils2.show("转出份数不能超过可转让份数");
            } else {
                // Refreshes the shown amount so it matches the price submit computes with the same
                // formula.
                updateAmount();
                submit(shares);
            }
        }
    }

    private void submit(int shares) {
        // Recomputed from the share count instead of read from amountText, so the price sent is
        // always shares times unit price.
        String price = NumberFormats.formatBoxedDouble(shares * NumberFormats.parseDoubleSafe(applyInfo.unitPrice));
        progressDialog.show();
        // The share count is sent as a string. The final argument is passed as null.
        run(FinanceApi.applyAssignment(applyInfo.investId, applyInfo.itemType, applyInfo.itemTransferType, price, shares + "", null),
                new HttpCallback<UrlModel>() {
                    @Override
                    public void onSuccess(UrlModel result) {
                        progressDialog.dismiss();
                        if (result != null && !TextUtils.isEmpty(result.url)) {
                            PageRouter.open(getActivity(), "申请转让", result.url);
                        } else {
                            ToastUtils2.show("转让申请已提交");
                        }
                        // The activity closes whether a page was opened or only the toast was
                        // shown.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        // On failure the page stays open with its input kept, so the user can
                        // retry.
                        progressDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
    }
}

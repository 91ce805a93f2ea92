/*
 * Shows the invoice-type tabs, loads the shops' allowed invoice types and the user's last invoice,
 * and hides the tabs for unsupported types. It selects the last-used type if it is still allowed,
 * otherwise the first allowed one. Each selection swaps in the child form fragment for that type.
 * On commit, it reads the content label from the child's view and lets the child submit, with a
 * wrapper forwarding the result to the listener set by the caller.
 */
package com.obveren.shopping.component.invoice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.request.BillRequest;

import java.util.ArrayList;

/**
 * 发票信息：普通发票、电子发票、增值税专用发票（按店铺支持的类型显示），确定后把选择的发票回传给订单确认页
 */
public class InvoiceFragment extends BaseFragment2 {
    private static final String ARG_SHOP_IDS = "shop_ids";
    private static final String ARG_FIRST = "first";
    /**
     * TYPES and TYPE_VIEWS are parallel arrays: index i pairs a type code with its tab view. Every
     * loop here relies on both arrays having the same order and length.
     */
    private static final String[] TYPES = {"NORMAL", "ELEC", "VAT"};
    private static final int[] TYPE_VIEWS = {R.id.invoice_type_normal, R.id.invoice_type_elec, R.id.invoice_type_vat};

    private InvoiceListener listener;
    private LoadingHelper loadingHelper;
    private BillInfoModel billInfo;
    /**
     * The content labels passed to each child form. They are rebuilt on every successful load and
     * always hold at least one entry afterwards.
     */
    private ArrayList<String> contents = new ArrayList<>();
    /**
     * The type whose child form is shown. A tap on that same tab is ignored, so the form is not
     * rebuilt.
     */
    private String selectedType;

    public interface InvoiceListener {
        /**
         * @param receiptTitleType   NORMAL、ELEC、VAT
         * @param receiptTitleText   发票抬头
         * @param receiptDetailType  抬头类型（1 个人，2 单位）
         */
        void onInvoiceChanged(String receiptTitleType, String receiptTitleText, String receiptDetailType);

        /**
         * Both default methods route to onInvoiceChanged, so an implementer only needs to override
         * that one method.
         */
        default void onInvoiceSubmitted(String receiptTitleType, String receiptTitleText, String receiptDetailType) {
            onInvoiceChanged(receiptTitleType, receiptTitleText, receiptDetailType);
        }

        default void onSubmit(String receiptTitleType, String receiptTitleText, String receiptDetailType) {
            onInvoiceChanged(receiptTitleType, receiptTitleText, receiptDetailType);
        }
    }

    /**
     * @param shopIds      以","分隔的店铺id
     * @param isFirstEnter 本次下单第一次进入
     */
    public static InvoiceFragment newInstance(String shopIds, boolean isFirstEnter) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_IDS, shopIds);
        args.putBoolean(ARG_FIRST, isFirstEnter);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(InvoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_invoice;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setText(R.id.titleTxt, "发票信息");
        setClickListener(this, R.id.title_back, R.id.invoice_type_normal, R.id.invoice_type_elec, R.id.invoice_type_vat, R.id.invoice_commit);
        // The error view's retry runs the same request again. The first request is started by hand
        // right after the loading view is shown.
        loadingHelper = LoadingHelper.create(findView(R.id.invoice_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadInvoiceInfo();
            }
        });
        loadingHelper.showLoading();
        loadInvoiceInfo();
    }

    private void loadInvoiceInfo() {
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        run(BillRequest.getInvoiceInfo(getArguments().getString(ARG_SHOP_IDS)), new HttpCallback<BillInfoModel>() {
            @Override
            public void onSuccess(BillInfoModel result) {
                loadingHelper.hide();
                billInfo = result;
                contents.clear();
                if (result != null && result.shopInvoice != null && result.shopInvoice.invoiceContent != null) {
                    for (BillInfoModel.ShopInvoiceBean.InvoiceContentBean content : result.shopInvoice.invoiceContent) {
                        contents.add(content.text);
                    }
                }
                // If the server sends no content, a single default label is added, so each child
                // form has at least one option.
                if (contents.isEmpty()) {
                    contents.add("商品明细");
                }
                // first is the earliest allowed type in TYPES order. For example, if the shop
                // allows only ELEC and VAT, the NORMAL tab is hidden and first is "ELEC".
                String first = null;
                for (int i = 0; i < TYPES.length; i++) {
                    boolean supported = isSupported(TYPES[i]);
                    findView(TYPE_VIEWS[i]).setVisibility(supported ? View.VISIBLE : View.GONE);
                    if (supported && first == null) {
                        first = TYPES[i];
                    }
                }
                // The user's previous type wins only while it is still allowed. With last "VAT"
                // and a shop allowing NORMAL and ELEC, the selection falls back to "NORMAL".
                String last = billInfo != null && billInfo.userInvoice != null ? billInfo.userInvoice.invoiceType : null;
                selectType(last != null && isSupported(last) ? last : first);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.showError(code, message);
            }
        });
    }

    /**
     * When the server sends no type list, every type counts as allowed, so all tabs stay visible.
     */
    private boolean isSupported(String type) {
        return billInfo == null || billInfo.shopInvoice == null || billInfo.shopInvoice.invoiceType == null
                || billInfo.shopInvoice.invoiceType.contains(type);
    }

    private void selectType(String type) {
        // A null type occurs when no type is allowed. Then no tab is selected and no child form is
        // added.
        if (type == null) {
            return;
        }
        selectedType = type;
        for (int i = 0; i < TYPES.length; i++) {
            findView(TYPE_VIEWS[i]).setSelected(TYPES[i].equals(type));
        }
        // billId is 0 when the user has no previous invoice.
        int billId = billInfo != null && billInfo.userInvoice != null ? billInfo.userInvoice.invoiceId : 0;
        boolean first = getArguments().getBoolean(ARG_FIRST);
        Fragment fragment;
        // Each branch uses the overload that takes billInfo only when the data has loaded. The VAT
        // form also gets three empty strings.
        if ("ELEC".equals(type)) {
            fragment = billInfo == null ? ElectronicInvoiceFragment.newInstance(billId, contents)
                    : ElectronicInvoiceFragment.newInstance(billId, billInfo, contents);
        } else if ("VAT".equals(type)) {
            fragment = billInfo == null ? BillOfZzsFragment.newInstance(billId, contents, "", "", "")
                    : BillOfZzsFragment.newInstance(billId, billInfo, contents, "", "", "");
        } else {
            fragment = billInfo == null ? CommonInvoiceFragment.newInstance(billId, first, contents)
                    : CommonInvoiceFragment.newInstance(billId, first, billInfo, contents);
        }
        // The commit runs at once, so the container holds the new form before commit() looks it
        // up. Allowing state loss lets this run from a network callback after the state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.invoice_container, fragment).commitNowAllowingStateLoss();
    }

    private void commit() {
        // Until a form has been added and its view built, commit does nothing.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.invoice_container);
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        // Each child layout must contain a TextView with id bill_content_title, because its text
        // is read as the invoice content.
        String content = ((TextView) fragment.getView().findViewById(R.id.bill_content_title)).getText().toString();
        // The wrapper overrides only onInvoiceChanged, so whichever of the three callbacks a child
        // calls ends up in listener.onInvoiceChanged. A null listener drops the result.
        InvoiceListener callback = new InvoiceListener() {
            @Override
            public void onInvoiceChanged(String receiptTitleType, String receiptTitleText, String receiptDetailType) {
                if (listener != null) {
                    listener.onInvoiceChanged(receiptTitleType, receiptTitleText, receiptDetailType);
                }
            }
        };
        // The child is sent to its own submit method by its class. A fragment of any other class
        // is ignored.
        if (fragment instanceof CommonInvoiceFragment) {
            ((CommonInvoiceFragment) fragment).submit(content, callback);
        } else if (fragment instanceof ElectronicInvoiceFragment) {
            ((ElectronicInvoiceFragment) fragment).submit(content, callback);
        } else if (fragment instanceof BillOfZzsFragment) {
            ((BillOfZzsFragment) fragment).submit(content, callback);
        }
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().finish();
        } else if (id == R.id.invoice_commit) {
            commit();
        } else {
            // Only a tap on a type tab that is not already selected switches the form.
            for (int i = 0; i < TYPE_VIEWS.length; i++) {
                if (TYPE_VIEWS[i] == id && !TYPES[i].equals(selectedType)) {
                    selectType(TYPES[i]);
                }
            }
        }
    }
}

/*
 * Runs the form for a regular (non-electronic) invoice inside a BaseFragment2 screen and sends it
 * to the server for one bill. A newInstance factory packs the bill id, a first-entry flag, the
 * content titles and an optional saved BillInfoModel into arguments, and initViews reads them back
 * and hands off to applyInvoiceData to preset the form. Clicks switch between person and company
 * mode by updating invoiceType, the checkboxes and section visibility. The host calls submit,
 * which validates the fields for the current mode and then calls submitBill, whose HTTP callback
 * reports back through the stored listener.
 */
package com.obveren.shopping.component.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.bean.InvoiceResult;
import com.obveren.shopping.model.request.BillRequest;
import com.obveren.shopping.widget.InvoiceContentDialog;

import java.util.ArrayList;

public class CommonInvoiceFragment extends BaseFragment2 {
    /**
     * Argument keys shared by the newInstance factories, which write them, and by initViews and
     * applyInvoiceData, which read them back.
     */
    public static final String MODEL_KEY = "model";
    public static final String LIST_KEY = "list";
    public static final String ID_KEY = "id";
    private static final String FIRST_ENTER_KEY = "isFirstEnter";

    /**
     * These values are sent to the server as the invoice type and passed back to the listener as
     * the strings "1" or "2".
     */
    private static final int TYPE_PERSON = 1;
    private static final int TYPE_COMPANY = 2;

    private   TextView        contentTitle;
    private   CheckBox        personCheckBox;
    private   CheckBox        companyCheckBox;
    private   ClearEditText   selfNameEdit;
    private   ClearEditText   companyNameEdit;
    private   ClearEditText   codeEdit;
    private   ClearEditText   addressEdit;
    private   ClearEditText   telEdit;
    private   ClearEditText   bankNameEdit;
    private   ClearEditText   bankNumEdit;
    private   BillInfoModel   billInfo;
    private   ArrayList<String> titles;//发票部分集合
    private   LoadingDialog2    loadingDialog;
    /**
     * Written by applyInvoiceData and by the type checkboxes, and read by submit and submitBill to
     * choose which name field and which checks apply.
     */
    private   int               invoiceType = TYPE_PERSON;
    private   int               billId      = 0;

    /**
     * No model is stored, so billInfo reads back as null and applyInvoiceData only applies the
     * person-mode defaults.
     */
    public static CommonInvoiceFragment newInstance(int billId, boolean isFirstEnter, ArrayList<String> titles) {
        CommonInvoiceFragment fragment = new CommonInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_KEY, billId);
        bundle.putBoolean(FIRST_ENTER_KEY, isFirstEnter);
        bundle.putStringArrayList(LIST_KEY, titles);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CommonInvoiceFragment newInstance(int billId, boolean isFirstEnter, BillInfoModel billInfo, ArrayList<String> titles) {
        CommonInvoiceFragment fragment = new CommonInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_KEY, billId);
        bundle.putBoolean(FIRST_ENTER_KEY, isFirstEnter);
        bundle.putSerializable(MODEL_KEY, billInfo);
        bundle.putStringArrayList(LIST_KEY, titles);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_bill_of_common;
    }

    @Override
    protected void initViews(View view) {
        contentTitle = (TextView) findView(R.id.bill_content_title);
        personCheckBox = (CheckBox) findView(R.id.bill_type_person);
        companyCheckBox = (CheckBox) findView(R.id.bill_type_company);
        selfNameEdit = (ClearEditText) findView(R.id.bill_type_name_of_self);
        companyNameEdit = (ClearEditText) findView(R.id.bill_type_name_of_company);
        codeEdit = (ClearEditText) findView(R.id.bill_of_common_code);
        addressEdit = (ClearEditText) findView(R.id.bill_of_common_address);
        telEdit = (ClearEditText) findView(R.id.bill_of_common_tel);
        bankNameEdit = (ClearEditText) findView(R.id.bill_of_common_bank_name);
        bankNumEdit = (ClearEditText) findView(R.id.bill_of_common_bank_num);
        // If arguments are missing, titles stays null and the next line throws, so callers must go
        // through newInstance with a list that has at least one entry.
        if (getArguments() != null) {
            billId = getArguments().getInt(ID_KEY);
            billInfo = (BillInfoModel) getArguments().getSerializable(MODEL_KEY);
            titles = getArguments().getStringArrayList(LIST_KEY);
        }
        contentTitle.setText(titles.get(0));

        loadingDialog = new LoadingDialog2(getActivity());
        setClickListener(this,
                R.id.bill_content_view, R.id.bill_type_person, R.id.bill_type_company, R.id.bill_more_down, R.id.bill_more_up);
        // The company-only section, the extra-details panel and its collapse control start hidden,
        // so only the expand control shows.
        setGone(R.id.bill_type_company_view, R.id.bill_more_view, R.id.bill_more_up);
        // Must run after the views are found and the arguments are read, because it writes into
        // those edits using billInfo.
        applyInvoiceData();
    }

    private void applyInvoiceData() {
        // On first entry the form always starts in person mode, whatever the saved action is.
        if (getArguments().getBoolean(FIRST_ENTER_KEY)) {
            invoiceType = TYPE_PERSON;
            personCheckBox.setChecked(true);
            companyCheckBox.setChecked(false);
            selfNameEdit.setHint("请输入个人名称");
            // The default text means the person-name check in submit passes unless the user clears
            // the field; a saved action of 1 overwrites it.
            selfNameEdit.setText("个人");
            setGone(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
            setVisiable(R.id.bill_type_name_of_self);
            if (null != billInfo && null != billInfo.userInvoice) {
                if (billInfo.userInvoice.action == 1) {
                    selfNameEdit.setText(billInfo.userInvoice.invoiceName);
                } else if (billInfo.userInvoice.action == 2) {
                    // With action 2 the company name is filled in, but that field stays hidden
                    // because the mode remains person.
                    companyNameEdit.setText(billInfo.userInvoice.invoiceName);
                }
                codeEdit.setText(billInfo.userInvoice.taxpayerIdNumber);
                addressEdit.setText(billInfo.userInvoice.regAddr);
                telEdit.setText(billInfo.userInvoice.regTel);
                bankNameEdit.setText(billInfo.userInvoice.openBank);
                bankNumEdit.setText(billInfo.userInvoice.bankAccount);
            }
        } else {
            // On later entries, person mode is set first as the fallback; the saved action then
            // decides the mode, so 2 switches to company and any other value keeps person.
            invoiceType = TYPE_PERSON;
            personCheckBox.setChecked(true);
            companyCheckBox.setChecked(false);
            selfNameEdit.setHint("请输入个人名称");
            setGone(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
            if (null != billInfo && null != billInfo.userInvoice) {
                if (billInfo.userInvoice.action == 1) {
                    invoiceType = TYPE_PERSON;
                    personCheckBox.setChecked(true);
                    companyCheckBox.setChecked(false);
                    selfNameEdit.setText(billInfo.userInvoice.invoiceName);
                    setGone(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
                    setVisiable(R.id.bill_type_name_of_self);
                } else if (billInfo.userInvoice.action == 2) {
                    invoiceType = TYPE_COMPANY;
                    personCheckBox.setChecked(false);
                    companyCheckBox.setChecked(true);
                    companyNameEdit.setText(billInfo.userInvoice.invoiceName);
                    setVisiable(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
                    setGone(R.id.bill_type_name_of_self);
                }
                // The tax, address, phone and bank fields are copied for every saved action value,
                // not only 1 or 2.
                codeEdit.setText(billInfo.userInvoice.taxpayerIdNumber);
                addressEdit.setText(billInfo.userInvoice.regAddr);
                telEdit.setText(billInfo.userInvoice.regTel);
                bankNameEdit.setText(billInfo.userInvoice.openBank);
                bankNumEdit.setText(billInfo.userInvoice.bankAccount);
            }
        }


    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.bill_content_view) {
            // The dialog always preselects the first title, not the one currently shown.
            InvoiceContentDialog dialog = new InvoiceContentDialog(getActivity(), titles, titles.get(0));
            dialog.setOnContentSelectListener(new InvoiceContentDialog.ContentSelectListener() {
                @Override
                public void onContentSelected(String content) {
                    // The choice only changes this label; submit takes its title from the caller's
                    // argument, not from this view.
                    contentTitle.setText(content);
                }
            });
            dialog.show();
        } else if (id == R.id.bill_type_person) {
            invoiceType = TYPE_PERSON;
            personCheckBox.setChecked(true);
            companyCheckBox.setChecked(false);
            selfNameEdit.setHint("请输入个人名称");
            setGone(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
            setVisiable(R.id.bill_type_name_of_self);
        } else if (id == R.id.bill_type_company) {
            invoiceType = TYPE_COMPANY;
            personCheckBox.setChecked(false);
            companyCheckBox.setChecked(true);
            companyNameEdit.setHint("请输入单位名称");
            setVisiable(R.id.bill_type_company_view, R.id.bill_type_name_of_company);
            setGone(R.id.bill_type_name_of_self);
        } else if (id == R.id.bill_more_down) {
            setVisiable(R.id.bill_more_view, R.id.bill_more_up);
            setGone(R.id.bill_more_down);
        } else if (id == R.id.bill_more_up) {
            setVisiable(R.id.bill_more_down);
            setGone(R.id.bill_more_up, R.id.bill_more_view);
        }
    }

    /**
     * Replaced on every submit call and read only when the request succeeds.
     */
    private InvoiceFragment.InvoiceListener callback;

    /**
     * Checks run in order and stop at the first failure with a toast and no request; person mode
     * needs only a name, while company mode needs a name and then a tax code.
     */
    public void submit(final String title, InvoiceFragment.InvoiceListener listener) {
        callback = listener;
        // header is always set before submitBill runs, because each branch assigns it before
        // checking it.
        String header = null;
        if (invoiceType == TYPE_PERSON) {
            header = selfNameEdit.getText().toString();
            if (selfNameEdit.getText().toString().isEmpty()) {
                ToastUtils2.show("请输入发票抬头");
                return;
            }
        } else {
            header = companyNameEdit.getText().toString();
            if (companyNameEdit.getText().toString().isEmpty()) {
                ToastUtils2.show("请输入发票抬头");
                return;
            }
            if (codeEdit.getText().toString().isEmpty()) {
                ToastUtils2.show("请输入纳税人识别码");
                return;
            }
        }
        submitBill(title, header);
    }

    private void submitBill(String title, final String header) {
        loadingDialog.show();
        // Arguments are positional, so their order must match BillRequest.submitInvoice; the
        // constant 1 and the empty strings fill slots this form does not collect.
        run(BillRequest.submitInvoice(billId, invoiceType, header, title, 1,
                bankNameEdit.getText().toString(),
                bankNumEdit.getText().toString(),
                "",
                codeEdit.getText().toString(),
                addressEdit.getText().toString(),
                telEdit.getText().toString(),
                "",
                "",
                "",
                "",
                "",
                ""),
                new HttpCallback<InvoiceResult>() {
                    @Override
                    public void onSuccess(InvoiceResult hbOrderBill) {
                        // The loading dialog is dismissed on both outcomes so it never stays on
                        // screen after a response.
                        loadingDialog.dismiss();
                        // The listener gets the tag "NORMAL", the header text and the type as "1"
                        // or "2", and then the host activity is closed.
                        callback.onInvoiceSubmitted("NORMAL", header, invoiceType + "");
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        loadingDialog.dismiss();
                        // On failure the server message is shown and the form keeps its input, so
                        // the user can submit again.
                        ToastUtils2.show(msg);
                    }
                });
    }
}

/*
 * Form for a VAT special invoice: the company's unit name, taxpayer code, registered address,
 * phone, bank and account, plus a receiver address. The arguments carry the invoice type, the list
 * of content options and a receiver name, phone and region. fillInvoiceInfo shows these, then
 * fills the form and receiver from a saved invoice model when one was passed. The receiver can
 * also be replaced by picking one in AddressActivity through BridgeActivity. The caller triggers
 * submit, which validates in order and posts a BillRequest; on success it reports back through the
 * given listener and finishes the activity.
 */
package com.obveren.shopping.component.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.component.address.AddressActivity;
import com.obveren.shopping.component.address.SelectAddressFragment;
import com.obveren.shopping.model.bean.AddressListModel;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.bean.InvoiceResult;
import com.obveren.shopping.model.request.BillRequest;
import com.obveren.shopping.widget.InvoiceContentDialog;

import java.util.ArrayList;

/**
 * BillOfZzsFragment:申请发票信息内容之增值税专用发票
 */

public class BillOfZzsFragment extends BaseFragment2 {

    public static final String KEY_TYPE = "type";
    public static final String KEY_MODEL = "model";
    public static final String KEY_ADDR_BEAN = "Addr_Bean";
    public static final String KEY_LIST = "list";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEL = "tel";
    public static final String KEY_REGION = "region";

    private TextView titleText, addressNameView, addressTelView, addressRegionView;
    private ClearEditText productNameEdit, taxpayerCodeEdit, addressEdit, telEdit, bankNameEdit, bankNumEdit;

    /**
     * Invoice type from the arguments, passed unchanged as the first BillRequest value.
     */
    private int type = 0;
    /**
     * Receiver data sent with the request. receiverAddress stays "" unless the saved invoice or
     * the picker supplies it, so a receiver taken only from the arguments is sent with an empty
     * detail line. receiverTel is loaded, but the request reads the phone from addressTelView.
     */
    private String receiverName = "", receiverTel = "", receiverAddress = "", receiverRegion = "";
    /**
     * Invoice content choices. initViews and the content dialog read index 0, so the list must
     * hold at least one entry.
     */
    private ArrayList<String> options;
    private BillInfoModel billInfo;
    private AddressListModel selectedAddress;
    private BillInfoModel.UserInvoiceBean.UserAddrBean userAddress;

    /**
     * Set by submit and used by doSubmit's success callback, so requests must go through submit.
     */
    private InvoiceFragment.InvoiceListener callback;
    private LoadingDialog2 loadingDialog;

    /**
     * Without a model, billInfo stays null and fillInvoiceInfo shows only the receiver built from
     * these strings.
     */
    public static BillOfZzsFragment newInstance(int type, ArrayList<String> options, String receiverName, String receiverTel, String receiverRegion) {
        BillOfZzsFragment fragment = new BillOfZzsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putStringArrayList(KEY_LIST, options);
        bundle.putString(KEY_NAME, receiverName);
        bundle.putString(KEY_TEL, receiverTel);
        bundle.putString(KEY_REGION, receiverRegion);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the saved invoice, which fillInvoiceInfo uses to prefill every company field and, when
     * its receiver is complete, to replace the receiver.
     */
    public static BillOfZzsFragment newInstance(int type, BillInfoModel billInfoModel, ArrayList<String> options,
                                                String receiverName, String receiverTel, String receiverRegion) {
        BillOfZzsFragment fragment = new BillOfZzsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putSerializable(KEY_MODEL, billInfoModel);
        bundle.putStringArrayList(KEY_LIST, options);
        bundle.putString(KEY_NAME, receiverName);
        bundle.putString(KEY_TEL, receiverTel);
        bundle.putString(KEY_REGION, receiverRegion);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_bill_of_zzs;
    }

    @Override
    protected void initViews(View rootView) {
        titleText = (TextView) findView(R.id.bill_content_title);
        productNameEdit = (ClearEditText) findView(R.id.bill_of_zzs_product_name);
        taxpayerCodeEdit = (ClearEditText) findView(R.id.bill_of_zzs_code);
        addressEdit = (ClearEditText) findView(R.id.bill_of_zzs_address);
        telEdit = (ClearEditText) findView(R.id.bill_of_zzs_tel);
        bankNameEdit = (ClearEditText) findView(R.id.bill_of_zzs_bank_name);
        bankNumEdit = (ClearEditText) findView(R.id.bill_of_zzs_bank_num);

        addressNameView = (TextView) findView(R.id.bill_of_zzs_of_address_name);
        addressTelView = (TextView) findView(R.id.bill_of_zzs_of_address_tel);
        addressRegionView = (TextView) findView(R.id.bill_of_zzs_of_address_region);

        if (getArguments() != null) {
            type = getArguments().getInt(KEY_TYPE);
            userAddress = (BillInfoModel.UserInvoiceBean.UserAddrBean) getArguments().getSerializable(KEY_ADDR_BEAN);
            billInfo = (BillInfoModel) getArguments().getSerializable(KEY_MODEL);
            options = getArguments().getStringArrayList(KEY_LIST);
            receiverName = getArguments().getString(KEY_NAME);
            receiverTel = getArguments().getString(KEY_TEL);
            receiverRegion = getArguments().getString(KEY_REGION);
        }

        // The title starts as the first option; the content dialog can change it.
        titleText.setText(options.get(0));
        loadingDialog = new LoadingDialog2(getActivity());

        // The hint is shown by default, and fillInvoiceInfo hides it once a receiver is known.
        setVisiable(R.id.bill_of_zzs_of_address_hint);
        setClickListener(this,
                R.id.bill_content_view,
                R.id.bill_of_zzs_address_view);

        //填充地址信息
        fillInvoiceInfo();
    }

    /**
     * 填充发票及收货地址信息
     */
    private void fillInvoiceInfo() {

        // All three strings must be non-empty to show a receiver. E.g. a name and phone with an
        // empty region keep the hint visible and leave the views as they are.
        if (!receiverName.isEmpty() && !receiverTel.isEmpty() && !receiverRegion.isEmpty()) {
            setGone(R.id.bill_of_zzs_of_address_hint);
            addressNameView.setText(receiverName);
            addressTelView.setText(receiverTel);
            addressRegionView.setText(receiverRegion);
        } else {
            setVisiable(R.id.bill_of_zzs_of_address_hint);
        }

        // Runs after the argument branch, so a saved invoice with a full receiver overrides the
        // receiver from the arguments. The region view then shows the region and detail address
        // joined with no separator.
        if (billInfo != null && billInfo.userInvoice != null) {
            productNameEdit.setText(billInfo.userInvoice.unitName);
            taxpayerCodeEdit.setText(billInfo.userInvoice.taxpayerIdNumber);
            addressEdit.setText(billInfo.userInvoice.regAddr);
            telEdit.setText(billInfo.userInvoice.regTel);
            bankNameEdit.setText(billInfo.userInvoice.openBank);
            bankNumEdit.setText(billInfo.userInvoice.bankAccount);

            if (!billInfo.userInvoice.receiverName.isEmpty() &&
                    !billInfo.userInvoice.receiverTel.isEmpty() &&
                    !billInfo.userInvoice.receiverRegion.isEmpty() &&
                    billInfo.userInvoice.receiverAddr != null) {

                // receiverTel is not reassigned here; the phone goes only to addressTelView, which
                // doSubmit reads.
                receiverName = billInfo.userInvoice.receiverName;
                receiverAddress = billInfo.userInvoice.receiverAddr;
                receiverRegion = billInfo.userInvoice.receiverRegion;

                addressNameView.setText(billInfo.userInvoice.receiverName);
                addressTelView.setText(billInfo.userInvoice.receiverTel);
                addressRegionView.setText(billInfo.userInvoice.receiverRegion + billInfo.userInvoice.receiverAddr);

                setGone(R.id.bill_of_zzs_of_address_hint);
            } else {
                setVisiable(R.id.bill_of_zzs_of_address_hint);
            }

        }
    }

    /**
     * Checks the six company fields in the order shown, then requires a receiver name. The first
     * empty one gets a toast and nothing is sent; e.g. a filled unit name with a blank taxpayer
     * code stops at the taxpayer toast. The listener is stored before validation, even when the
     * check fails.
     */
    public void submit(String remark, InvoiceFragment.InvoiceListener callback) {
        this.callback = callback;

        if (productNameEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入单位名称");
        } else if (taxpayerCodeEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入纳税人识别码");
        } else if (addressEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入注册地址");
        } else if (telEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入注册电话");
        } else if (bankNameEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入开户银行");
        } else if (bankNumEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入银行账户");
        } else if (receiverName.isEmpty()) {
            ToastUtils2.show("请选择收货地址");
        } else {
            doSubmit(remark);
        }
    }

    private void doSubmit(String remark) {
        // Shown before the request and dismissed in both callbacks.
        loadingDialog.show();
        // The company values are read from the edit fields at send time. The phone comes from
        // addressTelView, which holds the phone of whichever receiver was shown last.
        run(BillRequest.build(
                type,
                2,
                "",
                remark,
                1,
                bankNameEdit.getText().toString(),
                bankNumEdit.getText().toString(),
                productNameEdit.getText().toString(),
                taxpayerCodeEdit.getText().toString(),
                addressEdit.getText().toString(),
                telEdit.getText().toString(),
                "",
                "",
                receiverName,
                receiverRegion,
                receiverAddress,
                addressTelView.getText().toString()
        ), new HttpCallback<InvoiceResult>() {
            @Override
            public void onSuccess(InvoiceResult result) {
                loadingDialog.dismiss();
                // Reports "VAT", the unit name and "2" to the listener, which must be non-null,
                // and then finishes the host activity.
                callback.onSubmit("VAT", productNameEdit.getText().toString(), "2");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        super.onClickSafe(view);
        int id = view.getId();
        if (id == R.id.bill_content_view) {
            // The dialog gets the full list and its first entry. A selection changes only the
            // title text, which doSubmit does not send.
            InvoiceContentDialog dialog = new InvoiceContentDialog(getActivity(), options, options.get(0));
            dialog.setOnContentSelectListener(new InvoiceContentDialog.ContentSelectListener() {
                @Override
                public void onContentSelected(String content) {
                    titleText.setText(content);
                }
            });
            dialog.show();
        } else if (id == R.id.bill_of_zzs_address_view) {
            // Opens AddressActivity in select mode through BridgeActivity, whose callback delivers
            // the picked address here.
            BridgeActivity.start(AddressActivity.createIntent(getActivity(), AddressActivity.VALUE_SELECT_PAGE), new BridgeActivityCallback() {
                @Override
                public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
                    // The bridge activity is finished first, whatever the result code.
                    activity.finish();
                    if (resultCode == Activity.RESULT_OK) {
                        // A cancelled pick or a null entity leaves the current receiver unchanged.
                        AddressListModel entity = SelectAddressFragment.getAddressFromIntent(data);
                        if (entity != null) {
                            BillOfZzsFragment.this.selectedAddress = entity;
                            setGone(R.id.bill_of_zzs_of_address_hint);
                            BillOfZzsFragment.this.receiverName = entity.name;
                            BillOfZzsFragment.this.receiverAddress = entity.address;
                            // The region joins the province, city and district names, e.g. "A",
                            // "B" and "C" give "ABC"; the region view below also appends the
                            // detail address.
                            BillOfZzsFragment.this.receiverRegion = entity.provinceName + entity.cityName + entity.districtName;
                            BillOfZzsFragment.this.addressNameView.setText(entity.name);
                            // Only the view gets the picked phone, and doSubmit reads it from
                            // there.
                            BillOfZzsFragment.this.addressTelView.setText(entity.phone);
                            BillOfZzsFragment.this.addressRegionView.setText(entity.provinceName + entity.cityName + entity.districtName + receiverAddress);
                        }
                    }
                }
            });
        }
    }
}

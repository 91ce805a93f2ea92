/*
 * Collects delivery and purchase dates, a contact name, a phone number and a remark for the gift
 * entries handed over from GiftCustomFragment. It then submits them together through
 * GiftApi.submitGiftCustom. The entries arrive as a Parcelable list in the arguments and are
 * serialized to JSON once in initViews. Clicks on the date rows, the submit button and the phone
 * link are routed through onClickSafe. A submission runs only after every check in
 * validateAndSubmit passes, and a successful one finishes the hosting activity.
 */
package com.obveren.shopping.component.giftcustom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.GiftApi;
import com.obveren.shopping.model.bean.GiftCustomModel;
import com.obveren.shopping.widget.AddressPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftCustomOtherFragment extends BaseFragment2 {

    public static final String giftInfoKey = "gift_info";

    private TextView payDateView;
    private TextView purchaseDateView;

    private ClearEditText nameView;
    private ClearEditText phoneView;
    private EditText remarkView;

    private String giftJson;
    private LoadingDialog2 progressDialog;

    /**
     * The list is cast to ArrayList for the Bundle, so callers must pass an ArrayList of
     * Parcelable GiftCustomModel; otherwise the cast throws ClassCastException.
     */
    public static GiftCustomOtherFragment newInstance(List<GiftCustomModel> models) {
        GiftCustomOtherFragment fragment = new GiftCustomOtherFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(giftInfoKey, (ArrayList<GiftCustomModel>) models);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_gift_custom_of_other;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        EventRegistry.register("礼品定制", this);
        payDateView = (TextView) findView(R.id.gift_custom_pay_date);
        purchaseDateView = (TextView) findView(R.id.gift_custom_purchase_date);
        nameView = (ClearEditText) findView(R.id.gift_custom_name);
        phoneView = (ClearEditText) findView(R.id.gift_custom_phone);
        remarkView = (EditText) findView(R.id.gift_custom_remark);
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The separate hint view is hidden while the remark has any text and shown again
                // once it is cleared.
                if (!remarkView.getText().toString().isEmpty()) {
                    setGone(R.id.gift_custom_remark_hint);
                } else {
                    setVisiable(R.id.gift_custom_remark_hint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The JSON is built once here, so the request always sends the entries exactly as they
        // were when this screen opened.
        giftJson = new Gson().toJson(getArguments().getParcelableArrayList(giftInfoKey));
        progressDialog = new LoadingDialog2(getActivity());

        setClickListener(this, R.id.gift_custom_pay_date_view,
                R.id.gift_custom_purchase_date_view,
                R.id.gift_custom_commit,
                R.id.gift_custom_tel);
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        super.onClickSafe(view);
        final int id = view.getId();
        if (id == R.id.gift_custom_pay_date_view) {
            pickDate(payDateView);
        } else if (id == R.id.gift_custom_purchase_date_view) {
            pickDate(purchaseDateView);
        } else if (id == R.id.gift_custom_commit) {
            validateAndSubmit();
        } else if (id == R.id.gift_custom_tel) {
            dialService();
        }
    }

    /**
     * The picker reports year, month and day strings. Their 年, 月 and 日 suffixes are removed and
     * the parts are joined with hyphens, without zero padding. If any part is null, the target
     * view is set to an empty string.
     */
    private void pickDate(final TextView view) {
        AddressPickerDialog pickerDialog = AddressPickerDialog.newInstance();
        pickerDialog.setOnAddressSelectListener(new AddressPickerDialog.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(String year, String month, String day) {
                String dateStr = "";
                if (year != null && month != null && day != null) {
                    try {
                        dateStr = year.replace("年", "") + "-" + month.replace("月", "") + "-" + day.replace("日", "");
                    } catch (NumberFormatException exception) {
                        ErrorReporter.report(exception);
                    }
                }
                view.setText(dateStr);
            }
        });
        pickerDialog.show(getFragmentManager(), "");
    }

    private void validateAndSubmit() {
        // A date view that still shows "请选择" has never been given a picked date.
        if (payDateView.getText().toString().equals("请选择")) {
            ToastUtils2.show("请选择交付日期");
        } else if (purchaseDateView.getText().toString().equals("请选择")) {
            ToastUtils2.show("请选择采购日期");
        } else if (nameView.getText().toString().isEmpty()) {
            ToastUtils2.show("请填写联系人");
        } else if (phoneView.getText().toString().isEmpty()) {
            ToastUtils2.show("请填写电话号码");
        }else if (phoneView.getText().toString().length()<11){
            ToastUtils2.show("您输入的电话号码格式不正确");
        } else if (remarkView.getText().toString().length() > 300) {
            ToastUtils2.show("您已超出300个字数");
        } else {
            submitGift();
        }
    }

    private void dialService() {
        // Both buttons dismiss the dialog and clear the static AlertHelper.dialog reference, so
        // the next showDialog starts fresh.
        AlertHelper.showDialog(getActivity(), "400-000-0000", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
            }
        }, "拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                getActivity().startActivity(intent);
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
            }
        });
    }

    private void submitGift() {
        // The loading dialog is shown before the request and is dismissed in both the success and
        // failure callbacks.
        progressDialog.show();
        run(GiftApi.submitGiftCustom(giftJson, payDateView.getText().toString(),
                purchaseDateView.getText().toString(),
                nameView.getText().toString(),
                phoneView.getText().toString(),
                remarkView.getText().toString()), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                progressDialog.dismiss();
                ToastUtils2.show("提交成功!");
                // On success the whole activity is closed, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String message) {
                progressDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }
}

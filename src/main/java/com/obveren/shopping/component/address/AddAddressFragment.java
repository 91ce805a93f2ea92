/*
 * Collects a new shipping address: a contact name, a phone, a province, city and district picked
 * in AddressPickerDialog, and a detail line. It validates the input locally and posts it as an
 * AddAddressRequest. initViews wires the views and sets the default-address checkbox from the
 * boolean argument. onClickSafe sends the save button through validateInput, which copies the
 * field texts into the string fields, and then through submitAddress, which reads those fields
 * plus the region codes the picker stored. A successful save and the back action both replace this
 * fragment with ManageAddressFragment, passing on the same "page" argument.
 */
package com.obveren.shopping.component.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.request.AddAddressRequest;

public class AddAddressFragment extends BaseFragment2 {

    /**
     * Argument key for the boolean passed as isEdit; initViews reads it to decide whether the
     * default checkbox can be changed by the user.
     */
    public static final String KEY_DATA = "data";

    /**
     * Working copies of the form. validateInput refreshes the first four on each save attempt.
     * Only the region picker callback sets the three codes, so they stay null until a region is
     * picked.
     */
    private String personName, phone, regionValue, detailAddress, provinceCode, cityCode, districtCode;
    private ClearEditText personEdit;
    private ClearEditText phoneEdit;
    private TextView regionText, regionSelect;
    private EditText detailEdit;
    private CheckBox defaultCheck;
    private FrameLayout deleteLayout;
    private LoadingDialog2 loadingDialog;

    /**
     * flag is stored under "page" and later passed to ManageAddressFragment.newInstance on both
     * save and back, so it must stay in the arguments for this fragment's whole life.
     */
    public static AddAddressFragment newInstance(String flag, boolean isEdit) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putString("page", flag);
        args.putBoolean(KEY_DATA,isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_add_address;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setText(R.id.titleTxt, "新增收货地址");

        personEdit = (ClearEditText) findView(R.id.add_address_person);
        phoneEdit = (ClearEditText) findView(R.id.add_address_tel);
        regionText = (TextView) findView(R.id.add_address_txt);
        // The region starts with the picker prompt visible and the result text hidden. The picker
        // callback shows regionText, and validateInput reads regionText rather than the prompt.
        regionText.setVisibility(View.GONE);
        regionSelect = (TextView) findView(R.id.add_address_select);
        regionSelect.setVisibility(View.VISIBLE);
        detailEdit = (EditText) findView(R.id.add_address_details);

        defaultCheck = (CheckBox) findView(R.id.add_address_checkbox);
        // With isEdit true the checkbox starts unchecked and can be toggled; with false it is
        // forced to checked and cannot be clicked.
        if (getArguments().getBoolean(KEY_DATA)) {
            defaultCheck.setChecked(false);
            defaultCheck.setClickable(true);
        } else {
            defaultCheck.setChecked(true);
            defaultCheck.setClickable(false);
        }

        deleteLayout = (FrameLayout) findView(R.id.add_address_delete);
        // INVISIBLE rather than GONE hides the delete slot but keeps its space in the layout.
        deleteLayout.setVisibility(View.INVISIBLE);

        setClickListener(this,
                R.id.rightBtn,
                R.id.add_address_loction,
                R.id.title_back);

        // Created once here. onClickSafe shows it before the request, and both request callbacks
        // dismiss it.
        loadingDialog = new LoadingDialog2(getActivity());
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.rightBtn) {
            // The dialog is shown only after validation passes, so a rejected form never leaves a
            // spinner to dismiss.
            if (validateInput()) {
                loadingDialog.show();
                submitAddress();
            }
        } else if (id == R.id.add_address_loction) {
            AddressPickerDialog dialog = AddressPickerDialog.newInstance();
            dialog.setListener(new AddressPickerDialog.AddressSelectListener() {
                @Override
                public void onAddressSelected(String provinceId, String provinceName,
                                              String cityId, String cityName,
                                              String districtId, String districtName) {
                    regionText.setVisibility(View.VISIBLE);
                    regionSelect.setText("");

                    // Only the ids are kept for the request. The names are joined for display with
                    // no separator, e.g. "A", "B" and "C" show as "ABC".
                    AddAddressFragment.this.provinceCode = provinceId;
                    AddAddressFragment.this.cityCode = cityId;
                    AddAddressFragment.this.districtCode = districtId;

                    regionText.setText(provinceName + cityName + districtName);
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Checks the fields in order, stops at the first failure with a single toast, and returns true
     * only if all checks pass. It also fills personName, phone, regionValue and detailAddress,
     * which submitAddress depends on, so it must run first.
     */
    private boolean validateInput() {
        boolean isPass = false;
        // Spaces are stripped before the length check, so "A B" becomes "AB" (length 2) and passes
        // the 2 to 15 range, while "A" fails.
        personName = personEdit.getText().toString().replace(" ", "");
        phone = phoneEdit.getText().toString();
        regionValue = regionText.getText().toString();
        detailAddress = detailEdit.getText().toString();
        if (TextUtils.isEmpty(personName)) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (personName.length() < 2 || personName.length() > 15) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils2.show("您输入的手机号有误");
        } else if (TextUtils.isEmpty(regionValue)) {
            ToastUtils2.show("请选择您所在区域");
        } else if (TextUtils.isEmpty(detailAddress) ||
                detailAddress.length() < 5 ||
                detailAddress.length() > 60) {
            ToastUtils2.show("详细地址最少5个字，最多不得超过60个字");
        } else {
            isPass = true;
        }
        return isPass;
    }

    private void submitAddress() {
        run(AddAddressRequest.build(
                personName,
                phone,
                defaultCheck.isChecked() ? "" : "",
                provinceCode,
                cityCode,
                districtCode,
                detailAddress
        ), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse dataResult) {
                // Dismissed first in both outcomes. On success the address list takes over with
                // the page flag this fragment was created with.
                loadingDialog.dismiss();
                replaceFragment(ManageAddressFragment.newInstance(getArguments().getString("page")));
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    @Override
    public boolean onBackpressed() {
        // Back always goes to the address list with the same page flag rather than popping, and
        // returns true.
        replaceFragment(ManageAddressFragment.newInstance(getArguments().getString("page")));
        return true;
    }
}

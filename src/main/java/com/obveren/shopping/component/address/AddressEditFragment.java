/*
 * Edits one existing shipping address: it fetches the address by id, fills the form, lets the user
 * change the region through AddressPickerDialog, then validates and saves or deletes it on the
 * server. After a save, a delete or a back press it replaces itself with the manage list when
 * page_form is "manage" and with the select list otherwise. initViews reads the arguments and
 * starts the loading overlay, and onResumeSafe fetches the detail until one fetch succeeds.
 * onResumeSafe also refreshes the area list on each resume, which it caches for the picker. Region
 * codes come first from the fetched address and are overwritten by any picker selection, and the
 * save sends whichever codes are current.
 */
package com.obveren.shopping.component.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.Address;
import com.obveren.shopping.model.bean.AreaListModel;
import com.obveren.shopping.model.request.AddAddressRequest;

public class AddressEditFragment extends BaseFragment2 {
    //编辑地址必要字段
    private String name, phone, area, detail;
    /**
     * pageForm is compared only with MANAGE_VALUE, so any other value, SELECT_VALUE included,
     * returns to SelectAddressFragment.
     */
    public static final String MANAGE_VALUE = "manage", SELECT_VALUE = "select";
    //传递的数据
    public static final String ADDRESS_ID_KEY = "address_id", PAGE_FORM_KEY = "page_form", LIST_SIZE_KEY = "list_size";
    private String pageForm, addressId;
    /**
     * Size of the caller's address list; when it is exactly 1 the delete button is hidden.
     */
    private int listSize;
    //地区数据
    private String provinceCode, cityCode, countyCode, eTag;
    //弹出地区选择器
    private AreaListModel areaList;
    //删除提示框是否正在显示
    private boolean deleting;
    //UI控件和相关代码
    private CheckBox defaultCheckBox;
    private ClearEditText nameEdit, phoneEdit;
    private TextView areaText, selectHint;
    private EditText detailEdit;
    //加载和保存等待提示框
    private LoadingDialog2 progressDialog;
    private LoadingHelper loadingHelper;
    /**
     * Set while a detail request is in flight, so retry taps and resumes do not start a second
     * request.
     */
    private boolean loading = false;
    /**
     * Becomes true only after a non-null detail response; until then every resume asks for the
     * detail again.
     */
    private boolean addressLoaded = false;
    private FrameLayout deleteLayout;
    private RelativeLayout locationLayout;

    /**
     * "page" is not used here except to be passed back to ManageAddressFragment.newInstance when
     * this screen closes toward the manage list.
     */
    public static AddressEditFragment newInstance(String page, String page_form, String address_id, int list_size) {
        AddressEditFragment fragment = new AddressEditFragment();
        Bundle args = new Bundle();
        args.putString("page", page);
        args.putString(PAGE_FORM_KEY, page_form);
        args.putString(ADDRESS_ID_KEY, address_id);
        args.putInt(LIST_SIZE_KEY, list_size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_add_address;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setText(R.id.titleTxt, "编辑收货地址");
        nameEdit = (ClearEditText) findView(R.id.add_address_person);
        phoneEdit = (ClearEditText) findView(R.id.add_address_tel);
        locationLayout = (RelativeLayout) findView(R.id.add_address_loction);
        areaText = (TextView) findView(R.id.add_address_txt);
        areaText.setVisibility(View.VISIBLE);
        selectHint = (TextView) findView(R.id.add_address_select);
        selectHint.setVisibility(View.VISIBLE);
        selectHint.setText("");
        detailEdit = (EditText) findView(R.id.add_address_details);
        defaultCheckBox = (CheckBox) findView(R.id.add_address_checkbox);
        deleteLayout = (FrameLayout) findView(R.id.add_address_delete);
        // The retry action of the loading view runs the same detail request as onResumeSafe.
        loadingHelper = LoadingHelper.create(findView(R.id.address_details_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadAddress();
            }
        });
        loadingHelper.showLoading();
        addressLoaded = false;
        progressDialog = new LoadingDialog2(getActivity());
        setClickListener(this, findView(R.id.title_back), findView(R.id.rightBtn), locationLayout, deleteLayout);
        // Without arguments addressId stays null and listSize stays 0, so the delete button is
        // shown.
        if (getArguments() != null) {
            addressId = getArguments().getString(ADDRESS_ID_KEY);
            pageForm = getArguments().getString(PAGE_FORM_KEY);
            listSize = getArguments().getInt(LIST_SIZE_KEY);
        }
        if (listSize == 1) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The detail is fetched only until it succeeds once, but the area list is refreshed on
        // every resume.
        if (!addressLoaded) {
            loadAddress();
        }
        loadAreaList();
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.rightBtn) {
            // validate also copies the form into name, phone, area and detail, which saveAddress
            // sends, so it must run first; both save callbacks dismiss the progress dialog.
            if (validate()) {
                progressDialog.show();
                saveAddress();
            }
        } else if (id == R.id.add_address_loction) {
            // The picker is built with the latest areaList from loadAreaList, which is still null
            // if no area response has come back yet.
            final AddressPickerDialog dialog = AddressPickerDialog.newInstance(areaList);
            dialog.setListener(new AddressPickerDialog.AddressSelectListener() {
                @Override
                public void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String countyCode, String countyName) {
                    AddressEditFragment.this.provinceCode = provinceCode;
                    AddressEditFragment.this.cityCode = cityCode;
                    // A null or empty county code is stored as "", so the picker never leaves
                    // countyCode null.
                    if (TextUtils.isEmpty(countyCode)) {
                        AddressEditFragment.this.countyCode = "";
                    } else {
                        AddressEditFragment.this.countyCode = countyCode;
                    }
                    // The names are joined with no separator, and countyName is "" when the city
                    // has no districts.
                    areaText.setText(provinceName + cityName + countyName);
                }
            });
            dialog.show(getFragmentManager(), "");
        } else if (id == R.id.add_address_delete) {
            // deleting stops a second confirm dialog from opening while one is shown; either
            // button clears it.
            if (!deleting) {
                deleting = true;
                AlertHelper.show(getActivity(), "您确定要删除吗？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleting = false;
                        // AlertHelper keeps the open dialog in a static field, so both buttons
                        // dismiss it and clear that field.
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleting = false;
                        progressDialog.show();
                        deleteAddress();
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
            }
        }
    }

    //验证信息是否完整且有效，有效且完整返回true
    private boolean validate() {
        // All spaces are removed before the 2 to 15 length check, so "Li Lei" becomes "LiLei" (5
        // characters) and passes, while a name of spaces alone fails as empty.
        name = nameEdit.getText().toString().replace(" ", "");
        phone = phoneEdit.getText().toString();
        area = areaText.getText().toString();
        detail = detailEdit.getText().toString();
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (name.length() < 2 || name.length() > 15) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils2.show("您输入的手机号有误");
        } else if (TextUtils.isEmpty(area)) {
            ToastUtils2.show("请选择您所在区域");
        } else if (TextUtils.isEmpty(detail) || detail.length() < 5 || detail.length() > 60) {
            ToastUtils2.show("详细地址最少5个字，最多不得超过60个字");
        } else {
            result = true;
        }
        return result;
    }

    private void loadAddress() {
        if (loading) {
            return;
        }
        loading = true;
        run(AddAddressRequest.getAddressDetail(addressId), new HttpCallback<Address>() {
            @Override
            public void onSuccess(Address address) {
                loading = false;
                // A null body shows the no-data state and leaves addressLoaded false, so the next
                // resume fetches again.
                if (address == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    addressLoaded = true;
                    nameEdit.setText(address.name);
                    phoneEdit.setText(address.phone);
                    // Without a district name the area text is the province and city names alone.
                    if (address.districtName == null) {
                        areaText.setText(address.provinceName + address.cityName);
                    } else {
                        areaText.setText(address.provinceName + address.cityName + address.districtName);
                    }
                    detailEdit.setText(address.address);
                    // A default address keeps its checkbox checked and not clickable, so this
                    // screen cannot clear the default flag.
                    if (address.isDefault) {
                        defaultCheckBox.setChecked(true);
                        defaultCheckBox.setClickable(false);
                    } else {
                        defaultCheckBox.setChecked(false);
                        defaultCheckBox.setClickable(true);
                    }
                    // Later save and delete calls use the id returned by the server, turned into a
                    // string.
                    addressId = "" + address.addressId;
                    provinceCode = address.provinceCode;
                    cityCode = address.cityCode;
                    // The district code is copied as received and may be null, unlike a code set
                    // through the picker.
                    countyCode = address.districtCode;
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loading = false;
                loadingHelper.showError(code, msg);
                ToastUtils2.show(msg);
            }
        });
    }

    private void saveAddress() {
        // The server receives the default flag as 1 or 0.
        int isDefault = defaultCheckBox.isChecked() ? 1 : 0;
        run(AddAddressRequest.editAddress(name, phone, isDefault, provinceCode, cityCode, countyCode, detail, addressId), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                progressDialog.dismiss();
                // pageForm comes only from the arguments; the same return path is used after a
                // delete and on back.
                if (pageForm.equals(MANAGE_VALUE)) {
                    replaceFragment(ManageAddressFragment.newInstance(getArguments().getString("page")));
                } else {
                    replaceFragment(new SelectAddressFragment());
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    private void deleteAddress() {
        run(AddAddressRequest.deleteAddress(addressId), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                progressDialog.dismiss();
                if (pageForm.equals(MANAGE_VALUE)) {
                    replaceFragment(ManageAddressFragment.newInstance(getArguments().getString("page")));
                } else {
                    replaceFragment(new SelectAddressFragment());
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Sends the stored area tag, or "" when none is stored, and records the tag that comes back.
     */
    private void loadAreaList() {
        if (TextUtils.isEmpty(AppPrefs.getAreaTag())) {
            eTag = "";
        } else {
            eTag = AppPrefs.getAreaTag();
        }
        run(AddAddressRequest.getAreaList(eTag), new HttpCallback<AreaListModel>() {
            @Override
            public void onSuccess(AreaListModel model) {
                // areaList takes the response even when it has no provinces, and the picker then
                // gets that model.
                areaList = model;
                if (areaList != null) {
                    eTag = model.eTag;
                    // The tag is saved in both branches, but the model is cached only when it has
                    // provinces, so an earlier cache under this key stays in place otherwise.
                    if (areaList.provinces == null) {
                        AppPrefs.setAreaTag(eTag);
                    } else {
                        AppPrefs.setAreaTag(eTag);
                        // AddressPickerDialog reads its first area data from this same cache key.
                        DataCache.save("EDIT_ADDRESS_FRAGMENT_AREA_LIST", model);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    /**
     * Back replaces this screen with the list it came from and returns true.
     */
    @Override
    public boolean onBackpressed() {
        if (pageForm.equals(MANAGE_VALUE)) {
            replaceFragment(ManageAddressFragment.newInstance(getArguments().getString("page")));
        } else {
            replaceFragment(new SelectAddressFragment());
        }
        return true;
    }
}

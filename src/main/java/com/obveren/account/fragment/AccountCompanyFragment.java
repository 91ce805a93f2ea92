/*
 * Edits or creates a company membership profile through one form. If the arguments carry an
 * existing AccountCompanyModel, the form is prefilled and edits are saved through two separate
 * requests; with no model, all fields go out in one upgrade request. Text fields are read at
 * submit time, while procurement types, region and department are kept in fields set by picker
 * dialog callbacks. The option lists for the two list dialogs are cached here whenever a dialog
 * reports them. In edit mode, four flags coordinate the two parallel saves so the loading dialog
 * closes and the activity finishes only after both report back.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.account.R;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.retrofit.CompanyApi;
import com.obveren.account.widget.AddressPickerDialog;
import com.obveren.account.widget.BuyTypeDialog;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountCompanyFragment extends BaseFragment2 {

    private static final String ARG_COMPANY_MODEL = "companyModel";

    private ClearEditText editCompanyName;
    private TextView tvType;
    private ClearEditText editLandline;
    private TextView tvAddress;
    private ClearEditText editDetailAddress;
    private ClearEditText editContact;
    private TextView tvDepartment;
    private ClearEditText editInviteCode;

    /**
     * A null model means upgrade mode and a non-null one means edit mode. After a successful basic
     * save, the model is updated in place with the values just sent, so the next comparison treats
     * them as saved.
     */
    private AccountCompanyModel companyModel;
    /**
     * Starts empty and is replaced only by non-empty lists reported through a dialog's
     * onDataLoaded, so the first type dialog opens with an empty list.
     */
    private ArrayList<String> typeOptions = new ArrayList<>();
    /**
     * Changes only when a non-empty selection is made, so an empty pick keeps the previous choice;
     * in edit mode it starts as the same list object held by companyModel.
     */
    private ArrayList<String> selectedTypes = new ArrayList<>();
    private ArrayList<String> departmentOptions = new ArrayList<>();

    /**
     * Region names come from the address picker or from companyModel; they are sent as three
     * separate values even though tvAddress shows them joined by spaces.
     */
    private String province; // 省
    private String city; // 市
    private String district; // 区

    /**
     * Set by the department dialog and sent as departmentOfContact.
     */
    private String department; // 所属部门

    private LoadingDialog2 loadingDialog;

    /**
     * Stores the model in the arguments Bundle; passing null here puts initViews into upgrade
     * mode.
     */
    public static AccountCompanyFragment newInstance(AccountCompanyModel companyModel) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY_MODEL, companyModel);
        AccountCompanyFragment fragment = new AccountCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates only on the first call and returns the cached view afterwards, so initViews and
        // its prefilling run once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_company, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Resize mode lets the layout shrink when the soft keyboard appears, so the lower fields
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EventRegistry.register("升级企业会员", this);
        editCompanyName = (ClearEditText) findView(R.id.companyEditName);
        tvType = (TextView) findView(R.id.companyTvType);
        editLandline = (ClearEditText) findView(R.id.companyEditCall);
        tvAddress = (TextView) findView(R.id.companyTvAddress);
        editDetailAddress = (ClearEditText) findView(R.id.companyEditDetailAddress);
        editContact = (ClearEditText) findView(R.id.companyEditContanct);
        tvDepartment = (TextView) findView(R.id.companyTvDepartment);
        editInviteCode = (ClearEditText) findView(R.id.companyEditInvite);
        setClickListener(this, tvType, tvAddress, tvDepartment);
        setClickListener(this, R.id.companyTvRule, R.id.companySubmit);
        // getArguments() is non-null here when the fragment was built through newInstance.
        companyModel = (AccountCompanyModel) getArguments().getSerializable(ARG_COMPANY_MODEL);
        if (companyModel != null) {
            setText(R.id.companySubmit, "完成");
            editCompanyName.setText(companyModel.companyName);
            // One type is shown as is; several are joined by '/', for example [A, B, C] becomes
            // "A/B/C".
            if (sizeOf(companyModel.procurementType) > 0) {
                selectedTypes = companyModel.procurementType;
                if (sizeOf(selectedTypes) == 1) {
                    setText(R.id.companyTvType, selectedTypes.get(0));
                } else {
                    StringBuilder typeBuilder = new StringBuilder();
                    for (int i = 0; i < selectedTypes.size(); i++) {
                        if (i == selectedTypes.size() - 1) {
                            typeBuilder.append(selectedTypes.get(i));
                        } else {
                            typeBuilder.append(selectedTypes.get(i) + "/");
                        }
                    }
                    setText(R.id.companyTvType, typeBuilder.toString());
                }
            }
            editLandline.setText(companyModel.landlineTelphone);
            province = companyModel.companyLocationProvince;
            city = companyModel.companyLocationCity;
            district = companyModel.companyLocationDistrict;
            // Because this text is non-empty, submit's address check passes in edit mode even if
            // no new region is picked.
            setText(tvAddress, province + " " + city + " " + district);
            editDetailAddress.setText(companyModel.companyLocationAddress);
            editContact.setText(companyModel.contact);
            department = companyModel.departmentOfContact;
            setText(tvDepartment, department);
            // A stored invite code hides the invite field, so a code can be entered only while
            // none is on record.
            if (!TextUtils.isEmpty(companyModel.registerInviteCode)) {
                setGone(R.id.companyEditInviteView);
            }
        }

        loadingDialog = new LoadingDialog2(getActivity());
    }

    @Override
    protected void onClickSafe(View view) {
        int clickId = view.getId();
        // Each picker only stores its result in fields that submit reads later; nothing is sent to
        // the server from these handlers.
        if (R.id.companyTvAddress == clickId) {
            AddressPickerDialog picker = new AddressPickerDialog();
            picker.setListener(new AddressPickerDialog.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String areaCode, String areaName) {
                    // Only the names are kept; the codes the picker also supplies are not used.
                    setText(tvAddress, provinceName + " " + cityName + " " + areaName);
                    province = provinceName;
                    city = cityName;
                    district = areaName;
                }
            });
            picker.show(getFragmentManager(), "");
        } else if (R.id.companyTvType == clickId) {
            // This dialog gets the type options and true, while the department dialog below gets
            // its own list and false; results come back through onSelected.
            BuyTypeDialog dialog = new BuyTypeDialog(getActivity(), typeOptions, true, new BuyTypeDialog.BuyTypeCallback() {
                @Override
                public void onSelected(ArrayList<String> types) {
                    // A null or empty selection leaves both the label and selectedTypes unchanged.
                    if (sizeOf(types) > 0) {
                        if (sizeOf(types) == 1) {
                            setText(R.id.companyTvType, types.get(0));
                        } else {
                            StringBuilder typeBuilder = new StringBuilder();
                            for (int i = 0; i < types.size(); i++) {
                                if (i == types.size() - 1) {
                                    typeBuilder.append(types.get(i));
                                } else {
                                    typeBuilder.append(types.get(i) + "/");
                                }
                            }
                            setText(R.id.companyTvType, typeBuilder.toString());
                        }
                        selectedTypes = types;
                    }
                }

                @Override
                public void onDataLoaded(ArrayList<String> typeOptions,
                                         ArrayList<String> departmentOptions) {
                    // Reported lists are cached only when non-empty, so a later empty report never
                    // wipes options already known; the department dialog's callback does the same.
                    if (sizeOf(typeOptions) > 0) {
                        AccountCompanyFragment.this.typeOptions = typeOptions;
                    }
                    if (sizeOf(departmentOptions) > 0) {
                        AccountCompanyFragment.this.departmentOptions = departmentOptions;
                    }
                }
            });
            dialog.show();
        } else if (R.id.companyTvDepartment == clickId) {
            BuyTypeDialog dialog = new BuyTypeDialog(getActivity(), departmentOptions, false, new BuyTypeDialog.BuyTypeCallback() {
                @Override
                public void onSelected(ArrayList<String> types) {
                    if (sizeOf(types) > 0) {
                        // Only the first selected entry is used as the department.
                        department = types.get(0);
                        setText(tvDepartment, department);
                    }
                }

                @Override
                public void onDataLoaded(ArrayList<String> typeOptions,
                                         ArrayList<String> departmentOptions) {
                    if (sizeOf(typeOptions) > 0) {
                        AccountCompanyFragment.this.typeOptions = typeOptions;
                    }
                    if (sizeOf(departmentOptions) > 0) {
                        AccountCompanyFragment.this.departmentOptions = departmentOptions;
                    }
                }
            });
            dialog.show();
        } else if (R.id.companyTvRule == clickId) {
            // Opens the membership rules page through the app router.
            UrlRouter.open(getActivity(), "https://passport.shop.example/appprotocol/member_service.html");
        } else if (R.id.companySubmit == clickId) {
            submit();
        }
    }

    /**
     * Checks the required fields in a fixed order and shows a toast for the first empty one only;
     * it then either upgrades (no companyModel) or saves the edits.
     */
    private void submit() {
        if (TextUtils.isEmpty(editCompanyName.getText())) {
            ToastUtils2.show("请输入公司名称");
        } else if (sizeOf(selectedTypes) == 0) {
            ToastUtils2.show("请选择采购类型");
        } else if (TextUtils.isEmpty(editLandline.getText())) {
            ToastUtils2.show("请输入公司电话");
        } else if (TextUtils.isEmpty(tvAddress.getText())) {
            ToastUtils2.show("请选择省市区");
        } else if (TextUtils.isEmpty(editDetailAddress.getText())) {
            ToastUtils2.show("请输入详细地址");
        } else if (TextUtils.isEmpty(editContact.getText())) {
            ToastUtils2.show("请输入联系人名称");
        } else if (TextUtils.isEmpty(tvDepartment.getText())) {
            ToastUtils2.show("请选择所属部门");
        } else if (companyModel == null) { // 升级
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("companyName", editCompanyName.getText().toString());
            // Gson writes the map as one JSON object and the type list as a JSON array.
            params.put("procurementType", selectedTypes);
            params.put("companyLocationProvince", province);
            params.put("companyLocationCity", city);
            params.put("companyLocationDistrict", district);
            params.put("landlineTelphone", editLandline.getText().toString());
            params.put("companyLocationAddress", editDetailAddress.getText().toString());
            params.put("contact", editContact.getText().toString());
            params.put("departmentOfContact", department);
            // The invite code is optional and is sent only when something has been typed.
            if (!TextUtils.isEmpty(editInviteCode.getText())) {
                params.put("registerInviteCode", editInviteCode.getText().toString());
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
            run(CompanyApi.postCompanyInfo(requestBody), new HttpCallback<AccountCompanyModel>() {
                @Override
                public void onSuccess(AccountCompanyModel accountCompanyModel) {
                    loadingDialog.dismiss();
                    ToastUtils2.show("企业会员升级成功");
                    // The activity finishes only on success; on failure the form stays open so the
                    // user can submit again.
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(message);
                }
            });
        } else { // 修改
            // Each round clears both done flags, so the dialog closes only when both halves of
            // this round have finished. A success flag left true from the previous round is
            // cleared first; a basic save that already went through copied its values into
            // companyModel, so it is skipped if nothing was edited since. submitBasicInfo runs
            // first, so if it skips, its done flag is already set when submitContactInfo runs.
            if (basicSaveOk) {
                contactSaveDone = false;
                basicSaveDone = false;
                basicSaveOk = false;
                submitBasicInfo();
                submitContactInfo();
            } else if (contactSaveOk) {
                contactSaveDone = false;
                basicSaveDone = false;
                contactSaveOk = false;
                submitBasicInfo();
                submitContactInfo();
            } else {
                contactSaveDone = false;
                basicSaveDone = false;
                submitBasicInfo();
                submitContactInfo();
            }
        }
    }

    /**
     * A done flag marks that its half has finished in the current round, whether it succeeded or
     * failed; an Ok flag marks that it succeeded. Whichever half finishes second sees the other's
     * done flag and closes the loading dialog, and it finishes the activity when the other half
     * succeeded too.
     */
    private boolean basicSaveDone;

    private boolean basicSaveOk;

    private boolean contactSaveDone;

    private boolean contactSaveOk;

    /**
     * Sends name, types, region, street address and possibly an invite code; if all of them equal
     * companyModel and no new invite code applies, it marks itself done and successful without a
     * request.
     */
    private void submitBasicInfo() {
        // true when a newly entered invite code has to be sent
        boolean hasChange = !(companyModel != null && (!TextUtils.isEmpty(companyModel.registerInviteCode) || TextUtils.isEmpty(editInviteCode.getText())));
        // Example: no stored code and "X1" typed in the invite field gives hasChange true, so the
        // request is sent with registerInviteCode even when every other field matches.
        if (!hasChange
                && ValueUtils.equalsSafe(companyModel.companyName, editCompanyName.getText().toString())
                && ValueUtils.equalsSafe(companyModel.procurementType, selectedTypes)
                && ValueUtils.equalsSafe(companyModel.companyLocationProvince, province)
                && ValueUtils.equalsSafe(companyModel.companyLocationCity, city)
                && ValueUtils.equalsSafe(companyModel.companyLocationDistrict, district)
                && ValueUtils.equalsSafe(companyModel.companyLocationAddress,
                editDetailAddress.getText().toString())) {
            basicSaveDone = true;
            basicSaveOk = true;
            if (contactSaveDone) {
                loadingDialog.dismiss();
            }
            if (contactSaveOk) {
                ToastUtils2.show("信息修改成功");
                getActivity().finish();
            }
            return;
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("companyName", editCompanyName.getText().toString());
        params.put("procurementType", selectedTypes);
        params.put("companyLocationProvince", province);
        params.put("companyLocationCity", city);
        params.put("companyLocationDistrict", district);
        params.put("companyLocationAddress", editDetailAddress.getText().toString());
        if (hasChange) {
            params.put("registerInviteCode", editInviteCode.getText().toString());
        }
        // The exact values sent are kept so that onSuccess stores what was submitted, even if the
        // form changes while the request is in flight.
        final Map<String, Object> sentParams = params;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        run(CompanyApi.modifyCompanyInfo(requestBody), new HttpCallback<AccountCompanyModel>() {
            @Override
            public void onSuccess(AccountCompanyModel accountCompanyModel) {
                // Copying these into companyModel makes a later resubmit with unchanged details
                // take the no-request path above.
                companyModel.companyName = (String) sentParams.get("companyName");
                companyModel.procurementType = (ArrayList<String>) sentParams.get("procurementType");
                companyModel.companyLocationProvince = (String) sentParams.get("companyLocationProvince");
                companyModel.companyLocationCity = (String) sentParams.get("companyLocationCity");
                companyModel.companyLocationDistrict = (String) sentParams.get("companyLocationDistrict");
                companyModel.companyLocationAddress = (String) sentParams.get("companyLocationAddress");
                // Once a code is stored, hasChange is false on later submits, so the code is not
                // sent again.
                if (sentParams.containsKey("registerInviteCode")) {
                    companyModel.registerInviteCode = (String) sentParams.get("registerInviteCode");
                }
                basicSaveDone = true;
                basicSaveOk = true;
                if (contactSaveDone) {
                    loadingDialog.dismiss();
                }
                if (contactSaveOk) {
                    ToastUtils2.show("信息修改成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                // Done is set on failure too, so the contact half can still close the dialog when
                // it finishes second.
                basicSaveDone = true;
                basicSaveOk = false;
                if (contactSaveDone) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(message);
                }
            }
        });
    }

    /**
     * Sends contact name, department and landline when any of them differs from companyModel;
     * otherwise it marks itself done and successful at once.
     */
    private void submitContactInfo() {
        if (ValueUtils.equalsSafe(companyModel.contact, editContact.getText().toString())
                && ValueUtils.equalsSafe(companyModel.departmentOfContact, department)
                && ValueUtils.equalsSafe(companyModel.landlineTelphone, editLandline.getText().toString())) {
            contactSaveDone = true;
            contactSaveOk = true;
            // Because submitBasicInfo runs first, when both halves skip, this is where the dialog
            // closes and the activity finishes.
            if (basicSaveDone) {
                loadingDialog.dismiss();
            }
            if (basicSaveOk) {
                ToastUtils2.show("信息修改成功");
                getActivity().finish();
            }
            return;
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("contact", editContact.getText().toString());
        params.put("departmentOfContact", department);
        params.put("landlineTelphone", editLandline.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        run(CompanyApi.modifyContactInfo(requestBody), new HttpCallback<AccountCompanyModel>() {
            @Override
            public void onSuccess(AccountCompanyModel accountCompanyModel) {
                contactSaveDone = true;
                contactSaveOk = true;
                if (basicSaveDone) {
                    loadingDialog.dismiss();
                }
                if (basicSaveOk) {
                    ToastUtils2.show("信息修改成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                contactSaveDone = true;
                contactSaveOk = false;
                if (basicSaveDone) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(message);
                }
            }
        });
    }

    /**
     * Null-safe size for lists that may come from the model or from dialog callbacks.
     */
    private int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }
}

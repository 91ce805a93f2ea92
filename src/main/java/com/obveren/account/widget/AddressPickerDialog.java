/*
 * Shows a bottom-anchored dialog with three linked scroll pickers for province, city and district,
 * and passes the chosen codes and names to a listener when the user submits. Area data is first
 * read from a DataCache entry and bound. A server request then always follows, carrying the stored
 * eTag, and a response with provinces replaces the saved tag, the cache entry and the picker
 * contents. bindAreaData fills the pickers from the first province and its first city, then
 * installs select listeners that cascade: a province choice rebuilds the cities and districts, and
 * a city choice rebuilds the districts. The six selected* fields hold the current choice, which
 * the listeners and the submit click share.
 */
package com.obveren.account.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.http.model.AreaListModel;
import com.obveren.account.http.model.CityListModel;
import com.obveren.account.http.model.DistrictModel;
import com.obveren.account.http.model.ProvinceListModel;
import com.obveren.account.http.retrofit.AreaApi;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.widget.ScrollerNumberPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 *@file AddressPickerDialog
 * 功能描述:地址选择窗口
 */

public class AddressPickerDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance(AreaListModel) stores its model.
     */
    public static final String ARG_MODEL = "model";

    /**
     * Receives the selection only when submit is clicked; while null, submit just dismisses.
     */
    private OnAddressSelectedListener listener;

    /**
     * Must be set before submit is clicked for the selection to be delivered.
     */
    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Model lists for the current province and city. Each picker reports a row position that is
     * used directly as an index into these, so each must stay aligned with its name list.
     */
    private List<ProvinceListModel> provinces;
    private List<CityListModel> cities;
    private List<DistrictModel> districts;
    private ScrollerNumberPickerView provincePicker;
    private ScrollerNumberPickerView cityPicker;
    private ScrollerNumberPickerView countyPicker;

    /**
     * Name lists parallel to the model lists, handed to the pickers as row labels.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<String> cityNames;
    private ArrayList<String> districtNames;


    /**
     * Preset selection that holds until area data binds; bindAreaData overwrites all six fields
     * with first entries or empty strings.
     */
    private String selectedProvinceCode = "330000";
    private String selectedCityCode = "330100";
    private String selectedCountyCode = "330102";

    private String selectedProvinceName = "浙江省";
    private String selectedCityName = "杭州市";
    private String selectedCountyName = "上城区";

    /**
     * Sent with the province request. A stored tag is used only when cached data was also found,
     * so a response without provinces still leaves something bound.
     */
    private String eTag;

    public static AddressPickerDialog newInstance() {
        return new AddressPickerDialog();
    }

    /**
     * The model is stored as a Serializable argument; area data is still loaded from the cache and
     * the server either way.
     */
    public static AddressPickerDialog newInstance(AreaListModel areaListModel) {

        Bundle args = new Bundle();
        AddressPickerDialog fragment = new AddressPickerDialog();
        args.putSerializable(ARG_MODEL, areaListModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle b) {
        // Builds a plain Dialog so that its window can be styled directly before content is set.
        Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, because the framework rejects feature
        // requests once content exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Anchors the window to the bottom, and the transparent background lets the layout draw
        // its own.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.account_dialog_address_picker);

        // Runs after setContentView, because the findViewById calls in initViews look inside that
        // content.
        initViews(dialog);

        return dialog;
    }

    private void initViews(Dialog dialog) {
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.dlgSubmit);
        TextView tvClose = (TextView) dialog.findViewById(R.id.dlgClose);
        tvSubmit.setOnClickListener(clickListener);
        tvClose.setOnClickListener(clickListener);
        provincePicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
        cityPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);
        countyPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.county);

        // Pickers stay disabled until bindAreaData has real rows for them.
        provincePicker.setEnable(false);
        cityPicker.setEnable(false);
        countyPicker.setEnable(false);

        // Starts every list empty and non-null so that nothing dereferences null before data
        // arrives.
        provinces = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cities = new ArrayList<>();
        cityNames = new ArrayList<>();
        districts = new ArrayList<>();
        districtNames = new ArrayList<>();

        // Runs last, because the load callbacks use the picker fields assigned above.
        loadAreaList();
    }

    // Shows the cached area list first, then refreshes it from the server using the stored eTag.
    private void loadAreaList() {
        // DataCache.get delivers the cached object (or null) to onResult under the same key that
        // the success path writes.
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object o) {
                onAreaLoaded((AreaListModel) o);
            }

            // The cached model is bound when present, and the network request is sent in every
            // case, even with nothing cached.
            public void onAreaLoaded(AreaListModel listModel) {
                if (listModel != null) {
                    bindAreaData(listModel);
                }

                // Both a stored tag and a cached model are required to reuse the tag; otherwise an
                // empty tag is sent.
                if (!TextUtils.isEmpty(AppPrefs.getAreaTag()) && listModel != null) {
                    eTag = AppPrefs.getAreaTag();
                } else {
                    eTag = "";
                }

                HttpManager.request(AreaApi.getProvinceList(eTag),
                        new HttpCallback<AreaListModel>() {
                            @Override
                            public void onSuccess(AreaListModel areaListModel) {
                                // A null response or one with no provinces is ignored, which
                                // leaves the data already bound and the old tag untouched.
                                if (areaListModel != null && areaListModel.provinces != null && areaListModel.provinces.size() != 0) {

                                    // Saves the new tag and caches the model under the key read
                                    // above, so the next opening binds this data at once.
                                    eTag = areaListModel.eTag;

                                    AppPrefs.setAreaTag(eTag);

                                    DataCache.put("EDIT_ADDRESS_FRAGMENT_AREA_LIST", areaListModel);

                                    // Rebinding resets all three pickers to first entries, which
                                    // replaces any choice made on the cached data.
                                    bindAreaData(areaListModel);

                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode serverResultCode, String errorDesc) {
                                // A failure closes the dialog even when cached data was already
                                // showing.
                                ToastUtils2.show(errorDesc);
                                dismiss();
                            }
                        });
            }


        }, "EDIT_ADDRESS_FRAGMENT_AREA_LIST");
    }


    /**
     * Resets all three pickers from the first province. Example: provinces [P(cities [C1(districts
     * [d1, d2]), C2])] gives the rows [P], [C1, C2] and [d1, d2], with P, C1 and d1 selected. A
     * model with no provinces shows a toast and dismisses instead.
     */
    private void bindAreaData(AreaListModel listModel) {
        if (listModel != null && listModel.provinces != null && listModel.provinces.size() != 0) {
            provinces = listModel.provinces;
            // Fresh name lists on every call, so a second bind from the network response doesn't
            // append to names from the cached bind.
            provinceNames = new ArrayList<>();
            cityNames = new ArrayList<>();
            districtNames = new ArrayList<>();

            for (int i = 0; i < provinces.size(); i++) {
                provinceNames.add(provinces.get(i).name);
            }
            provincePicker.setEnable(true);
            provincePicker.setData(provinceNames);
            // Row 0 is shown so that the picker matches the first-entry selection stored just
            // below.
            provincePicker.setDefault(0);
            selectedProvinceName = provinces.get(0).name;
            selectedProvinceCode = provinces.get(0).code;

            cities = provinces.get(0).cities;
            // A province with no cities leaves the city code and name empty and disables the city
            // picker.
            if (cities == null || cities.size() == 0) {
                cityNames.add("");
                selectedCityCode = "";
                selectedCityName = "";
                cityPicker.setData(districtNames);
                cityPicker.setDefault(0);
                cityPicker.setEnable(false);
            } else {
                selectedCityName = cities.get(0).name;
                selectedCityCode = cities.get(0).code;
                cityPicker.setEnable(true);
                for (int i = 0; i < cities.size(); i++) {
                    cityNames.add(cities.get(i).name);
                }

                cityPicker.setData(cityNames);
                cityPicker.setDefault(0);

                countyPicker.setEnable(true);
            }

            countyPicker.setEnable(false);
            // Districts come from the first city, or from none when the province has no cities.
            districts = (cities == null || cities.size() == 0) ? null : cities.get(0).districts;
            // With no districts, a single empty row keeps the picker non-blank, and the submitted
            // district code and name are empty strings.
            if (districts == null || districts.size() == 0) {
                districtNames.add("");

                selectedCountyCode = "";
                selectedCountyName = "";
                countyPicker.setData(districtNames);
                countyPicker.setDefault(0);
                countyPicker.setEnable(false);
            } else {

                selectedCountyName = districts.get(0).name;
                selectedCountyCode = districts.get(0).code;

                for (int i = 0; i < districts.size(); i++) {
                    districtNames.add(districts.get(i).name);
                }

                countyPicker.setData(districtNames);
                countyPicker.setDefault(0);


                countyPicker.setEnable(true);
            }

            // Province choice cascades: cities come from the chosen province, districts come from
            // that province's first city, and both lower pickers reset to row 0.
            provincePicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                @Override
                public void onSelecting(int id, String text) {

                }

                @Override
                public void onSelected(int id, String text) {


                    Logger.error("errorCode", "provincePicker-----id:" + id + " name:" + provinces.get(id).name + " code:" + provinces.get(id).code);

                    try {

                        // id is the picked row position, which indexes provinces because
                        // provinceNames was built in the same order.
                        selectedProvinceCode = provinces.get(id).code;
                        selectedProvinceName = provinces.get(id).name;


                        cityNames = new ArrayList<>();
                        cities = provinces.get(id).cities;


                        // With no cities, both lower pickers get one empty disabled row, and the
                        // return skips the district rebuild.
                        if (cities == null || cities.size() == 0) {
                            cityNames.add("");
                            selectedCityCode = "";
                            selectedCityName = "";
                            cityPicker.setData(cityNames);
                            cityPicker.setDefault(0);
                            cityPicker.setEnable(false);

                            districts = null;
                            districtNames = new ArrayList<>();
                            districtNames.add("");
                            selectedCountyCode = "";
                            selectedCountyName = "";
                            countyPicker.setData(districtNames);
                            countyPicker.setDefault(0);
                            countyPicker.setEnable(false);
                            return;
                        }


                        for (int i = 0; i < cities.size(); i++) {
                            cityNames.add(cities.get(i).name);
                        }
                        // The city selection resets to the first entry to match
                        // cityPicker.setDefault(0).
                        selectedCityCode = cities.get(0).code;
                        selectedCityName = cities.get(0).name;
                        cityPicker.setData(cityNames);
                        cityPicker.setDefault(0);
                        cityPicker.setEnable(true);

                        districtNames = new ArrayList<>();
                        districts = cities.get(0).districts;

                        if (districts == null || districts.size() == 0) {
                            districtNames.add("");
                            selectedCountyCode = "";
                            selectedCountyName = "";
                            countyPicker.setData(districtNames);
                            countyPicker.setDefault(0);
                            countyPicker.setEnable(false);
                        } else {
                            for (int i = 0; i < districts.size(); i++) {
                                districtNames.add(districts.get(i).name);
                            }

                            selectedCountyCode = districts.get(0).code;
                            selectedCountyName = districts.get(0).name;


                            countyPicker.setData(districtNames);
                            countyPicker.setDefault(0);
                            countyPicker.setEnable(true);

                        }


                    } catch (Exception e) {
                        // Exceptions are logged and swallowed, so a bad index doesn't crash the
                        // dialog.
                        Logger.error(e);
                    }
                }
            });
            // id indexes cities, which the province listener last set to the chosen province's
            // list.
            cityPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                @Override
                public void onSelecting(int id, String text) {

                }

                @Override
                public void onSelected(int id, String text) {
                    try {

                        // City choice resets the district selection to the first district, or to
                        // empty strings when there are none.
                        selectedCityCode = cities.get(id).code;
                        selectedCityName = cities.get(id).name;

                        districtNames = new ArrayList<>();
                        districts = cities.get(id).districts;
                        if (districts == null || districts.size() == 0) {
                            districtNames.add("");
                            selectedCountyCode = "";
                            selectedCountyName = "";
                            countyPicker.setData(districtNames);
                            countyPicker.setDefault(0);
                            countyPicker.setEnable(false);
                        } else {
                            for (int i = 0; i < districts.size(); i++) {
                                districtNames.add(districts.get(i).name);
                            }

                            selectedCountyCode = districts.get(0).code;
                            selectedCountyName = districts.get(0).name;

                            countyPicker.setData(districtNames);
                            countyPicker.setDefault(0);
                            countyPicker.setEnable(true);
                        }


                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            // District choice only changes the two county fields.
            countyPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                @Override
                public void onSelecting(int id, String text) {

                }

                @Override
                public void onSelected(int id, String text) {
                    try {

                        // The guard stops the empty placeholder row from being looked up in a null
                        // or empty districts list, so the county stays empty.
                        if (districts != null && districts.size() != 0 && districtNames != null) {
                            Logger.error("errorCode", "countyPicker-----id:" + id + " name:" + districts.get(id).name + " code:" + districts.get(id).code);
                            selectedCountyCode = districts.get(id).code;
                            selectedCountyName = districts.get(id).name;

                        }


                    } catch (Exception e) {
                        // Unlike the other two listeners, this one sends exceptions to
                        // ErrorReporter rather than the log.
                        ErrorReporter.report(e);
                    }
                }
            });

        } else {
            // Only the cached path can get here, with a cached model that has no provinces. The
            // network request that follows still runs.
            ToastUtils2.show("无区域信息可选");
            dismiss();
        }
    }


    /**
     * Receives the six selected fields; city and district values are empty strings when the chosen
     * level has no entries.
     */
    public interface OnAddressSelectedListener {

        void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName);
    }


    /**
     * Shared by both buttons: every click dismisses, and only submit reports the selection first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (v.getId() == R.id.dlgSubmit) {

                if (listener != null)
                    listener.onAddressSelected(selectedProvinceCode, selectedProvinceName, selectedCityCode, selectedCityName, selectedCountyCode,  selectedCountyName);
            }

            dismiss();
        }
    };

}

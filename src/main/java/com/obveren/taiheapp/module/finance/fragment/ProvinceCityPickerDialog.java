/*
 * Shows a centered, untitled dialog with two linked scroll pickers, one for a province and one for
 * a city within it, filled from a JSON string given at construction. onCreateDialog builds the
 * window and hands it to setupPickers. setupPickers parses the JSON, fills both columns and
 * attaches their listeners. The picker callbacks keep the current province and city codes and
 * names in fields shared with the click listener, which passes them to the registered listener on
 * submit.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.widget.ScrollerNumberPickerView;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.ProvinceAndCityDetailAreaModel;
import com.obveren.taiheapp.model.ProvinceAndCityDetailModel;
import com.obveren.taiheapp.model.ProvinceAndCityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the fragment receives its context and data through a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class ProvinceCityPickerDialog extends DialogFragment {
    private Context context;
    private String jsonData = "";
    private ScrollerNumberPickerView cityPicker;
    private ArrayList<String> areaNames;
    private List<ProvinceAndCityDetailAreaModel> areas;
    private List<ProvinceAndCityDetailModel> provinces;
    /**
     * These fields hold the current selection and are reported on submit; the preset values stay
     * until a picker's selecting callback overwrites them.
     */
    private String provinceCode = "330000", cityCode = "330100", provinceName = "浙江省", cityName = "杭州市";
    private BankBranchFragment.OnLocationSelectedListener listener;
    public static final String INFO_DETAILS_KEY = "infoDetails";

    public ProvinceCityPickerDialog() {
    }

    /**
     * The context and JSON are kept only in fields, not in fragment arguments, so an instance made
     * through the empty constructor has a null context and empty data.
     */
    public ProvinceCityPickerDialog(Context context, String jsonData) {
        this.context = context;
        this.jsonData = jsonData;
    }

    public void setListener(BankBranchFragment.OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Falls back to the hosting activity when no context was passed in, as happens after the
        // empty constructor.
        Dialog dialog = new Dialog(context != null ? context : getActivity());
        // The no-title feature has to be requested before setContentView further down, which is
        // why it comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent background removes the default window frame so only the layout itself is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_bankbranch_picker);
        setupPickers(dialog);
        return dialog;
    }

    /**
     * Both buttons share this listener: submit reports the stored selection when a listener is
     * set, close reports nothing, and both then dismiss the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlgSubmit:
                    if (listener != null) {
                        listener.onLocationSelected(provinceCode, provinceName, cityCode, cityName);
                    }
                    break;
                case R.id.dlgClose:
                    break;
            }
            dismiss();
        }
    };


    private void setupPickers(Dialog dialog) {

        // With null or empty JSON there is nothing to list, so a toast is shown and the dialog is
        // dismissed instead of showing empty pickers.
        if (jsonData != null && jsonData.length() != 0) {
            TextView submitButton = (TextView) dialog.findViewById(R.id.dlgSubmit);
            TextView closeButton = (TextView) dialog.findViewById(R.id.dlgClose);
            submitButton.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);

            ScrollerNumberPickerView provincePicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
            cityPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);


            provinces = new ArrayList<>();
            ArrayList<String> provinceNames = new ArrayList<>();
            areas = new ArrayList<>();
            areaNames = new ArrayList<>();

            // The empty list created just above is replaced here by the parsed province list.
            provinces = new ProvinceAndCityModel().fromJson(jsonData).getDetail();
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames.add(provinces.get(i).getName());
            }
            // 默认选中下标为 10 的省份
            provincePicker.setData(provinceNames);
            provincePicker.setDefault(10);
            // The city column is filled from the same province shown as the default, so both
            // columns agree before any scrolling.
            areas = provinces.get(10).getArea();
            for (int i = 0; i < areas.size(); i++) {
                areaNames.add(areas.get(i).getName());
            }
            cityPicker.setData(areaNames);
            cityPicker.setDefault(0);

            provincePicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                }

                // Each time the province column moves, the city column is rebuilt from that
                // province's areas and reset to its first entry. The city fields then take that
                // entry's code and name.
                @Override
                public void selecting(int id, String text) {
                    Logger.error("errorCode", "provincePicker-----" + "id:" + id + " name:" + provinces.get(id).getName() + " code:" + provinces.get(id).getCode());
                    try {
                        provinceCode = provinces.get(id).getCode();
                        areaNames = new ArrayList<>();
                        areas = provinces.get(id).getArea();
                        for (int i = 0; i < areas.size(); i++) {
                            areaNames.add(areas.get(i).getName());
                        }
                        // For a province with no areas, the city column gets one blank entry and
                        // is disabled, and the city code and name are cleared, so submit reports
                        // the province with empty city values.
                        if (areaNames == null || areaNames.size() == 0) {
                            areaNames.add("");
                            cityCode = "";
                            cityName = "";
                            cityPicker.setData(areaNames);
                            cityPicker.setDefault(0);
                            cityPicker.setEnable(false);
                        } else {
                            cityCode = areas.get(0).getCode();
                            cityName = areas.get(0).getName();
                            cityPicker.setData(areaNames);
                            cityPicker.setDefault(0);
                            cityPicker.setEnable(true);
                        }
                        provinceName = provinces.get(id).getName();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });

            cityPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {

                }

                @Override
                public void selecting(int id, String text) {
                    try {
                        if (areaNames != null && areaNames.size() != 0) {
                            Logger.error("errorCode", "cityPicker-----" + "id:" + id + " name:" + areas.get(id).getName() + " code:" + areas.get(id).getCode());
                            cityCode = areas.get(id).getCode();
                            cityName = areas.get(id).getName();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        } else {
            ToastUtils2.show("暂无可选择省市信息");
            dismiss();
        }
    }
}

/*
 * Shows a bottom-anchored dialog with three linked scrolling pickers for province, city and
 * county, filled from AddressDataSource.getProvinces(). newInstance resets static date-derived
 * fields and setDefaultDate may override them. Both must run before the dialog is created, because
 * bindAddressData reads selectedYear, selectedMonth and selectedDay to choose the starting
 * province, city and county positions. onCreateDialog builds the window, setupViews finds the
 * pickers and buttons, and bindAddressData fills the pickers and installs select listeners that
 * rebuild the lower levels whenever an upper one changes. Confirm hands the three selected names
 * to the listener; both buttons dismiss.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.data.AddressDataSource;
import com.obveren.shopping.model.bean.address.CityBean;
import com.obveren.shopping.model.bean.address.CountyBean;
import com.obveren.shopping.model.bean.address.ProvinceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择地址对话框
 */
public class AddressPickerDialog extends DialogFragment {

    /**
     * Receives the chosen names on confirm; it may stay null, in which case confirm only
     * dismisses.
     */
    private OnAddressSelectListener listener;

    /**
     * Bean lists for all provinces, the current province's cities and the current city's counties;
     * cities and counties are reloaded from the parent bean on every selection change.
     */
    private List<ProvinceBean> provinces;
    private List<CityBean> cities;
    private List<CountyBean> counties;

    /**
     * Display names kept parallel to the bean lists, so picker position i maps to the bean at
     * index i.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<String> cityNames;
    private ArrayList<String> countyNames;

    /**
     * Names reported on confirm; a level with no entries leaves its name as an empty string.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    /**
     * Disabled in setupViews and enabled only once their level has data.
     */
    private ScrollerNumberPickerView provincePicker;
    private ScrollerNumberPickerView cityPicker;
    private ScrollerNumberPickerView countyPicker;

    // 初始化当前日期
    private static Calendar calendar = null;
    /**
     * Static, so shared by every instance and overwritten by each newInstance call; a dialog reads
     * whatever values were set last.
     */
    private static int currentYear = 0;
    private static int currentMonth = 0;
    private static int currentDay = 0;

    // 初始化选中日期
    private static int selectedYear = 0;
    /**
     * selectedMonth is zero-based like Calendar.MONTH and selectedDay is one-based;
     * bindAddressData turns them into the starting city position selectedMonth and county position
     * selectedDay minus 1.
     */
    private static int selectedMonth = 0;
    private static int selectedDay = 0;

    /**
     * Updated by the province and city select listeners; the initial binding reads the selected*
     * fields instead.
     */
    private static int provinceIndex = 0;
    private static int cityIndex = 0;

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Any of the three names can be an empty string when that level had no entries.
     */
    public interface OnAddressSelectListener {
        void onAddressSelected(String province, String city, String district);
    }

    /**
     * 每次使用设置默认数据
     */
    public static AddressPickerDialog newInstance() {
        // 初始化当前日期
        calendar = Calendar.getInstance();
        // Captures today's date so the starting positions follow it unless setDefaultDate replaces
        // them.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH); // 月份从0开始
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 初始化选中日期
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        selectedDay = currentDay;
        // 地址选择起始
        provinceIndex = currentYear - 1950;
        // Each year past 1950 moves the start one position down the province list, so a year 10
        // after 1950 gives index 10.
        cityIndex = currentMonth;
        // The fragment carries no arguments; all defaults live in the static fields above.
        return new AddressPickerDialog();
    }

    /**
     * 设置默认日期
     *
     * @param year  默认年
     * @param month 默认月（1-12）
     * @param day   默认日
     */
    public void setDefaultDate(int year, int month, int day) {
        // Call after newInstance, which would otherwise overwrite these static values, and before
        // the dialog is shown. For month 3 and day 7 the starting city position is 2 and the
        // county position 6.
        selectedYear = year;
        selectedMonth = month - 1;
        selectedDay = day;
        provinceIndex = selectedYear - 1950;
        cityIndex = selectedMonth;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, since Android rejects
        // requestFeature once content has been added.
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Anchors the dialog to the screen bottom; the transparent background leaves only the
        // layout's own drawing visible.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.shopping_trc_dialog_address_picker);
        // The views exist only after setContentView, so setup must follow it.
        setupViews(dialog);
        return dialog;
    }

    private void setupViews(Dialog dialog) {
        TextView vSubmit = (TextView) dialog.findViewById(R.id.dlgSubmit);
        TextView vClose = (TextView) dialog.findViewById(R.id.dlgClose);
        // 点击确定按钮
        vSubmit.setOnClickListener(clickListener);
        // 点击取消按钮
        vClose.setOnClickListener(clickListener);

        // Pickers start disabled and the lists empty, so nothing can be scrolled before data
        // arrives or when it is missing.
        provincePicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
        cityPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);
        countyPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.county);

        provincePicker.setEnable(false);
        cityPicker.setEnable(false);
        countyPicker.setEnable(false);

        provinces = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cities = new ArrayList<>();
        cityNames = new ArrayList<>();
        counties = new ArrayList<>();
        countyNames = new ArrayList<>();

        // Address data is fetched and bound synchronously while the dialog is being created.
        loadAddressData();

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the confirm button reports a selection; cancel and confirm both reach dismiss.
            if (v.getId() == R.id.dlgSubmit) {
                if (null != listener) {
                    listener.onAddressSelected(selectedProvince, selectedCity, selectedCounty);
                }
            }
            dismiss();
        }
    };

    private void loadAddressData() {

        List<ProvinceBean> items = AddressDataSource.getProvinces();

        bindAddressData(items);

    }

    private void bindAddressData(List<ProvinceBean> items) {

        // With no provinces there is nothing to pick: a toast is shown and the dialog is dismissed
        // before any picker is enabled.
        if (items == null || items.size() == 0) {
            ToastUtils2.show("无区域信息可选");
            this.dismiss();
            return;
        }

        provinces = items;

        // Names are appended in bean order so their indices line up with provinces.
        for (int i = 0; i < provinces.size(); i++) {// 循环添加地址名称
            provinceNames.add(provinces.get(i).name);
        }

        provincePicker.setEnable(true);
        provincePicker.setData(provinceNames);
        // The starting province is at selectedYear minus 1950; that index, like the city and
        // county ones below, must exist in its list or get throws here.
        provincePicker.setDefault(selectedYear - 1950);

        selectedProvince = provinces.get(selectedYear - 1950).name;
        cities = provinces.get(selectedYear - 1950).cities;
        selectedCity = cities.get(selectedMonth).name;
        // An empty or missing city list clears selectedCity and disables the city picker.
        if (cities == null || cities.size() == 0) {
            cityNames.add("");
            selectedCity = "";
            cityPicker.setData(countyNames);
            cityPicker.setDefault(0);
            cityPicker.setEnable(false);
        } else {
            cityPicker.setEnable(true);
            for (int i = 0; i < cities.size(); i++) {// 循环添加城市名称
                cityNames.add(cities.get(i).name);
            }

            cityPicker.setData(cityNames);
            cityPicker.setDefault(selectedMonth);
            countyPicker.setEnable(true);
        }
        countyPicker.setEnable(false);

        // Counties come from the city at the starting city position, repeating the
        // province-to-city step one level down.
        counties = cities.get(selectedMonth).counties;

        if (counties == null || counties.size() == 0) {
            countyNames.add("");
            selectedCounty = "";
            countyPicker.setData(countyNames);
            countyPicker.setDefault(0);
            countyPicker.setEnable(false);
        } else {
            // selectedDay is one-based, hence the minus one; day 7 selects the county at index 6.
            selectedCounty = counties.get(selectedDay - 1).name;

            for (int i = 0; i < counties.size(); i++) {// 循环添加区县名称
                countyNames.add(counties.get(i).name);
            }

            countyPicker.setData(countyNames);
            countyPicker.setDefault(selectedDay - 1);

            countyPicker.setEnable(true);

        }

        // Changing the province rebuilds both lower levels: new name lists, with the first city
        // and its first county selected.
        provincePicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {

            @Override
            public void onSelect(int id, String text) {

                // Any exception thrown inside is caught and dropped, so the selection keeps
                // whatever was updated before it.
                try {

                    selectedProvince = provinces.get(id).name;

                    // A new name list is built each time, leaving the list previously passed to
                    // setData unchanged.
                    cityNames = new ArrayList<>();
                    cities = provinces.get(id).cities;
                    provinceIndex = id;

                    if (cities == null || cities.size() == 0) {
                        cityNames.add("");
                        selectedCity = "";
                        cityPicker.setData(cityNames);
                        cityPicker.setDefault(0);
                        cityPicker.setEnable(false);
                    }

                    for (int i = 0; i < cities.size(); i++) {// 循环添加城市名称
                        cityNames.add(cities.get(i).name);
                    }
                    // After a province change the first city and, below, its first county become
                    // the selection, and both pickers reset to position 0.
                    selectedCity = cities.get(0).name;
                    cityPicker.setData(cityNames);
                    cityPicker.setDefault(0);

                    cityPicker.setEnable(true);

                    countyNames = new ArrayList<>();
                    counties = cities.get(0).counties;

                    if (counties == null || counties.size() == 0) {
                        countyNames.add("");
                        selectedCounty = "";
                        countyPicker.setData(countyNames);
                        countyPicker.setDefault(0);
                        countyPicker.setEnable(false);
                    } else {
                        for (int i = 0; i < counties.size(); i++) {// 循环添加区县名称
                            countyNames.add(counties.get(i).name);
                        }

                        selectedCounty = counties.get(0).name;
                        countyPicker.setData(countyNames);
                        countyPicker.setDefault(0);
                        countyPicker.setEnable(true);
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onScroll(int id, String text) {

            }
        });

        // Changing the city rebuilds only the county level, again defaulting to the first county.
        cityPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {

            @Override
            public void onSelect(int id, String text) {

                try {

                    selectedCity = cities.get(id).name;

                    countyNames = new ArrayList<>();
                    counties = cities.get(id).counties;
                    cityIndex = id;

                    if (counties == null || counties.size() == 0) {
                        countyNames.add("");
                        selectedCounty = "";
                        countyPicker.setData(countyNames);
                        countyPicker.setDefault(0);
                        countyPicker.setEnable(false);
                    } else {
                        for (int i = 0; i < counties.size(); i++) {// 循环添加区县名称
                            countyNames.add(counties.get(i).name);
                        }

                        selectedCounty = counties.get(0).name;
                        countyPicker.setData(countyNames);
                        countyPicker.setDefault(0);
                        countyPicker.setEnable(true);
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onScroll(int id, String text) {

            }
        });

        countyPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {

            @Override
            public void onSelect(int id, String text) {
                try {

                    // When the city has no counties, position 0 holds an empty placeholder name,
                    // and returning here keeps selectedCounty empty.
                    if (counties == null || counties.size() == 0 || countyNames == null)
                        return;

                    selectedCounty = counties.get(id).name;

                } catch (Exception e) {
                    // Unlike the other two listeners, failures here are reported through
                    // ErrorReporter rather than dropped.
                    ErrorReporter.report(e);
                }

            }

            @Override
            public void onScroll(int id, String text) {
            }
        });

    }

}

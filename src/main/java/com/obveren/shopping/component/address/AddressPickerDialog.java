/*
 * Bottom dialog with three linked scroll pickers (province, city, county) that passes the selected
 * codes and names to an AddressSelectListener when the submit button is tapped. onCreateDialog
 * builds the window and calls initViews, which disables the pickers and starts loadAreas.
 * loadAreas shows the area data cached under the key AddressEditFragment also writes, then asks
 * the server and may show the response instead. populateAreas fills the pickers, selects the first
 * entry at every level and installs listeners that cascade downward. A province change rebuilds
 * cities and counties, a city change rebuilds counties, and a county change sets only the county.
 * The selection lives in six fields that the submit button reads.
 */
package com.obveren.shopping.component.address;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.AreaListModel;
import com.obveren.shopping.model.bean.CityListModel;
import com.obveren.shopping.model.bean.DistrictModel;
import com.obveren.shopping.model.bean.ProvinceListModel;
import com.obveren.shopping.model.request.AddAddressRequest;
import com.obveren.shopping.widget.ScrollerNumberPickerView;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends DialogFragment {
    public static final String MODEL_KEY = "model";
    private ScrollerNumberPickerView provincePicker, cityPicker, countyPicker;
    /**
     * Model lists for the current selection path; a picker index is used directly as an index into
     * them.
     */
    private List<ProvinceListModel> provinces;
    private List<CityListModel> cities;
    private List<DistrictModel> districts;
    /**
     * Name lists parallel to the model lists and handed to the pickers, so position i in a picker
     * is element i in its model list.
     */
    private ArrayList<String> provinceNames, cityNames, districtNames;
    /**
     * Starting selection, sent to the listener if submit is tapped before populateAreas has run;
     * it is overwritten once area data is shown.
     */
    private String provinceCode = "330000", cityCode = "330100", countyCode = "330102";
    private String provinceName = "浙江省", cityName = "杭州市", countyName = "上城区";
    /**
     * Tag sent with the area request and saved in AppPrefs after a non-empty response.
     */
    private String areaTag;//地区数据序列号
    private AddressSelectListener listener;

    public void setListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    public static AddressPickerDialog newInstance() {
        return new AddressPickerDialog();
    }

    /**
     * Puts the given model into the arguments under MODEL_KEY.
     */
    public static AddressPickerDialog newInstance(AreaListModel areaListModel) {
        AddressPickerDialog fragment = new AddressPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(MODEL_KEY, areaListModel);
        fragment.setArguments(args);
        return fragment;
    }

    public interface AddressSelectListener {
        /**
         * Codes and names are "" for a level with no entries, for example a city with no
         * districts.
         */
        void onAddressSelected(String provinceCode, String provinceName, String cityCode, String cityName, String countyCode, String countyName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // The window sits at the bottom of the screen with a transparent background, so only the
        // inflated layout is drawn.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.shopping_trc_dialog_address_picker);
        // The pickers are looked up in the dialog's own content, so initViews must run after
        // setContentView.
        initViews(dialog);
        return dialog;
    }

    //初始化UI
    private void initViews(Dialog dialog) {
        TextView dlgSubmit = (TextView) dialog.findViewById(R.id.dlgSubmit);
        TextView dlgClose = (TextView) dialog.findViewById(R.id.dlgClose);
        dlgSubmit.setOnClickListener(clickListener);
        dlgClose.setOnClickListener(clickListener);
        provincePicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.province);
        cityPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.city);
        countyPicker = (ScrollerNumberPickerView) dialog.findViewById(R.id.county);
        // The pickers stay disabled until populateAreas enables the levels that have data.
        provincePicker.setEnable(false);
        cityPicker.setEnable(false);
        countyPicker.setEnable(false);
        // Empty lists replace null before any data arrives, so a listener that runs early finds
        // empty lists instead of null.
        provinces = new ArrayList<ProvinceListModel>();
        provinceNames = new ArrayList<String>();
        cities = new ArrayList<CityListModel>();
        cityNames = new ArrayList<String>();
        districts = new ArrayList<DistrictModel>();
        districtNames = new ArrayList<String>();
        loadAreas();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only submit reports the selection, and only when a listener is set; submit and close
            // both dismiss the dialog.
            if (view.getId() == R.id.dlgSubmit && listener != null) {
                listener.onAddressSelected(provinceCode, provinceName, cityCode, cityName, countyCode, countyName);
            }
            dismiss();
        }
    };

    private void loadAreas() {
        // The cache is read asynchronously under the key AddressEditFragment writes, and the
        // result is cast to AreaListModel.
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                onAreasLoaded((AreaListModel) result);
            }

            public void onAreasLoaded(AreaListModel areaListModel) {
                // Cached data, when present, is shown first, so the pickers can be used before the
                // server answers.
                if (areaListModel != null) {//加载缓存地区数据成功时初始化地区选择器
                    populateAreas(areaListModel);
                }
                // The stored tag is sent only together with a loaded cache; with no cache the tag
                // is "" even if one is stored.
                if (TextUtils.isEmpty(AppPrefs.getAreaTag()) || areaListModel == null) {
                    areaTag = "";
                } else {
                    areaTag = AppPrefs.getAreaTag();
                }
                HttpManager.execute(AddAddressRequest.getAreaList(areaTag), new HttpCallback<AreaListModel>() {
                    @Override
                    public void onSuccess(AreaListModel model) {
                        // Only a response with at least one province updates the tag, the cache
                        // and the pickers; anything else leaves the cached view as it is.
                        if (model != null && model.provinces != null && model.provinces.size() != 0) {
                            areaTag = model.eTag;
                            AppPrefs.setAreaTag(areaTag);
                            DataCache.save("EDIT_ADDRESS_FRAGMENT_AREA_LIST", model);
                            // Repopulating resets each picker to its first entry, so a choice made
                            // on cached data is replaced.
                            populateAreas(model);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils2.show(message);
                        // A failed request closes the dialog even when cached data is already
                        // shown.
                        dismiss();
                    }
                });
            }
        }, "EDIT_ADDRESS_FRAGMENT_AREA_LIST");
    }

    /**
     * Rebuilds all pickers from the model and selects index 0 at each level; with no provinces it
     * shows a toast and closes the dialog instead.
     */
    private void populateAreas(AreaListModel areaListModel) {
        if (areaListModel != null && areaListModel.provinces != null && areaListModel.provinces.size() != 0) {
            provinces = areaListModel.provinces;
            // The name lists are rebuilt, so data left over from an earlier populate is not mixed
            // in.
            provinceNames = new ArrayList<String>();
            cityNames = new ArrayList<String>();
            districtNames = new ArrayList<String>();
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames.add(provinces.get(i).name);
            }
            provincePicker.setEnable(true);
            provincePicker.setData(provinceNames);
            provincePicker.setDefault(0);
            provinceName = provinces.get(0).name;
            provinceCode = provinces.get(0).code;
            cities = provinces.get(0).cities;
            // A province without cities gets a single blank city entry, empty city fields and a
            // disabled city picker.
            if (cities == null || cities.size() == 0) {
                cityNames.add("");
                cityCode = "";
                cityName = "";
                cityPicker.setData(districtNames);
                cityPicker.setDefault(0);
                cityPicker.setEnable(false);
            } else {
                cityName = cities.get(0).name;
                cityCode = cities.get(0).code;
                cityPicker.setEnable(true);
                for (int i = 0; i < cities.size(); i++) {
                    cityNames.add(cities.get(i).name);
                }
                cityPicker.setData(cityNames);
                cityPicker.setDefault(0);
                countyPicker.setEnable(true);
            }
            countyPicker.setEnable(false);
            // Districts come from the first city, or are null when the province has no cities.
            districts = (cities == null || cities.size() == 0) ? null : cities.get(0).districts;
            // With no districts the county picker shows a single blank entry and the county fields
            // are set to "".
            if (districts == null || districts.size() == 0) {
                districtNames.add("");
                countyCode = "";
                countyName = "";
                countyPicker.setData(districtNames);
                countyPicker.setDefault(0);
                countyPicker.setEnable(false);
            } else {
                countyName = districts.get(0).name;
                countyCode = districts.get(0).code;
                for (int i = 0; i < districts.size(); i++) {
                    districtNames.add(districts.get(i).name);
                }
                countyPicker.setData(districtNames);
                countyPicker.setDefault(0);
                countyPicker.setEnable(true);
            }

            // On a province change the city and county levels are rebuilt and both are reset to
            // their first entries.
            provincePicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                                                   @Override
                                                   public void onSelecting(int id, String text) {
                                                   }

                                                   @Override
                                                   public void onSelected(int id, String text) {
                                                       // The province at index id is read here, outside the
                                                       // try block below.
                                                       Logger.error("errorCode", "provincePicker-----id:" + id + " name:" + provinces.get(id).name + " code:" + provinces.get(id).code);
                                                       // The cascade runs in a try so that an exception is
                                                       // logged and does not escape the listener.
                                                       try {
                                                           provinceCode = provinces.get(id).code;
                                                           provinceName = provinces.get(id).name;
                                                           // New name lists are built rather than the old ones
                                                           // cleared.
                                                           cityNames = new ArrayList<String>();
                                                           cities = provinces.get(id).cities;
                                                           if (cities == null || cities.size() == 0) {
                                                               cityNames.add("");
                                                               cityCode = "";
                                                               cityName = "";
                                                               cityPicker.setData(cityNames);
                                                               cityPicker.setDefault(0);
                                                               cityPicker.setEnable(false);
                                                           } else {
                                                               for (int i = 0; i < cities.size(); i++) {
                                                                   cityNames.add(cities.get(i).name);
                                                               }
                                                               cityCode = cities.get(0).code;
                                                               cityName = cities.get(0).name;
                                                               cityPicker.setData(cityNames);
                                                               cityPicker.setDefault(0);
                                                               cityPicker.setEnable(true);
                                                           }
                                                           districtNames = new ArrayList<String>();
                                                           // Districts follow the first city of the new
                                                           // province.
                                                           districts = (cities == null || cities.size() == 0) ? null : cities.get(0).districts;
                                                           if (districts == null || districts.size() == 0) {
                                                               districtNames.add("");
                                                               countyCode = "";
                                                               countyName = "";
                                                               countyPicker.setData(districtNames);
                                                               countyPicker.setDefault(0);
                                                               countyPicker.setEnable(false);
                                                           } else {
                                                               for (int i = 0; i < districts.size(); i++) {
                                                                   districtNames.add(districts.get(i).name);
                                                               }
                                                               countyCode = districts.get(0).code;
                                                               countyName = districts.get(0).name;
                                                               countyPicker.setData(districtNames);
                                                               countyPicker.setDefault(0);
                                                               countyPicker.setEnable(true);
                                                           }
                                                       } catch (Exception e) {
                                                           Logger.error(e);
                                                       }
                                                   }
                                               }
            );

            // cities is the list of the last selected province, so the index is taken against it.
            cityPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {
                                               @Override
                                               public void onSelecting(int id, String text) {
                                               }

                                               @Override
                                               public void onSelected(int id, String text) {
                                                   try {
                                                       // On a city change only the county level is rebuilt,
                                                       // and it is reset to its first district.
                                                       cityCode = cities.get(id).code;
                                                       cityName = cities.get(id).name;
                                                       districtNames = new ArrayList<String>();
                                                       districts = cities.get(id).districts;
                                                       if (districts == null || districts.size() == 0) {
                                                           districtNames.add("");
                                                           countyCode = "";
                                                           countyName = "";
                                                           countyPicker.setData(districtNames);
                                                           countyPicker.setDefault(0);
                                                           countyPicker.setEnable(false);
                                                       } else {
                                                           for (int i = 0; i < districts.size(); i++) {
                                                               districtNames.add(districts.get(i).name);
                                                           }
                                                           countyCode = districts.get(0).code;
                                                           countyName = districts.get(0).name;
                                                           countyPicker.setData(districtNames);
                                                           countyPicker.setDefault(0);
                                                           countyPicker.setEnable(true);
                                                       }
                                                   } catch (Exception e) {
                                                       Logger.error(e);
                                                   }
                                               }
                                           }
            );
            countyPicker.setOnSelectListener(new ScrollerNumberPickerView.OnSelectListener() {

                                                 @Override
                                                 public void onSelecting(int id, String text) {
                                                 }

                                                 @Override
                                                 public void onSelected(int id, String text) {
                                                     try {
                                                         // When the current city has no districts the picker
                                                         // holds only the blank entry, so the county fields
                                                         // stay "".
                                                         if (districts == null || districts.size() == 0 || districtNames == null) {
                                                             return;
                                                         } else {
                                                             Logger.error("errorCode", "countyPicker-----id:" + id + " name:" + districts.get(id).name + " code:" + districts.get(id).code);
                                                             countyCode = districts.get(id).code;
                                                             countyName = districts.get(id).name;
                                                         }
                                                     } catch (Exception e) {
                                                         // Failures here go to ErrorReporter, while the
                                                         // province and city listeners only log theirs.
                                                         ErrorReporter.report(e);
                                                     }
                                                 }
                                             }
            );
        } else {
            ToastUtils2.show("无区域信息可选");
            dismiss();
        }
    }
}

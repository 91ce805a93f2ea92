/*
 * Static helpers for the shipping-address endpoints of ShoppingService. Adding and editing both
 * post to the same save endpoint through the private fields builder, and the only difference is
 * whether an addressId entry is present. Listing, detail, deletion and the area data are thin
 * passthroughs that fetch the current service for each call.
 */
package com.obveren.shopping.model.request;

import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.Address;
import com.obveren.shopping.model.bean.AddressListModel;
import com.obveren.shopping.model.bean.AreaListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 收货地址接口
 */
public class AddAddressRequest {

    /**
     * 新增收货地址
     */
    public static Observable<EmptyResponse> build(String name, String phone, String isDefault, String provinceCode,
                                                  String cityCode, String districtCode, String address) {
        // Passes addressId as null, so no addressId key is sent and the save counts as a new
        // address; isDefault goes through as given.
        return ShoppingApiFactory.service().saveAddress(fields(name, phone, isDefault, provinceCode, cityCode, districtCode, address, null));
    }

    /**
     * 修改收货地址
     */
    public static Observable<EmptyResponse> editAddress(String name, String phone, int isDefault, String provinceCode,
                                                        String cityCode, String districtCode, String address, String addressId) {
        // isDefault arrives as an int and becomes text, e.g. 1 becomes "1"; addressId is included,
        // marking the save as an edit.
        return ShoppingApiFactory.service().saveAddress(fields(name, phone, String.valueOf(isDefault), provinceCode, cityCode, districtCode, address, addressId));
    }

    public static Observable<EmptyResponse> deleteAddress(String addressId) {
        return ShoppingApiFactory.service().deleteAddress(addressId);
    }

    public static Observable<List<AddressListModel>> getAddressList() {
        return ShoppingApiFactory.service().getAddressList();
    }

    public static Observable<Address> getAddressDetail(String addressId) {
        return ShoppingApiFactory.service().getAddressDetail(addressId);
    }

    /**
     * 省市区数据
     *
     * @param eTag 本地数据的序列号
     */
    public static Observable<AreaListModel> getAreaList(String eTag) {
        // eTag goes through unchanged as a query parameter.
        return ShoppingApiFactory.service().getAreaList(eTag);
    }

    private static Map<String, String> fields(String name, String phone, String isDefault, String provinceCode,
                                              String cityCode, String districtCode, String address, String addressId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("phone", phone);
        fields.put("default", isDefault);
        fields.put("provinceCode", provinceCode);
        fields.put("cityCode", cityCode);
        fields.put("districtCode", districtCode);
        fields.put("address", address);
        // Leaving the key out, rather than storing null, is what tells an add apart from an edit
        // and keeps the map free of a null value.
        if (addressId != null) {
            fields.put("addressId", addressId);
        }
        return fields;
    }
}

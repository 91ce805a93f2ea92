/*
 * Holds a province name and its cities, the top level of the address tree.
 */
package com.obveren.shopping.model.bean.address;

import java.util.List;

public class ProvinceBean {
    public String name;
    public List<CityBean> cities;

    public ProvinceBean(String name, List<CityBean> cities) {
        this.name = name;
        this.cities = cities;
    }
}

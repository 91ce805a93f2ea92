/*
 * Holds a city name and its counties, the middle level of the ProvinceBean, CityBean and
 * CountyBean tree.
 */
package com.obveren.shopping.model.bean.address;

import java.util.List;

public class CityBean {
    public String name;
    public List<CountyBean> counties;

    public CityBean(String name, List<CountyBean> counties) {
        this.name = name;
        this.counties = counties;
    }
}

/*
 * Holds the name of a county, the leaf level under CityBean.
 */
package com.obveren.shopping.model.bean.address;

public class CountyBean {
    public String name;

    public CountyBean(String name) {
        this.name = name;
    }
}

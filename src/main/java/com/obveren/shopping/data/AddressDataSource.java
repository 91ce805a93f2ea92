/*
 * Builds the nested year, month and day lists for a three-wheel picker. Each year from FIRST_YEAR
 * to ten years after the current year holds twelve months, and each month holds as many day
 * entries as that month really has. The whole tree is rebuilt on every call and returned as a new
 * list.
 */
package com.obveren.shopping.data;

import com.obveren.shopping.model.bean.address.CityBean;
import com.obveren.shopping.model.bean.address.CountyBean;
import com.obveren.shopping.model.bean.address.ProvinceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 三级滚轮选择框（widget.AddressPickerDialog）的数据：礼品定制用它选日期，
 * 第一级为年（1950年起，到今年后10年），第二级为月，第三级为该月的日。
 */
public class AddressDataSource {
    public static final int FIRST_YEAR = 1950;

    public static List<ProvinceBean> getProvinces() {
        Calendar calendar = Calendar.getInstance();
        // The range is inclusive at both ends, so the list holds (current year + 10 − 1950 + 1)
        // years.
        int lastYear = calendar.get(Calendar.YEAR) + 10;
        List<ProvinceBean> years = new ArrayList<>();
        for (int year = FIRST_YEAR; year <= lastYear; year++) {
            List<CityBean> months = new ArrayList<>(12);
            for (int month = 0; month < 12; month++) {
                // Clearing resets every calendar field, including the time of day taken from
                // getInstance, so the day count depends only on the year and month set next.
                calendar.clear();
                calendar.set(year, month, 1);
                // Month is zero-based here, so label month + 1. For year 2024 and month 1 this
                // gives 29 days, because February 2024 is a leap month.
                int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<CountyBean> days = new ArrayList<>(dayCount);
                for (int day = 1; day <= dayCount; day++) {
                    days.add(new CountyBean(day + "日"));
                }
                months.add(new CityBean((month + 1) + "月", days));
            }
            years.add(new ProvinceBean(year + "年", months));
        }
        return years;
    }
}

/*
 * Year entry holding a name and its month entries; modths stays null until the first addMonthModel
 * call creates it with room for twelve.
 */
package com.obveren.taiheapp.model.trc.birthday;

import java.util.ArrayList;
import java.util.List;

public class YearModel {
    public String name;
    public List<MonthModel> modths;

    public YearModel(String name) {
        this.name = name;
    }

    public void addMonthModel(MonthModel daysModel) {
        if (this.modths == null) {
            this.modths = new ArrayList<>(12);
        }
        this.modths.add(daysModel);
    }
}

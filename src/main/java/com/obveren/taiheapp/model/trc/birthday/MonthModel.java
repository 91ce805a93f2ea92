/*
 * Month entry holding a name and its day entries; days stays null until the first addDayModel call
 * creates it.
 */
package com.obveren.taiheapp.model.trc.birthday;

import java.util.ArrayList;
import java.util.List;

public class MonthModel {
    public String name;
    public List<DayModel> days;

    public MonthModel(String name) {
        this.name = name;
    }

    public void addDayModel(DayModel daysModel) {
        if (this.days == null) {
            this.days = new ArrayList<>(31);
        }
        this.days.add(daysModel);
    }
}

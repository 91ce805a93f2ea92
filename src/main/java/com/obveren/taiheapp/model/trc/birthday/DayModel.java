/*
 * Holds the display name of one day entry.
 */
package com.obveren.taiheapp.model.trc.birthday;

public class DayModel {
    public String name;

    public DayModel(String name) {
        this.name = name;
    }
}

/*
 * Gson model for a dictionary response: a list of code/name pairs. ContactsActivity shows name to
 * the user and submits code.
 */
package cn.velrara.velrara.installment.ocr.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 系统字典(如紧急联系人关系)
 */
public class SysDictInfo {
    @SerializedName("list")
    public List<DictBean> list;

    public static class DictBean {
        @SerializedName("code")
        public String code;
        @SerializedName("name")
        public String name;
    }
}

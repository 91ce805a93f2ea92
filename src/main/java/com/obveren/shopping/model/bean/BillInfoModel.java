/*
 * Carries invoice data that Gson reads from JSON in two parts: the invoice details the user saved
 * and the invoice options the shop offers. Every class here implements Serializable, and each
 * nested bean must as well for the whole object to pass through Java serialization. A key absent
 * from the JSON leaves strings, lists and objects null and numbers 0.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BillInfoModel implements Serializable {

    @SerializedName("user_invoice")
    public UserInvoiceBean userInvoice;
    @SerializedName("shop_invoice")
    public ShopInvoiceBean shopInvoice;

    /**
     * Invoice the user filled in, with receiver contact fields, company tax fields and a nested
     * address; invoice_content is a single int here, while the shop side lists the choices.
     */
    public static class UserInvoiceBean implements Serializable {

        @SerializedName("invoice_id")
        public int invoiceId;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("receiver_region")
        public String receiverRegion;
        @SerializedName("receiver_name")
        public String receiverName;
        @SerializedName("receiver_tel")
        public String receiverTel;
        @SerializedName("receiver_addr")
        public String receiverAddr;
        @SerializedName("email")
        public String email;
        @SerializedName("invoice_type")
        public String invoiceType;
        @SerializedName("unit_name")
        public String unitName;
        @SerializedName("taxpayer_idNumber")
        public String taxpayerIdNumber;
        @SerializedName("reg_addr")
        public String regAddr;
        @SerializedName("reg_tel")
        public String regTel;
        @SerializedName("open_bank")
        public String openBank;
        @SerializedName("bank_account")
        public String bankAccount;
        /**
         * Both times are ints, so Gson fails the whole parse if the JSON holds a number beyond the
         * int range.
         */
        @SerializedName("update_time")
        public int updateTime;
        @SerializedName("create_time")
        public int createTime;
        @SerializedName("billing_mode")
        public int billingMode;
        @SerializedName("invoice_name")
        public String invoiceName;
        @SerializedName("invoice_content")
        public int invoiceContent;
        @SerializedName("action")
        public int action;
        @SerializedName("user_addr")
        public UserAddrBean userAddr;

        public static class UserAddrBean implements Serializable {
            @SerializedName("name")
            public String name;
            @SerializedName("area")
            public String area;
            @SerializedName("addr")
            public String addr;
            @SerializedName("mobile")
            public String mobile;
        }
    }

    /**
     * Options offered by the shop: invoice types as plain strings and content choices as id and
     * text pairs.
     */
    public static class ShopInvoiceBean implements Serializable {

        @SerializedName("invoice_type")
        public List<String> invoiceType;
        @SerializedName("invoice_content")
        public List<InvoiceContentBean> invoiceContent;

        public static class InvoiceContentBean implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("text")
            public String text;
        }
    }
}

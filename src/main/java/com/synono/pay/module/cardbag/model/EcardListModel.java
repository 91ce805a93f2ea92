/*
 * Holds the user's list of gifted E cards under "infos". Each card carries its ids, codes, dates,
 * amounts, a frozen amount and a recommend flag.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 个人赠送E卡列表
 */

public class EcardListModel {


    /**
     * Null when "infos" is absent.
     */
    @SerializedName("infos")
    public List<InfosBean> infos;

    /**
     * One card; its money values are doubles and its dates are longs.
     */
    public static class InfosBean {

        @SerializedName("buyDate")
        public long buyDate;
        @SerializedName("idOpen")
        public int idOpen;
        @SerializedName("ownId")
        public String ownId;
        @SerializedName("amount")
        public double amount;
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("validDate")
        public long validDate;
        /**
         * Read separately from amount and balance; no relation between the three is enforced here.
         */
        @SerializedName("freezeAmount")
        public double freezeAmount;
        @SerializedName("remark")
        public String remark;
        @SerializedName("validDateStr")
        public String validDateStr;
        @SerializedName("cardId")
        public String cardId;
        @SerializedName("cardType")
        public String cardType;
        @SerializedName("cardCode")
        public String cardCode;
        @SerializedName("acceptUserId")
        public String acceptUserId;
        @SerializedName("serialNum")
        public String serialNum;
        @SerializedName("balance")
        public double balance;
        @SerializedName("status")
        public String status;
        @SerializedName("goodsId")
        public String goodsId;
        /**
         * A boolean that defaults to false when the key is absent.
         */
        @SerializedName("recommend")
        public boolean recommend;
    }
}

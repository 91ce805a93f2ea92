/*
 * Holds the same "infos" list shape as EcardListModel, but amount and balance are Strings here,
 * and validDateStr, freezeAmount and recommend are not kept.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 个人赠送E卡列表
 */

public class EcardListSizeModel {


    /**
     * Null when "infos" is absent.
     */
    @SerializedName("infos")
    public List<InfosBean> infos;

    public static class InfosBean {

        @SerializedName("buyDate")
        public long buyDate;
        @SerializedName("validDate")
        public long validDate;
        @SerializedName("idOpen")
        public int idOpen;
        @SerializedName("ownId")
        public String ownId;
        /**
         * Kept as text, so a caller must parse it before doing arithmetic; a JSON number is read
         * into the String as its text.
         */
        @SerializedName("amount")
        public String amount;
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("remark")
        public String remark;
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
        /**
         * Also text, unlike the double balance in EcardListModel.
         */
        @SerializedName("balance")
        public String balance;
        @SerializedName("status")
        public String status;
        @SerializedName("goodsId")
        public String goodsId;
    }
}

/*
 * Declares the fields of a product-adding custom message as an attachment subtype. Its message
 * type is given by the caller.
 */
package com.synono.bizlive.im.module;

import org.json.JSONObject;

/**
 * 添加商品自定义消息
 */
public class AddGoodsAttachment extends CustomAttachment {

    private String userId;
    private long roomInfoId;
    private long roomShopId;
    private String prodId;
    private String prodThumImg;
    private String prodUrl;
    private String prodName;
    private String prodTradeType;
    private int prodSellPrice;
    private int prodOriginalPrice;
    private int prodStore;
    private String prodPromotionDetail;
    private int prodStatus;

    /**
     * The type code is passed in rather than fixed, and CustomAttachParser constructs this class
     * for none of its handled types.
     */
    public AddGoodsAttachment(int type) {
        super(type);
    }

    @Override
    protected void decodeData(JSONObject jsonObject) {

    }

    @Override
    protected JSONObject encodeData() {
        return null;
    }
}

/*
 * Static wrappers for managing identity cards: listing, reading, saving, deleting and certifying
 * them through the shared shopping service. Adding and updating both send one form-field map built
 * by the private fields helper. For the same arguments they therefore produce identical requests
 * through the same saveIdCard call. Card ids are strings everywhere except in certification, which
 * takes an int.
 */
package com.obveren.shopping.model.request;

import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CertificationInfo;
import com.obveren.shopping.model.bean.CertifyResult;
import com.obveren.shopping.model.bean.IdCardListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 身份证接口
 */
public class IdCardApi {

    /**
     * @param status 商品要求的认证状态
     */
    public static Observable<List<IdCardListModel>> getIdCardList(String status) {
        return ShoppingApiFactory.service().getIdCardList(status);
    }

    public static Observable<CertificationInfo> getIdCardDetail(String cardId) {
        return ShoppingApiFactory.service().getIdCardDetail(cardId);
    }

    /**
     * 新增身份证，照片为 Base64 编码
     */
    public static Observable<EmptyResponse> addIdCard(String cardId, String name, String idNumber, String front, String back) {
        return ShoppingApiFactory.service().saveIdCard(fields(cardId, name, idNumber, front, back));
    }

    public static Observable<EmptyResponse> updateIdCard(String cardId, String name, String idNumber, String front, String back) {
        // This sends the same request as addIdCard; nothing in this class tells a new card from a
        // changed one except the cardId value passed in.
        return ShoppingApiFactory.service().saveIdCard(fields(cardId, name, idNumber, front, back));
    }

    public static Observable<EmptyResponse> deleteIdCard(String cardId) {
        return ShoppingApiFactory.service().deleteIdCard(cardId);
    }

    /**
     * 实名认证
     */
    public static Observable<CertifyResult> certifyIdCard(int cardId) {
        return ShoppingApiFactory.service().certifyIdCard(cardId);
    }

    private static Map<String, String> fields(String cardId, String name, String idNumber, String front, String back) {
        Map<String, String> fields = new HashMap<>();
        fields.put("cardId", cardId);
        fields.put("name", name);
        fields.put("idNumber", idNumber);
        // Missing photos are sent as empty strings, so both photo keys are always present; cardId,
        // name and idNumber are put as given, including null.
        fields.put("idCardFront", front == null ? "" : front);
        fields.put("idCardBack", back == null ? "" : back);
        return fields;
    }
}

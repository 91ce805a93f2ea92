/*
 * Static helpers for the invoice endpoints: one reads the invoice info for a set of shops, and two
 * submit an invoice. build forwards every argument to submitInvoice unchanged, so both send the
 * same form; they differ only in the invoice kind each is called for. submitInvoice turns the int
 * fields into text, puts all seventeen values into a form map and posts it to app/invoice.
 */
package com.obveren.shopping.model.request;

import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.bean.InvoiceResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 发票接口
 */
public class BillRequest {

    /**
     * 用户上次的发票信息及店铺支持的发票类型、内容
     *
     * @param shopIds 以","分隔的店铺id
     */
    public static Observable<BillInfoModel> getInvoiceInfo(String shopIds) {
        // shopIds goes through as a single query parameter.
        return ShoppingApiFactory.service().getInvoiceInfo(shopIds);
    }

    /**
     * 增值税专用发票
     */
    public static Observable<InvoiceResult> build(int id, int invoiceType, String titleType, String title, int contentType,
                                                  String bankName, String bankAccount, String productName, String taxpayerCode,
                                                  String registerAddress, String registerTel, String mobile, String email,
                                                  String receiverName, String receiverRegion, String receiverAddress, String receiverTel) {
        // Forwards all seventeen arguments in the same order, so the request it produces is
        // identical to a direct submitInvoice call.
        return submitInvoice(id, invoiceType, titleType, title, contentType, bankName, bankAccount, productName, taxpayerCode,
                registerAddress, registerTel, mobile, email, receiverName, receiverRegion, receiverAddress, receiverTel);
    }

    /**
     * 普通发票、电子发票
     */
    public static Observable<InvoiceResult> submitInvoice(int id, int invoiceType, String titleType, String title, int contentType,
                                                          String bankName, String bankAccount, String productName, String taxpayerCode,
                                                          String registerAddress, String registerTel, String mobile, String email,
                                                          String receiverName, String receiverRegion, String receiverAddress, String receiverTel) {
        // A fresh map for each call; keys follow the server's snake_case names rather than the
        // Java parameter names.
        Map<String, String> fields = new HashMap<>();
        // The int parameters become decimal text, e.g. id 0 becomes "0" and invoiceType 2 becomes
        // "2".
        fields.put("id", String.valueOf(id));
        fields.put("invoice_type", String.valueOf(invoiceType));
        // String parameters are stored as given, so a null one would make Retrofit reject the map
        // when the request is built; callers must pass non-null strings, empty ones included, for
        // fields an invoice kind does not use.
        fields.put("title_type", titleType);
        fields.put("title", title);
        fields.put("content_type", String.valueOf(contentType));
        fields.put("bank_name", bankName);
        fields.put("bank_account", bankAccount);
        fields.put("product_name", productName);
        fields.put("taxpayer_code", taxpayerCode);
        fields.put("register_address", registerAddress);
        fields.put("register_tel", registerTel);
        fields.put("mobile", mobile);
        fields.put("email", email);
        fields.put("receiver_name", receiverName);
        fields.put("receiver_region", receiverRegion);
        fields.put("receiver_address", receiverAddress);
        fields.put("receiver_tel", receiverTel);
        // The form is sent only when the returned Observable is subscribed.
        return ShoppingApiFactory.service().submitInvoice(fields);
    }
}

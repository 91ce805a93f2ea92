/*
 * Reads, counts, marks and deletes inbox messages through one trade-service client created at
 * class load. Single-message actions pass the id directly. The bulk actions build a RequestBody
 * with ApiFactory.param: markManyRead and deleteMany send the caller's id value, and markAllRead
 * and deleteAll send an empty type.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.MessageInboxModel;
import com.obveren.finance.api.service.MessageApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class MessageApi {
    private static MessageApiService service = ApiFactory.create ( MessageApiService.class, FinanceServiceIds.TRADE_SERVICE );

    public static Observable<MessageInboxModel> getMsgInfo( String type, String nextId ) {
        // nextId goes first and type second, which reverses the parameter order, and an empty
        // string is the third argument.
        return service.reqGetMsgInfo ( nextId, type, "" );
    }

    public static Observable<MessageInboxModel.MessagePageInfo> getMsgCount(String type) {
        return service.reqGetMsgCount ( type );
    }

    public static Observable<Integer> markRead(String id) {
        return service.reqMark ( id );
    }

    public static Observable<Integer> markAllRead() {
        // An empty type is the only field sent; deleteAll builds the same body.
        RequestBody body = ApiFactory.param ( "type", "" )
                .build ();
        return service.reqMarkAll ( body );
    }

    public static Observable<Integer> markManyRead(String id) {
        RequestBody body = ApiFactory.param ( "id", id )
                .build ();
        return service.reqMarkMany ( body );
    }

    public static Observable<Integer> deleteMessage(String id) {
        return service.reqDelete ( id );
    }

    public static Observable<Integer> deleteMany(String id) {
        RequestBody body = ApiFactory.param ( "id", id )
                .build ();
        return service.reqMDeleteMany ( body );
    }

    public static Observable<Integer> deleteAll() {
        RequestBody body = ApiFactory.param ( "type", "" )
                .build ();
        return service.reqMDeleteAll ( body );
    }
}

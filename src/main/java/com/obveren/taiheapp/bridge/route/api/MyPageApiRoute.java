/*
 * Router service "api_get_coupon" fetches the my-page info over HTTP and reports only through the
 * request's callback. On success, the model serialized to a JSON string with Gson goes to
 * onSuccess. On failure, the server's error description goes to onFail.
 */
package com.obveren.taiheapp.bridge.route.api;

import com.google.gson.Gson;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.model.TrcMyPageStaticModel;
import com.obveren.taiheapp.repository.MyPageRepository;

@ServiceName(value = "api_get_coupon")
public class MyPageApiRoute implements ServiceHandler {
    @Override
    public void handle(final ServiceRequest request) {
        HttpManager.request(MyPageRepository.fetchMyPageInfo(),
                new HttpCallback<TrcMyPageStaticModel>() {
                    @Override
                    public void onSuccess(TrcMyPageStaticModel model) {
                        // If the model is null, Gson serializes it as the string "null", which is
                        // still delivered as a success.
                        String response = new Gson().toJson(model);
                        request.getCallback().onSuccess(response);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errDesc) {
                        request.getCallback().onFail(errDesc);
                    }
                });
    }
}

/*
 * Builds OkHttp requests for the red packet endpoints under TrpayServerConfig.BASE_URL_V3_ECARD
 * and passes each to HttpHelper.execute with the caller's Callback, returning the resulting Call.
 * The three send methods POST form bodies with amount, count or phone, greeting and card type.
 * Receiving POSTs a Gson-made JSON array inside one form field. The list, count, rule, detail and
 * share methods use the builder's default GET. Paged lists put pageSize and pageIndex in the query
 * string, and detail and share calls append businessNo as a path segment. The class keeps no state
 * between calls.
 */
package com.synono.pay.module.redpackets.ui.api;

import com.google.gson.Gson;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.redpackets.ui.model.BusinessNoModel;
import com.synono.pay.module.redpackets.ui.model.ReceiveRedEnvelopeModel;
import com.synono.pay.module.redpackets.ui.model.TrpayEcardFightLuckRedModel;
import com.synono.pay.module.redpackets.ui.model.TrpayIssuedRedDetailsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayIssuedRedPacketsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayReceivedRedDetailsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayRedEnvelopeRuleModel;
import com.synono.pay.module.redpackets.ui.model.TrpayRedPacketsReceivedModel;
import com.synono.pay.module.redpackets.ui.model.TrpayShareContentModel;
import com.synono.pay.module.redpackets.ui.model.TrpayUnclaimedRedModel;
import com.synono.pay.module.redpackets.ui.model.WaitNumModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * desc : 红包接口 redpacket/*
 */
public class RedPacketApi {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //拼手气红包/redom：
    public static Call requestFightLuckRed(String amount, String number, String businessDesc, String ecardType, Callback<TrpayEcardFightLuckRedModel> callback) {
        // Each argument goes into the form body exactly as passed, with no formatting or checks.
        // For example, amount "10.00" and number "5" are sent as amount=10.00&number=5. OkHttp's
        // form builder rejects null values, so all four must be real strings.
        RequestBody requestBody = new FormBody.Builder()
                .add("amount", amount)
                .add("number", number)
                .add("businessDesc", businessDesc)
                .add("ecardType", ecardType)
                .build();
        // The path is joined to BASE_URL_V3_ECARD by plain concatenation, so the base must end
        // with a slash.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/send/redom").post(requestBody).build(), callback);
    }

    //平分红包/average
    public static Call requestSplitBonus(String amount, String number, String businessDesc, String ecardType, Callback<TrpayEcardFightLuckRedModel> callback) {

        // Sends the same four fields as requestFightLuckRed in a different order, which changes
        // only their order in the encoded body.
        RequestBody requestBody = new FormBody.Builder()
                .add("amount", amount)
                .add("number", number)
                .add("ecardType", ecardType)
                .add("businessDesc", businessDesc)
                .build();
        // Shares its result type with the redom call, so both send kinds hand back a businessNo
        // the same way.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/send/average").post(requestBody).build(), callback);
    }

    //个人红包/transfer
    public static Call requestPersonal(String phone, String amount, String businessDesc, String ecardType, Callback<String> callback) {

        // Sends phone in place of the number field used by the two group methods.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("amount", amount)
                .add("ecardType", ecardType)
                .add("businessDesc", businessDesc)
                .build();
        // The callback receives the response as a raw String rather than a model.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/send/transfer").post(requestBody).build(), callback);
    }

    //未领取红包
    public static Call requestunclaimedRed(Callback<TrpayUnclaimedRedModel> callback){
        // GET with no parameters, typed as TrpayUnclaimedRedModel.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/receive/wait/list").build(),callback);
    }

    //已收到的红包/receive/list:
    public static Call requestReceiveRedList(int pageSize, int pageIndex, Callback<TrpayRedPacketsReceivedModel> callback) {
        // The int arguments are concatenated into the query unencoded. For example, pageSize 20
        // and pageIndex 1 request redpacket/receive/list?pageSize=20&pageIndex=1.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/receive/list?pageSize=" + pageSize + "&pageIndex=" + pageIndex).build(), callback);
    }

    //已收到的红包，返回原始字符串
    public static Call request(int pageSize, int pageIndex, Callback<String> callback) {
        // Same URL as requestReceiveRedList; only the callback type differs, String instead of the
        // model.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/receive/list?pageSize=" + pageSize + "&pageIndex=" + pageIndex).build(), callback);
    }
    //已发出的红包
    public static Call requestIssueRedList1(int pageSize, int pageIndex, Callback<TrpayIssuedRedPacketsModel> callback) {
        // Paged GET of sent packets, typed as TrpayIssuedRedPacketsModel.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/send/list?pageSize=" + pageSize + "&pageIndex=" + pageIndex).build(), callback);
    }

    //已发出的红包，返回原始字符串
    public static Call requestIssueRedList(int pageSize, int pageIndex, Callback<String> callback) {
        // Same URL as requestIssueRedList1, but it delivers the raw String.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/send/list?pageSize=" + pageSize + "&pageIndex=" + pageIndex).build(), callback);
    }

    //红包规则
    public static Call requestRedEnvelopeRule(Callback<TrpayRedEnvelopeRuleModel> callback){
        // Fetches the per-type amount, count and expiry limits held in TrpayRedEnvelopeRuleModel.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/rule/list").build(),callback);
    }

    /**
     * 领取红包/receive/transfer
     */
    public static Call requestReceiveRedEnvelope(ArrayList<BusinessNoModel> businessNoList, Callback<ReceiveRedEnvelopeModel> callback){
        // A new Gson serialises the whole list into one JSON array under the single form field
        // businessBody, so several packets go in one request. Two items give
        // businessBody=[{"businessNo":"A"},{"businessNo":"B"}] before URL encoding, and an empty
        // list gives [].
        RequestBody requestBody = new FormBody.Builder().add("businessBody", new Gson().toJson(businessNoList)).build();
        // post() is set before url(); the order of builder calls does not affect the built
        // request.
        return HttpHelper.execute(new Request.Builder().post(requestBody)
                .url(TrpayServerConfig.BASE_URL_V3_ECARD+"redpacket/receive/transfer").build(),callback);
    }

    /**
     * 获取待收款数量/wait/num
     */
    public static Call requestAmountRedPackets(Callback<WaitNumModel> callback){
        // Returns only the pending count in WaitNumModel, not the full pending list.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD + "redpacket/receive/wait/num").build(),callback);
    }

    /**
     * 已发出的红包-详情/send/detail/{businessNo}
     */
    public static Call requestRedPaymentDetails(String businessNo, Callback<TrpayIssuedRedDetailsModel> callback){
        // businessNo is appended as is, without encoding, so it must be a path-safe token such as
        // one returned by the send calls.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD+"redpacket/send/detail/"+businessNo).build(),callback);
    }
    /**
     * 已收到的红包-详情/receive/detail/{businessNo}
     */
    public static Call requestRedEnvelopeDetails(String businessNo, Callback<TrpayReceivedRedDetailsModel> callback){
        // Same pattern as the sent-detail call, but on the receive path and typed as
        // TrpayReceivedRedDetailsModel.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD+"redpacket/receive/detail/"+businessNo).build(),callback);
    }

    /**
     * 红包分享信息获取
     */
    public static Call reqShareInformationRedPackets(String businessNo, Callback<TrpayShareContentModel> callback){
        // Also appends businessNo unencoded to the path, here under share/info.
        return HttpHelper.execute(new Request.Builder().url(TrpayServerConfig.BASE_URL_V3_ECARD+"redpacket/share/info/"+businessNo).build(),callback);
    }
}

/*
 * Builds OkHttp requests for the account's security features and hands each one to
 * HttpHelper.execute, returning the Call it gives back. These features are security questions, SMS
 * codes, payment and login password checks, password resets and account opening. Every method is
 * static and keeps no state of its own; the shared inputs are the static PayInfo.from and
 * PayInfo.phoneNo, which are read at the moment a request is built, so they must already hold the
 * current channel and phone number. Most endpoints sit under TrpayServerConfig.BASE_URL_V3, SMS
 * sending and checking go to SMS_HOST, and the login-password check goes to
 * BASE_URL_VERIFY_LOGIN_PASSWORD. Two methods wrap the caller's callback to turn a raw string
 * reply into a Boolean.
 */
package com.synono.pay.module.cardbag.api;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.CheckLoginPwdModel;
import com.synono.pay.module.cardbag.model.CheckVerificationCodeModel;
import com.synono.pay.module.cardbag.model.GetSecurityQuestionModel;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.module.cardbag.model.SecurityQuestionModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;
import com.obveren.core.util.ErrorReporter;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * 获取用户所有账户信息
   */
  public static Call getSecurityQuestion(final Callback<GetSecurityQuestionModel> callback) {
    // No method is set on the builder, so OkHttp sends this as a GET with no body.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/all")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 设置密码保护
   */
  public static Call setSecurityQuestion(String questionId, String answer, String question, String smsCode, final Callback<String> callback) {
    // Besides the four arguments, the body carries platformCode and phone read from PayInfo, and a
    // templateCode made by appending a fixed suffix to PayInfo.from; for example, a from of "abc"
    // gives "abc_sdk_sms_sp". Each SMS-checked call below builds its templateCode the same way,
    // with its own suffix.
    FormBody formBody = new FormBody.Builder()
        .add("questionId", questionId)
        .add("answer", answer)
        .add("question", question)
        .add("smsCode", smsCode)
        .add("platformCode", PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_sp")
        .add("phone", PayInfo.phoneNo)
        .build();

    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "personalAdmin/question")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 用户是否存在密保问题
   */
  public static Call isAlreadySecurityQuestion(final Callback<Boolean> callback) {
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "personalAdmin/question/isSet")
        .build();
    // The caller gets a Boolean, so the raw String reply is parsed here before it is passed on.
    return HttpHelper.execute(request, new Callback<String>() {
      @Override
      public void onSuccess(String str) {
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(str);
          // getInt throws JSONException when "flg" is missing or not a number, which sends control
          // to the catch below.
          int flg = jsonObject.getInt("flg");
          // Only the exact value 1 counts as set. For example, {"flg":1} gives true, while
          // {"flg":0} or {"flg":2} gives false.
          if (1 == flg) {
            callback.onSuccess(true);

          } else {
            callback.onSuccess(false);
          }
        } catch (JSONException e) {
          ErrorReporter.report(e);
          callback.onSuccess(false);
        }
      }

      @Override
      public void onFail(int errCode, String message) {
        // Transport or server failures pass through unchanged, with the same code and message.
        callback.onFail(errCode, message);
      }
    });
  }

  /**
   * 获取密码保护(返回用户的密保问题列表)
   */
  public static Call getUserSecurity(final Callback<SecurityQuestionModel> callback) {
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 修改密保问题
   */
  public static Call newModifySecretAnswer(String questionId, String question, String answer, String smsCode, final Callback<String> callback) {
    // The phone and platform come from PayInfo, not from arguments. The body is sent with PUT to
    // funds/question/modify/sms.
    FormBody formBody = new FormBody.Builder()
        .add("questionId", questionId)
        .add("answer", answer)
        .add("question", question)
        .add("smsCode", smsCode)
        .add("phone", PayInfo.phoneNo)
        .add("platformCode", PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_xgmb")
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/modify/sms")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 修改密保问题
   *
   * @param questionId 密保问题的编号
   * @param question   密保问题的内容
   * @param answer     密保问题的答案
   * @param id         拼接在请求路径中的编号
   * @param smsCode    短信验证
   */
  public static Call modifyPasswordProtection(String questionId, String answer, String question, String id, String smsCode, final Callback<String> callback) {
    // The suffix "_sdk_sms_xgmb" here matches newModifySecretAnswer and the non-"1" branch of
    // resetPwd.
    FormBody formBody = new FormBody.Builder()
        .add("questionId", questionId)
        .add("answer", answer)
        .add("question", question)
        .add("smsCode", smsCode)
        .add("phone", PayInfo.phoneNo)
        .add("platformCode", PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_xgmb")
        .add("answer", answer)
        .build();
    // id is joined into the path as given, with no encoding, so it must already be safe as a path
    // segment.
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "personalAdmin/question/modify/" + id)
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }


  /**
   * 短信验证
   *
   * @param type    短信类型
   * @param smsCode 验证码
   */
  public static Call securityCheck(String type, String smsCode, final Callback<CheckVerificationCodeModel> callback) {
    // Goes to SMS_HOST rather than BASE_URL_V3, and checks smsCode against the phone number held
    // in PayInfo.phoneNo.
    FormBody formBody = new FormBody.Builder()
        .add("phone", PayInfo.phoneNo)
        .add("platformCode", PayInfo.from)
        .add("type", type)
        .add("smsCode", smsCode)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.SMS_HOST + "api/v1/smsgate/sms/verify")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取短信验证码
   *
   * @param type 短信类型
   */
  public static Call getSMSVerificationCode(String type, final Callback<String> callback) {
    // Unlike the SMS-checked calls, this body has no templateCode, only phone, type and
    // platformCode.
    FormBody formBody = new FormBody.Builder()
        .add("phone", PayInfo.phoneNo)
        .add("type", type)
        .add("platformCode", PayInfo.from)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.SMS_HOST + "api/v1/smsgate/sms/message")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  //重置密码接口
  public static Call resetPassword(String from, String payPassword, String smsCode, String phone, String answer, final Callback<String> callback) {
    // Unlike resetPaymentPassword below, from and phone are taken from the arguments here.
    // platformCode and templateCode still come from PayInfo.from, and both methods PUT to the same
    // path.
    FormBody formBody = new FormBody.Builder()
        .add("from", from)
        .add("payPassword", payPassword)
        .add("smsCode", smsCode)
        .add("phone", phone)
        .add("platformCode", PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_rp")
        .add("answer", answer)
        .build();

    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/password/reset")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取主账户开通的状态
   */
  public static Call getMainAccountOpenStatus(final Callback<Boolean> callback) {
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/have")
        .build();

    // The reply is not parsed as JSON; the wrapper below only looks for a substring.
    return HttpHelper.execute(request, new Callback<String>() {
      @Override
      public void onSuccess(String response) {
        // Any reply containing the text "true" anywhere yields true. For example, {"have":true}
        // gives true and {"have":false} gives false.
        if (response.contains("true")) {
          callback.onSuccess(true);

        } else {
          callback.onSuccess(false);
        }
      }

      @Override
      public void onFail(int errCode, String message) {
        // Failures are forwarded unchanged.
        callback.onFail(errCode, message);
      }
    });
  }

  /**
   * 获取该用户设置过的密码安全类型
   */
  public static Call getPwdStatus(final Callback<PwdStatusModel> callback) {

    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/check/base/info?from=" + PayInfo.from)
        .build();

    return HttpHelper.execute(request, callback);
  }

  /**
   * 开户
   *
   * @param appId           app标识
   * @param from            渠道代号
   * @param accountName     姓名
   * @param payPassword     支付密码
   * @param question        密保问题
   * @param answer          密保问题答案
   * @param questionId      密保问题id
   * @param smsCode         短信验证码
   */
  public static Call accountOpening(String appId, String from, String accountName, String payPassword,
                                    String question, String answer, String questionId, String smsCode,
                                    final Callback<String> callback) {
    // from is an argument, while phone, platformCode and the "_sdk_sms_szmm" templateCode come
    // from PayInfo. isSMS is always sent as the fixed value "0".
    FormBody formBody = new FormBody.Builder()
        .add("appId", appId)
        .add("from", from)
        .add("accountName", accountName)
        .add("payPassword", payPassword)
        .add("question", question)
        .add("answer", answer)
        .add("questionId", questionId)
        .add("smsCode", smsCode)
        .add("phone", PayInfo.phoneNo)
        .add("platformCode",PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_szmm")
        .add("isSMS","0")
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/open")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   *校验支付密码
   */
  public static Call checkPaymentPassword(String payPassword, final Callback<String> callback){
    // The password is sent exactly as passed in; nothing in this method encodes or hashes it.
    FormBody formBody = new FormBody.Builder()
        .add("payPassword", payPassword)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/password/verify")
        .post(formBody)
        .build();
    return HttpHelper.execute(request,callback);
  }

  /**
   * 修改主账户支付密码
   */
  public static Call modifyAccountPaymentPassword(String password, String newPassword, final Callback<String> callback) {
    // Both the current and the new password go in one PUT body.
    FormBody formBody = new FormBody.Builder()
        .add("password", password)
        .add("newPassword", newPassword)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/password/modify")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 修改用户密保问题接口
   *
   * @param questionId 问题的编号
   * @param question   问题的内容
   * @param answer     答案
   */
  public static Call modifyPwdProtection(String questionId, String question, String answer, final Callback<String> callback) {
    // Sends no SMS code or password, unlike setModifyPwd and modifyPwd.
    FormBody formBody = new FormBody.Builder()
        .add("questionId", questionId)
        .add("question", question)
        .add("answer", answer)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/question/modify")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 设置密码保护接口
   *
   * @param questionId 问题的编号
   * @param question   问题的内容
   * @param answer     答案
   * @param isSMS      短信验证
   * @param payPassword   密码
   */
  public static Call setModifyPwd(String questionId, String question, String answer, String isSMS, String payPassword, final Callback<String> callback) {
    // isSMS is passed through as given, unlike accountOpening, where it is always "0".
    FormBody formBody = new FormBody.Builder()
        .add("questionId", questionId)
        .add("answer", answer)
        .add("question", question)
        .add("isSMS", isSMS)
        .add("payPassword", payPassword)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/new")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }


  /**
   * 验证密保问题答案
   */
  public static Call checkSecretAnswer(String answer, final Callback<String> callback) {
    // The only field sent is the answer; the server works out which question it belongs to.
    FormBody formBody = new FormBody.Builder()
        .add("answer", answer)
        .build();
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/check")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 修改密保问题
   *
   * @param questionId 问题的编号
   * @param question   问题的内容
   * @param answer     答案
   * @param type  校验类型 0:原密保 1：支付密码
   * @param passwordOrOldAnswer     密码或者原密保问题答案
   */
  public static Call modifyPwd(String questionId, String question, String answer,String type,String passwordOrOldAnswer, final Callback<String> callback) {
    FormBody formBody;
    // Only the exact string "1" selects the payPassword field. Any other value, including null
    // (because "1".equals(null) is false), sends oldAnswer instead. For example, type "0" with
    // "blue" sends oldAnswer=blue.
    if ("1".equals(type)){
      formBody = new FormBody.Builder()
          .add("questionId", questionId)
          .add("answer", answer)
          .add("question", question)
          .add("type", type)
          .add("payPassword", passwordOrOldAnswer)
          .build();
    }else{
      formBody = new FormBody.Builder()
          .add("questionId", questionId)
          .add("answer", answer)
          .add("question", question)
          .add("type", type)
          .add("oldAnswer", passwordOrOldAnswer)
          .build();
    }
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/modify/new")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 重置保护问题和答案
   */
  public static Call resetPwd(String questionId, String question, String answer, String smsCode, String type, String payPassword, final Callback<String> callback) {
    FormBody formBody;
    // Both branches send the same fields, including payPassword. Only the templateCode suffix
    // changes: "1" gives "_sdk_sms_xgmm", and anything else gives "_sdk_sms_xgmb".
    if ("1".equals(type)){
      formBody = new FormBody.Builder()
          .add("questionId", questionId)
          .add("question", question)
          .add("answer", answer)
          .add("smsCode", smsCode)
          .add("phone", PayInfo.phoneNo)
          .add("type", type)
          .add("platformCode", PayInfo.from)
          .add("templateCode", PayInfo.from + "_sdk_sms_xgmm")
          .add("payPassword", payPassword)
          .build();
    }else{
      formBody = new FormBody.Builder()
          .add("questionId", questionId)
          .add("question", question)
          .add("answer", answer)
          .add("smsCode", smsCode)
          .add("phone", PayInfo.phoneNo)
          .add("type", type)
          .add("platformCode", PayInfo.from)
          .add("templateCode", PayInfo.from + "_sdk_sms_xgmb")
          .add("payPassword", payPassword)
          .build();
    }

    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/question/man")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 校验登录密码
   */
  public static Call checkLoginPassword(String password, final Callback<CheckLoginPwdModel> callback) {
    // Uses BASE_URL_VERIFY_LOGIN_PASSWORD rather than BASE_URL_V3, and the reply is typed as
    // CheckLoginPwdModel.
    FormBody formBody = new FormBody.Builder()
        .add("password", password)
        .build();
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_VERIFY_LOGIN_PASSWORD + "account/user/password/try_login_password")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 重置支付密码
   *
   * @param payPassword 支付密码
   * @param smsCode     短信验证
   * @param answer      答案
   */
  public static Call resetPaymentPassword(String payPassword, String smsCode, String answer, final Callback<String> callback) {

    // from and phone are filled from PayInfo here, so the body matches what resetPassword builds
    // when it is given PayInfo.from and PayInfo.phoneNo.
    FormBody formBody = new FormBody.Builder()
        .add("from", PayInfo.from)
        .add("payPassword", payPassword)
        .add("smsCode", smsCode)
        .add("phone", PayInfo.phoneNo)
        .add("platformCode", PayInfo.from)
        .add("templateCode", PayInfo.from + "_sdk_sms_rp")
        .add("answer", answer)
        .build();

    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/account/password/reset")
        .put(formBody)
        .build();
    return HttpHelper.execute(request, callback);
  }

}

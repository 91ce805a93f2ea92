/*
 * Static entry points for login, registration, profile, third-party binding and payment-password
 * requests. Each builds its arguments and delegates to one of two Retrofit proxies created once
 * when the class loads. accountService targets the account base URL and returns typed models.
 * payService targets the finance server, returns raw strings, and every call through it posts a
 * body to the same endpoint, with a "method" entry naming the operation. The returned Observables
 * send nothing until a caller subscribes.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistenceModel;
import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.account.http.model.PwValidityModel;
import com.obveren.account.http.model.ThirdPartyBindModel;
import com.obveren.account.http.model.UserBasicModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.model.UserSummaryModel;
import com.obveren.base.utils.SMSApi;
import com.obveren.core.http.EmptyResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class AccountApi2 {
    /**
     * Built with the Gson variant of the factory, so responses are decoded into the model types
     * declared on AccountService.
     */
    private static AccountService accountService = ServiceFactory.createGsonService(AccountService.class,
            ServerUrls.ACCOUNT_BASE_URL);
    /**
     * Same interface as accountService but a different server and factory method; only the
     * clientInterface.do methods are called through it here.
     */
    private static AccountService payService = ServiceFactory.createService(AccountService.class,
            ServerUrls.FINANCE_SERVER);

    public static Observable<UserSummaryModel> login(String phone, String password) {
        // rememberMe is always sent as true.
        return accountService.reqPostLogin(phone, password, true);
    }

    public static Observable<UserSummaryModel> loginEncrypted(String phone, String password) {
        // Same fields as login but sent to the encrypt variant of the endpoint; no encryption
        // happens in this method.
        return accountService.reqPostLoginWithEncrypt(phone, password, true);
    }

    public static Observable<PwValidityModel> getPwValidityNotice(String phone) {
        return accountService.reqGetPwValidityNotice(phone);
    }

    public static Observable<CaptchaModel> getCaptchaUuid() {
        return accountService.reqGetCaptchaUUID();
    }

    public static Observable<EmptyResponse> getRegisterSmsCode(String captchaId, String captcha, String phone) {
        return accountService.reqGetRegisterSmsCode(captchaId, captcha, phone);
    }

    public static Observable<EmptyResponse> getRegisterSmsCodeNew(String captchaId, String captcha, String mobile) {
        // The captcha values go in the body, while the mobile number becomes the URL path segment.
        RequestBody params = ServiceFactory.params("captchaId", captchaId).add("captcha", captcha).build();
        return accountService.reqGetRegisterSmsCodeNew(params, mobile);
    }

    public static Observable<ExistenceModel> checkPhoneExist(String phone) {
        return accountService.reqCheckPhoneExist(phone);
    }

    public static Observable<LoginStatusModel> fastLogin(String phone, String code, String inviteCode) {
        // rememberMe is fixed to true, and the other values are added exactly as given.
        RequestBody params = ServiceFactory.params("phone", phone).add("code", code).add("rememberMe", true).add
                ("inviteCode", inviteCode).build();
        return accountService.reqPostFastLoginOrRegistInfo(params);
    }

    public static Observable<EmptyResponse> regist(String phone, String password, String smsCode, String
            invitationCode) {
        // The same constant fills both the invitePlatform and the userSource field.
        return accountService.reqPostRegistInfo(phone, password, smsCode, invitationCode, "YOUR_PLATFORM_ID",
                "YOUR_PLATFORM_ID");
    }

    public static Observable<EmptyResponse> registEncrypted(String phone, String password, String smsCode, String
            invitationCode) {
        return accountService.reqPostRegistInfoWithEncrypt(phone, password, smsCode, invitationCode,
                "YOUR_PLATFORM_ID", "YOUR_PLATFORM_ID");
    }

    public static Observable<UserProfileModel> getUserProfile() {
        return accountService.reqGetUserProfile();
    }

    public static Observable<String> findPayPwByMsg(String phone, String messageType, String sign, String psd) {
        // The server picks the operation from "method". In the recovery flow, sign is the SMS code
        // already checked by verifySmsCode, and psd is the new password after
        // FindPayPwdSetFragment has encrypted it.
        RequestBody params = ServiceFactory.params("method", "messageFindPayPassword").add("MOBILE", phone).add
                ("MESSAGETYPE", messageType).add("SIGN", sign).add("PAYPSWD", psd).build();
        return payService.reqFindPayPwByMsg(params);
    }

    public static Observable<String> setPayPwByMsg(String phone, String payPwd) {
        // Sets a pay password from the mobile alone; the request carries no code and no old
        // password.
        RequestBody params = ServiceFactory.params("method", "setPayPassword").add("MOBILE", phone).add("NEWPW",
                payPwd).build();
        return payService.reqSetPayPwByMsg(params);
    }

    public static Observable<String> modifyPayPw(String phone, String oldPayPwd, String newPayPwd) {
        // The old and new passwords go together in one request, under OLDPW and NEWPW.
        RequestBody params = ServiceFactory.params("method", "changePayPassword").add("MOBILE", phone).add
                ("NEWPW", newPayPwd).add("OLDPW", oldPayPwd).build();
        return payService.reqModifyPayPw(params);
    }

    public static Observable<String> getSmsForFindPayPw(String phone, String messageType) {
        // In the recovery flow, the same message type is later passed to verifySmsCode and
        // findPayPwByMsg.
        RequestBody params = ServiceFactory.params("method", "sendMessageIdentify").add("MOBILE", phone).add
                ("MESSAGETYPE", messageType).build();
        return payService.reqGetSmsForFindPayPw(params);
    }

    public static Observable<String> verifySmsCode(String phone, String scene, String sign) {
        // scene is sent as MESSAGETYPE and the code as SIGN, the same keys findPayPwByMsg sends
        // afterwards.
        RequestBody params = ServiceFactory.params("method", "authMobile").add("MOBILE", phone).add("MESSAGETYPE",
                scene).add("SIGN", sign).build();
        return payService.reqverifySmsCode(params);
    }

    public static Observable<PasswordStatusModel> hasSettingPwd(String phone) {
        return accountService.reqHasSettingPwd(phone);
    }

    public static Observable<EmptyResponse> modifyLoginPw(String oldPwd, String newPwd) {
        return accountService.reqModifyLoginPw(oldPwd, newPwd);
    }

    public static Observable<EmptyResponse> modifyLoginPwEncrypted(String oldPwd, String newPwd) {
        return accountService.reqModifyLoginPwWithEncrypt(oldPwd, newPwd);
    }

    public static Observable<EmptyResponse> resetLoginPw(String phone, String newPwd, String code) {
        // The type field comes from SMSApi's template for the find-login-password SMS type.
        return accountService.reqResetLoginPw(phone, newPwd, code, SMSApi.getSmsTemplate(SMSApi.SMSType.SMS_THW_FIND_LOGIN_PWD));
    }

    public static Observable<EmptyResponse> resetLoginPwEncrypted(String phone, String newPwd, String code) {
        return accountService.reqResetLoginPwWithEncrypt(phone, newPwd, code, SMSApi.getSmsTemplate(SMSApi.SMSType
                .SMS_THW_FIND_LOGIN_PWD));
    }

    public static Observable<EmptyResponse> getResetPwdSmsCode(String captchaId, String captcha, String phone) {
        // The captcha id and text go as form fields, and the phone goes into the path.
        return accountService.reqGettResetPwdSmsCode(captchaId, captcha, phone);
    }

    public static Observable<EmptyResponse> bindFinalStep(String payload) {
        // The payload is passed through unchanged as the _tx_third form field.
        return accountService.reqPostBindFinalStep(payload);
    }

    public static Observable<ThirdPartyBindModel> getThirdPfList() {
        return accountService.reqGetThirdPfList();
    }

    public static Observable<UserBasicModel> getThirdProfileInfo(String payload) {
        return accountService.reqGetThirdProfileInfo(payload);
    }

    public static Observable<Map> getLoginWithWeChatStatus(String code, String state) {
        // Responses are untyped maps, so callers read the fields themselves.
        return accountService.reqGetloginWithWeChatStatus(code, state);
    }

    public static Observable<Map> getLoginWithQQStatus(String code, String state) {
        // Per AccountService, the code and state arguments are sent as the access_token and
        // expires_in query parameters.
        return accountService.reqGetloginWithQQStatus(code, state);
    }

    public static Observable<Map> getBindWeChatStatus(String code, String state) {
        return accountService.reqGetBindWeChatStatus(code, state);
    }

    public static Observable<Map> getBindQQStatus(String code, String state) {
        return accountService.reqGetBindQQStatus(code, state);
    }

    /**
     * Returns a raw Observable, although the service declares it as EmptyResponse.
     */
    public static Observable delThirdPfAccount(String openType) {
        return accountService.reqDelThirdPfAccount(openType);
    }
}

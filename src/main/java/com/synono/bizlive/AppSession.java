/*
 * Holds the process-wide session as static state: the Application and the current user model,
 * shared by every method here. init must run first, because it sets up the base HTTP library and
 * the NIM SDK, and it registers the custom attachment parser only in the main process.
 * loginByToken stores the token and then fetches the user on an IO thread. On success the model is
 * cached, its id and phone are persisted through UserInfoHelper, the IM credentials go to
 * ImAccountPrefs and an IM login starts. The update methods change the cached model only after the
 * server call succeeds, and logout clears tokens, IM login, cookies and cached user.
 */
package com.synono.bizlive;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.CtBaselib;
import com.cactus.ctbaselibrary.http.cookie.TokenCache;
import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.LogUtils;
import com.cactus.ctbaselibrary.utils.ProcessUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.im.account.ImAccountPrefs;
import com.synono.bizlive.im.account.ImLoginManager;
import com.synono.bizlive.im.module.CustomAttachParser;
import com.synono.bizlive.model.CurrentUserInfoModel;

//全局用户信息，登录、退出等操作。
//Global user information, login, logout, etc.
public class AppSession {

    /**
     * Assigned by init and null until init has run.
     */
    public static Application appContext;
    /**
     * Replaced only when a user fetch delivers a non-null model, and set to null by logout. It is
     * written from IO-scheduler callbacks, and the update callbacks skip their work while it is
     * null.
     */
    public static CurrentUserInfoModel currentUser;

    /**
     * 注意需要替换 companyId
     */
    public static void initWithDefaultUrl(@NonNull Application context, @NonNull String companyId) {
        // Same as init, but with a fixed default API base URL instead of one chosen by the caller.
        init(context, companyId, "https://api.example/");
    }

    public static void init(@NonNull Application context, @NonNull String companyId, String ivpUrl) {
        appContext = context;

        // The base library gets the user agent, version header, base URL and company id before the
        // NIM SDK is initialised on the next lines.
        CtBaselib.init(context)
                .setHttpUserAgent("LiveClient")
                .setHttpVsItp("xtlive-android-", "X-API-Version")
                .setHttpBaseUrl(ivpUrl)
                .setCompanyId(companyId);
        // 云信sdk初始化
        NIMClient.init(context, ImLoginManager.buildLoginInfo(), ImLoginManager.createSdkOptions());
        // The main process runs under the package name, so secondary processes of the app skip
        // registering the attachment parser.
        if (isMainProcess(context)) {
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(ProcessUtils.getProcessName(context));
    }


    /**
     * 使用token登录，并异步获取当前用户信息。
     * @param token  登录token
     */


    public static void loginByToken(@NonNull String token) {
        // The annotation is not enforced at runtime, so this check makes a null token throw before
        // any token is stored or any request is sent.
        if (token == null) throw new NullPointerException("token不能为空");
        // The token is stored before the request so that the user-info call goes out with it.
        updateToken(token);
        // Both the subscription and the callbacks run on the IO scheduler, so saveUser writes the
        // shared static state off the main thread.
        LiveApi.getCurrentUserInfo2()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ServerApiObserve<CurrentUserInfoModel>(null) {
                    @Override
                    public void onNext1(@io.reactivex.annotations.NonNull CurrentUserInfoModel viewModel) {
                        saveUser(viewModel);
                    }

                    @Override
                    public void onError1(@io.reactivex.annotations.NonNull ServerApiException error) {
                        LogUtils.error("BizLive---", error.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    // A null model is ignored and the previous user stays. Otherwise the steps run
                    // in this order: cache the user, persist id and phone, save the IM account and
                    // token, then call login3, so the IM credentials are saved before the IM login
                    // starts.
                    public void saveUser(@io.reactivex.annotations.NonNull CurrentUserInfoModel viewModel) {
                        if (viewModel != null) {
                            currentUser = viewModel;
                            UserInfoHelper.setUserId(currentUser.getUserId());
                            UserInfoHelper.setAccountPhone(currentUser.getPhone());
                            ImAccountPrefs.setAccount(currentUser.getImUserId());
                            ImAccountPrefs.setToken(currentUser.getImToken());
                            ImLoginManager.login3();
                        }

                    }

                });
    }

    /**
     * 异步更新本地用户信息
     * Async update local user information.
     */
    public static void refreshUserInfo() {
        // Same fetch and save as loginByToken, but it leaves the token alone and relies on
        // whatever token is already held.
        LiveApi.getCurrentUserInfo2()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ServerApiObserve<CurrentUserInfoModel>(null) {
                    @Override
                    public void onNext1(@io.reactivex.annotations.NonNull CurrentUserInfoModel viewModel) {
                        saveUser(viewModel);
                    }

                    @Override
                    public void onError1(@io.reactivex.annotations.NonNull ServerApiException error) {
                        LogUtils.error("BizLive---", error.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    public void saveUser(@io.reactivex.annotations.NonNull CurrentUserInfoModel viewModel) {
                        if (viewModel != null) {
                            currentUser = viewModel;
                            UserInfoHelper.setUserId(currentUser.getUserId());
                            UserInfoHelper.setAccountPhone(currentUser.getPhone());
                            ImAccountPrefs.setAccount(currentUser.getImUserId());
                            ImAccountPrefs.setToken(currentUser.getImToken());
                            ImLoginManager.login3();
                        }

                    }

                });
    }

    /**
     *  退出用户，用于清空用户缓存信息。
     */

    public static void logout() {
        // The steps run in order inside one try, so if one throws the rest are skipped and the
        // exception is only printed. For example, a failure in logout2 leaves the cookies, the
        // persisted ids and currentUser in place.
        try {
            TokenCache.clearToken();
            ImLoginManager.logout2();
            CtBaselib.clearCookie();
            UserInfoHelper.clearUserCache();
            currentUser = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateToken(@NonNull String token) {
        CtBaselib.UpdateToken(token);
    }
    //更新用户信息：昵称、个人签名、出生日期、性别、头像

    /**
     * @param type 1：昵称 2：性别  3：生日  4：介绍   其他：头像
     * @param value 新值
     */
    public static void updateUserInfoField(final int type, final String value) {

        // The server is updated first; the returned string is ignored, and the local model changes
        // only in onNext1.
        LiveApi.updateUserField(type, value)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ServerApiObserve<String>(null) {

                    @Override
                    public void onNext1(@NonNull String s) {
                        applyUpdate(s);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException error) {
                        LogUtils.error("BizLive-image------", error.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    public void applyUpdate(@NonNull String s) {
                        if (currentUser != null) {
                            // Type 1 sets the nickname and type 2 sets sex, where "man" maps to 0
                            // and any other value, e.g. "woman", maps to 1. Type 3 sets the
                            // birthday and type 4 the signature, and any other type, e.g. 0 or 5,
                            // sets the avatar.
                            if (type == 1)
                                currentUser.setNickName(value);
                            else if (type == 2)
                            {   if(value.equals("man")) {
                                currentUser.setSex(0);
                            }
                                else {
                                    currentUser.setSex(1);
                                }
                            }
                            else if (type == 3)
                                currentUser.setBirthday(value);
                            else if (type == 4)
                                currentUser.setSignature(value);
                            else
                                currentUser.setAvatar(value);
                        }
                    }

                });
    }

    /**
     *
     * @param NickName   昵称
     * @param Signature   个人签名
     * @param Birthday      出生日期
     * @param Sex               性别
     * @param Avatar        头像
     *

     */

    public static void updateUserInfo(final String NickName, final String Birthday,
                                      final int Sex, final String Signature, final String Avatar) {

        // No request is sent when either the phone or the user id is empty in memory and in
        // preferences, as happens after logout or before any user was saved.
        if (StringUtils.checkNull(UserInfoHelper.getAccountPhone())) {
            return ;
        }
        if (StringUtils.checkNull(UserInfoHelper.getUserId())) return;

        LiveApi.updateUserInfo(NickName, Birthday, Sex, Signature, Avatar)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ServerApiObserve<String>(null) {

                    @Override
                    public void onNext1(@NonNull String s) {
                        applyUpdate(s);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException error) {
                        LogUtils.error("BizLive-image------", error.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    public void applyUpdate(@NonNull String s) {
                        if (currentUser == null) return;
                        // A field left empty per StringUtils.checkNull keeps its cached value, but
                        // Sex is always written. A caller that only changes the nickname must
                        // still pass the current sex, or it gets overwritten.
                        if (!StringUtils.checkNull(NickName))
                            currentUser.setNickName(NickName);
                        if(!StringUtils.checkNull(Birthday))
                        currentUser.setBirthday(Birthday);
                                currentUser.setSex(Sex);
                        if(!StringUtils.checkNull(Signature))
                             currentUser.setSignature(Signature);
                        if(!StringUtils.checkNull(Avatar))
                            currentUser.setAvatar(Avatar);
                    }

                });
    }
}

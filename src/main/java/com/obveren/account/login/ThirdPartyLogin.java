/*
 * Drives WeChat and QQ sign-in and account binding from a fragment. loginWithWechat and
 * loginWithQq first check that the app is installed, offering a store link if it is not. They then
 * show the progress dialog and get an authorisation from the platform SDK, which is sent to the
 * server through AccountApi2 via fragment.run. A null TokenRetryCallback means bind the account,
 * while a non-null one means log in. A successful login stores the phone number, marks the session
 * logged in and finishes the activity; a 401 reply hands the error's third-party token to the
 * callback.
 */
package com.obveren.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.codes.EventCodes;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.session.LoginState;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ErrorDetail;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.QqLoginHelper;
import com.obveren.taiheapp.WXResultDispatcher;
import com.obveren.taiheapp.WeChatApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 第三方账号登录逻辑
 */
public class ThirdPartyLogin {

    /**
     * Package names given to isAppInstalled; the chosen one is also appended to the store details
     * URL when offering installation.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Invoked only from the login paths on a 401 reply, with the third-party value from the error
     * body and the dialog, which is re-shown just before the call.
     */
    public interface TokenRetryCallback {
        void retryWithToken(String token, Dialog dialog);
    }

    /**
     * Any package other than WECHAT_PACKAGE is treated as QQ. When the app is missing, it shows a
     * cancel/install alert and returns false, so callers simply return without showing their
     * dialog.
     */
    public static boolean isAppInstalled(final Activity activity, final String packageName) {
        boolean installed;
        String type;
        if (packageName.equals(WECHAT_PACKAGE)) {
            installed = AppInstalls.isWeChatInstalled(activity);
            type = "微信";
        } else {
            installed = AppInstalls.isQqInstalled(activity);
            type = "QQ";
        }
        if (!installed) {
            String title = "抱歉，您尚未安装" + type + "或" + type + "版本过低";
            AlertHelper.show(activity, title, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons close the alert through the static AlertHelper.dialog field and
                    // then null that field.
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            }, "安装", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            });
        }
        return installed;
    }

    public static void loginWithWechat(final Dialog dialog, final BaseFragment2 fragment, final TokenRetryCallback callback) {
        if (!isAppInstalled(fragment.getActivity(), WECHAT_PACKAGE)) return;

        dialog.show();

        IWXAPI wxapi = WeChatApiHolder.getApi(fragment.getActivity());
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        // A fresh random state goes with the request and is compared with the state in the reply,
        // so a reply carrying any other state is rejected before anything reaches the server.
        final String expectedState = newOAuthState();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = expectedState;
        wxapi.sendReq(req);

        // The outcome arrives through the WXResultDispatcher singleton, and every branch dismisses
        // the dialog first.
        WXResultDispatcher.getInstance().setListener(new WXResultDispatcher.Callback2() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                dialog.dismiss();
                try {
                    String code;
                    // The SDK response is serialised with Gson and parsed back as JSON so that
                    // code and state can be read by name. A missing field throws JSONException,
                    // which is only logged: the dialog is already gone and no toast appears.
                    String json = new GsonBuilder().create().toJson(baseResp);
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.getString("code");
                    String state = jsonObject.getString("state");
                    // On a mismatch, the user sees an error toast and no request is sent.
                    if (!expectedState.equals(state)) {
                        ToastUtils2.show("微信授权登录发生错误，请稍后再试");
                        return;
                    }
                    // 没有回调时视为绑定微信, 否则走微信登录
                    if (callback == null) {
                        bindWechat(code, state, fragment, dialog);
                    } else {
                        loginWechatWithCode(code, state, fragment, dialog, callback);
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFail(BaseResp baseResp) {
                dialog.dismiss();
                ToastUtils2.show("微信授权登录发生错误，请稍后再试");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                ToastUtils2.show("您已取消登录授权");
            }
        });

    }

    /**
     * Produces 32 lowercase hex characters from 16 SecureRandom bytes. %02x renders a negative
     * byte unsigned and a small one zero-padded, so -1 becomes "ff" and 10 becomes "0a", keeping
     * every byte at exactly two characters.
     */
    private static String newOAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Re-shows the dialog, because the SDK listener dismissed it before calling here.
     */
    public static void loginWechatWithCode(final String code, final String invoke_state, final BaseFragment2 fragment, final Dialog dialog, TokenRetryCallback callback) {
        dialog.show();
        fragment.run(AccountApi2.getLoginWithWeChatStatus(code, invoke_state), new RequestCallback2<Map>() {
            @Override
            public void onSuccess(Map data) {
                dialog.dismiss();
                // The saved account name is the phone value from the server response. Login hooks
                // and the session state are updated before the activity finishes.
                UserPrefs.setLoginAcctName(data.get("phone").toString());
                LoginHelper.onLoggedIn();
                LoginState.update(true);
                fragment.getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                try {
                    // A failure that is not an HttpException makes this cast throw, and the catch
                    // below turns that into the generic toast.
                    HttpException err = (HttpException) e;
                    int code = err.code();
                    // Codes 400 to 500 inclusive are parsed as an ErrorResponse body. For example,
                    // 401 re-shows the dialog and passes getThirdParty() to the callback, 403
                    // toasts the error description, and 502 gets the fixed message.
                    if (400 <= code && code <= 500) {
                        ErrorDetail error = new Gson().fromJson(err.response().errorBody().string(), ErrorResponse.class).getError();
                        if (401 == code) {
                            dialog.show();
                            callback.retryWithToken(error.getThirdParty(), dialog);
                        } else {
                            ToastUtils2.show(error.getDescription());
                        }
                    } else {
                        ToastUtils2.show("微信登录发生错误，请稍后再试");
                    }
                } catch (Exception error) {
                    ToastUtils2.show("微信登录发生错误，请稍后再试");
                    Logger.error(error);
                }
            }
        });
    }

    /**
     * Binding keeps the user on the screen: it posts EVENT_ACCOUNT_BOUND with false, whereas
     * bindQq posts true, then updates the login state without finishing the activity.
     */
    private static void bindWechat(final String code, final String invoke_state, final BaseFragment2 fragment, final Dialog dialog) {
        dialog.show();
        fragment.run(AccountApi2.getBindWeChatStatus(code, invoke_state), new RequestCallback2<Map>() {
            @Override
            public void onSuccess(Map data) {
                dialog.dismiss();
                ToastUtils2.show("微信绑定成功");
                EventBus.getInstance().post(EventCodes.EVENT_ACCOUNT_BOUND, false);
                LoginState.update(true);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                try {
                    HttpException err = (HttpException) e;
                    int code = err.code();
                    if (400 <= code && code <= 500) {
                        ErrorDetail error = new Gson().fromJson(err.response().errorBody().string(), ErrorResponse.class).getError();
                        ToastUtils2.show(error.getDescription());
                    } else {
                        ToastUtils2.show("微信绑定发生错误，请稍后再试");
                    }
                } catch (Exception error) {
                    ToastUtils2.show("微信绑定发生错误，请稍后再试");
                    // Parse or cast failures here go to ErrorReporter, whereas loginWechatWithCode
                    // only logs them.
                    ErrorReporter.report(error);
                }
            }
        });
    }

    /**
     * EVENT_QQ_LOGIN is posted false before the SDK starts, true once authorised, and false again
     * on cancel or error. This keeps its boolean equal to whether authorisation is held.
     */
    public static void loginWithQq(final Dialog dialog, final BaseFragment2 fragment, final TokenRetryCallback callback) {
        if (!isAppInstalled(fragment.getActivity(), QQ_PACKAGE)) return;

        dialog.show();
        EventBus.getInstance().post(EventCodes.EVENT_QQ_LOGIN, false);
        QqLoginHelper.start(fragment.getActivity(), new QqLoginHelper.LoginCallback() {
            @Override
            public void onSuccess(String openid, String expires_in) {
                // Only expires_in is written out; the access token is masked in this log line.
                Logger.error("QQ", "AccessToken:***  expires_in:" + expires_in);

                EventBus.getInstance().post(EventCodes.EVENT_QQ_LOGIN, true);

                // 没有回调时视为绑定QQ, 否则走QQ登录
                if (callback == null) {
                    // The openid and expires_in are sent in the code and state slots of the server
                    // request.
                    bindQq(openid, expires_in, fragment, dialog);
                } else {
                    loginQqWithCode(openid, expires_in, fragment, dialog, callback);
                }
            }

            @Override
            public void onCancel2() {
                EventBus.getInstance().post(EventCodes.EVENT_QQ_LOGIN, false);
                dialog.dismiss();
                ToastUtils2.show("您已取消登录授权");
            }

            @Override
            public void onError2() {
                EventBus.getInstance().post(EventCodes.EVENT_QQ_LOGIN, false);
                dialog.dismiss();
                ToastUtils2.show("QQ登录发生错误，请稍后再试");
            }

        }, null);

    }

    /**
     * Unlike loginWechatWithCode, this does not re-show the dialog, because loginWithQq left it
     * showing through the SDK callback.
     */
    private static void loginQqWithCode(String code, String state, final BaseFragment2 fragment, final Dialog dialog, final TokenRetryCallback callback) {
        fragment.run(AccountApi2.getLoginWithQQStatus(code, state), new RequestCallback2<Map>() {
            @Override
            public void onSuccess(Map data) {
                dialog.dismiss();
                UserPrefs.setLoginAcctName(data.get("phone").toString());
                LoginHelper.onLoggedIn();
                LoginState.update(true);
                fragment.getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                try {
                    HttpException err = (HttpException) e;
                    int code = err.code();
                    if (400 <= code && code <= 500) {
                        ErrorDetail error = new Gson().fromJson(err.response().errorBody().string(), ErrorResponse.class).getError();
                        // Uses the same status split as the WeChat login: 401 re-shows the dialog
                        // and hands the third-party value to the callback, while other 400 to 500
                        // codes toast the description.
                        if (401 == code) {
                            dialog.show();
                            callback.retryWithToken(error.getThirdParty(), dialog);
                        } else {
                            ToastUtils2.show(error.getDescription());
                        }

                    } else {
                        ToastUtils2.show("QQ登录发生错误，请稍后再试");
                    }
                } catch (Exception error) {
                    ToastUtils2.show("QQ登录发生错误，请稍后再试");
                    ErrorReporter.report(error);
                }
            }
        });
    }

    /**
     * On success it posts EVENT_ACCOUNT_BOUND with true and updates the login state. Errors follow
     * the same 400 to 500 rule as bindWechat, and parse failures are reported.
     */
    private static void bindQq(final String code, final String state, final BaseFragment2 fragment, final Dialog dialog) {
        fragment.run(AccountApi2.getBindQQStatus(code, state), new RequestCallback2<Map>() {
            @Override
            public void onSuccess(Map data) {
                dialog.dismiss();
                ToastUtils2.show("QQ绑定成功");
                //绑定成功, 可以收到事件
                EventBus.getInstance().post(EventCodes.EVENT_ACCOUNT_BOUND, true);
                LoginState.update(true);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                try {
                    HttpException err = (HttpException) e;
                    int code = err.code();
                    if (400 <= code && code <= 500) {
                        ErrorDetail error = new Gson().fromJson(err.response().errorBody().string(), ErrorResponse.class).getError();
                        ToastUtils2.show(error.getDescription());
                    } else {
                        ToastUtils2.show("QQ绑定发生错误，请稍后再试");
                    }
                } catch (Exception error) {
                    ToastUtils2.show("QQ绑定发生错误，请稍后再试");
                    ErrorReporter.report(error);
                }
            }
        });
    }

}

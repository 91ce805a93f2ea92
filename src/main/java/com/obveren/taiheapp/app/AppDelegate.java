/*
 * Hands the shell app's bridge registrations to the module framework through AppLifecycleCallback:
 * lists of service handler classes, URI scheme handler classes and one web view URL interceptor.
 * Every lifecycle hook has an empty body and the class has no fields, so its only effect is the
 * three class arrays its handler getters return. Each getter builds a fresh array on every call,
 * so one caller changing its copy cannot change what another caller gets.
 */
package com.obveren.taiheapp.app;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.taiheapp.app.bridge.webview.ViewPagerBridgeHandler;
import com.obveren.taiheapp.bridge.route.AccountDetailRoute;
import com.obveren.taiheapp.bridge.route.FingerprintRoute;
import com.obveren.taiheapp.bridge.route.GesturePwdRoute;
import com.obveren.taiheapp.bridge.route.InvestDetailRoute;
import com.obveren.taiheapp.bridge.route.MyCodeRoute;
import com.obveren.taiheapp.bridge.route.NewNoticeRoute;
import com.obveren.taiheapp.bridge.route.PayConfirmRoute;
import com.obveren.taiheapp.bridge.route.ScanCodeRoute;
import com.obveren.taiheapp.bridge.route.SetPaypwdRoute;
import com.obveren.taiheapp.bridge.route.api.MyPageApiRoute;
import com.obveren.taiheapp.bridge.scheme.AccountManagerScheme;
import com.obveren.taiheapp.bridge.scheme.AutoPayRouteHandler;
import com.obveren.taiheapp.bridge.scheme.AutomaticBiddingRouteHandler;
import com.obveren.taiheapp.bridge.scheme.BankCardRouteHandler;
import com.obveren.taiheapp.bridge.scheme.BbsFeedbackRouteHandler;
import com.obveren.taiheapp.bridge.scheme.CalculatorRouteHandler;
import com.obveren.taiheapp.bridge.scheme.CheckServerRouteHandler;
import com.obveren.taiheapp.bridge.scheme.CustomerServiceRouteHandler;
import com.obveren.taiheapp.bridge.scheme.EquRouteHandler;
import com.obveren.taiheapp.bridge.scheme.FeedbackRouteHandler;
import com.obveren.taiheapp.bridge.scheme.FinanceChannelRouteHandler;
import com.obveren.taiheapp.bridge.scheme.FundsFlowScheme;
import com.obveren.taiheapp.bridge.scheme.HomeRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InvestBackRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InvestDetailRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InvestHomeRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InvestListRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InvestRecordsRouteHandler;
import com.obveren.taiheapp.bridge.scheme.InviteRouteHandler;
import com.obveren.taiheapp.bridge.scheme.LianlianBankCardAuthRouteHandler;
import com.obveren.taiheapp.bridge.scheme.LoginRouteHandler;
import com.obveren.taiheapp.bridge.scheme.MessageCenterHandler;
import com.obveren.taiheapp.bridge.scheme.MyCardCouponsHandler;
import com.obveren.taiheapp.bridge.scheme.MyIncomeHandler;
import com.obveren.taiheapp.bridge.scheme.PublicAnnouncementAltRouteHandler;
import com.obveren.taiheapp.bridge.scheme.PublicAnnouncementRouteHandler;
import com.obveren.taiheapp.bridge.scheme.ReTenderZeroHandler;
import com.obveren.taiheapp.bridge.scheme.RechargeScheme;
import com.obveren.taiheapp.bridge.scheme.RegisterScheme;
import com.obveren.taiheapp.bridge.scheme.ShareRouteHandler;
import com.obveren.taiheapp.bridge.scheme.TCoinScheme;
import com.obveren.taiheapp.bridge.scheme.TenderZeroScheme;
import com.obveren.taiheapp.bridge.scheme.TradePasswordScheme;
import com.obveren.taiheapp.bridge.scheme.UserInfoScheme;
import com.obveren.taiheapp.bridge.scheme.UserRewardScheme;
import com.obveren.taiheapp.bridge.scheme.WithdrawalsScheme;

/**
 * 外壳的桥接入口：taihe:// 路由（bridge.scheme）、服务（bridge.route）和 jsbridge://viewpager。
 */
public class AppDelegate implements AppLifecycleCallback {

    /**
     * Empty body: no setup runs when the application is created, and there are no fields to
     * initialise.
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    /**
     * Empty body: the main activity's status changes are received and ignored, so the int's
     * meaning is never read here.
     */
    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {

    }

    /**
     * Empty body: nothing is saved or released on exit because the class owns no resources.
     */
    @Override
    public void onExitApp(int exitReason) {

    }

    /**
     * Empty body: login and logout do not change anything this class returns, so the handler lists
     * are the same whether or not a user is logged in.
     */
    @Override
    public void onLoginStatusChanged(boolean isLoggedIn) {

    }

    @Override
    public Class[] eventBusActionConstantClass() {
        // A zero-length array rather than null, so this module declares no event bus action
        // constant classes.
        return new Class[0];
    }

    /**
     * The method returns a non-null array even though the annotation allows null.
     */
    @Nullable
    @Override
    public Class<? extends ServiceHandler>[] serviceHandlers() {
        // Ten service route classes. Java cannot create an array of the generic type Class<?
        // extends ServiceHandler>, so a raw Class array is returned through an unchecked
        // conversion. The compiler therefore does not check that an added entry really extends
        // ServiceHandler; anyone adding a class here must make sure it does.
        return new Class[]{
                AccountDetailRoute.class,
                FingerprintRoute.class,
                GesturePwdRoute.class,
                InvestDetailRoute.class,
                MyCodeRoute.class,
                NewNoticeRoute.class,
                PayConfirmRoute.class,
                ScanCodeRoute.class,
                SetPaypwdRoute.class,
                MyPageApiRoute.class,
        };
    }

    /**
     * The method returns a non-null array even though the annotation allows null.
     */
    @Nullable
    @Override
    public Class<? extends UriHandler>[] schemeHandlers() {
        // Thirty-six scheme handler classes, listed in character order of their simple names, so
        // ReTenderZeroHandler sorts before RechargeScheme because capital T comes before lowercase
        // c. This is the same raw-array unchecked conversion as the service list, so entries are
        // not checked against UriHandler at compile time.
        return new Class[]{
                AccountManagerScheme.class,
                AutoPayRouteHandler.class,
                AutomaticBiddingRouteHandler.class,
                BankCardRouteHandler.class,
                BbsFeedbackRouteHandler.class,
                CalculatorRouteHandler.class,
                CheckServerRouteHandler.class,
                CustomerServiceRouteHandler.class,
                EquRouteHandler.class,
                FeedbackRouteHandler.class,
                FinanceChannelRouteHandler.class,
                FundsFlowScheme.class,
                HomeRouteHandler.class,
                InvestBackRouteHandler.class,
                InvestDetailRouteHandler.class,
                InvestHomeRouteHandler.class,
                InvestListRouteHandler.class,
                InvestRecordsRouteHandler.class,
                InviteRouteHandler.class,
                LianlianBankCardAuthRouteHandler.class,
                LoginRouteHandler.class,
                MessageCenterHandler.class,
                MyCardCouponsHandler.class,
                MyIncomeHandler.class,
                PublicAnnouncementAltRouteHandler.class,
                PublicAnnouncementRouteHandler.class,
                ReTenderZeroHandler.class,
                RechargeScheme.class,
                RegisterScheme.class,
                ShareRouteHandler.class,
                TCoinScheme.class,
                TenderZeroScheme.class,
                TradePasswordScheme.class,
                UserInfoScheme.class,
                UserRewardScheme.class,
                WithdrawalsScheme.class,
        };
    }

    @Nullable
    @Override
    public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        // Only one URL interceptor is registered. Another web view bridge handler for the jsbridge
        // scheme would need its own entry in this array.
        return new Class[]{
                ViewPagerBridgeHandler.class,
        };
    }
}

/*
 * Drives the account ("my") page: a pull-to-refresh screen with the user's avatar, name, motto,
 * order-count badges, coupon count and wallet figures, whose taps lead to order, coupon, settings
 * and wallet screens. initViews wires the click handlers and creates the red-packet and
 * pocket-purse helpers. onResumeSafe resolves the two child fragments and calls onRefresh, which
 * is also the pull-to-refresh handler. When logged in, onRefresh fires the profile and page-data
 * requests and asks the helpers and MallDisplay to refresh; when logged out, or when either
 * request answers NEED_LOGIN, showLoggedOutState resets the widgets. pageStaticData and the
 * loading flag are shared between the request callbacks and the click handlers.
 */
package com.obveren.taiheapp.module.trc.module.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.module.pay.pandora.MallDisplay;
import com.synono.pay.module.pay.pandora.PocketPurseUtil;
import com.synono.pay.module.pay.pandora.RedPackageUtil;
import com.obveren.account.LoginActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.component.coupon.CouponFragments;
import com.obveren.shopping.component.myorder.MyOrderFragment;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.repository.MyPageRepository;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.TrcMyPageStaticModel;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.module.finance.fragment.UserInfoFragment;
import com.obveren.taiheapp.module.finance.fragment.invite.InviteFriendsFragment;
import com.obveren.taiheapp.module.trc.module.account.settings.SettingsFragment;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.http.HttpResultCallback;
import com.obveren.taiheapp.widget.CircleUserImgView;

/**
 * The fragment is its own refresh listener, so a pull gesture and each resume go through the same
 * onRefresh path.
 */
@ContentLayout(layout = R.layout.trc_user_page)
public class TrcUserPageFragment extends LockFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Child fragments are looked up in onResumeSafe; onRefresh calls userGridFragment without a
     * null check, so that lookup must run before the first refresh.
     */
    public TrcUserPageBottomBannerFragment bannerFragment;
    public TrcUserGridFragment userGridFragment;
    /**
     * Holds the last successful page-data result; it stays null until the first load succeeds, and
     * until then the after-sales tap opens nothing.
     */
    public TrcMyPageStaticModel pageStaticData;

    /**
     * Pull-to-refresh container; initViews turns its spinner on and a fixed timer in onRefresh
     * turns it off.
     */
    @BindView(
        id = R.id.mypageRefreshView
    )
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set while a page-data request is in flight so repeated refreshes don't start overlapping
     * requests; both callbacks clear it.
     */
    private boolean loading = false;
    /**红包、红钞工具类*/
    private RedPackageUtil redPackageUtil;
    /**口袋钱包工具类*/
    private PocketPurseUtil pocketPurseUtil;

    public static TrcUserPageFragment newInstance() {
        return new TrcUserPageFragment();
    }

    @Override
    protected void initViews(View rootView) {
        // Profile and wallet taps; settings is the only one of these that works without a login.
        setClickListener(userClickListener, new int[]{
            R.id.originalTopView
            , R.id.originalAvaterView
            , R.id.originalSetting
            , R.id.originalQrCode
            , R.id.originalMoneyOneView
            , R.id.originalMoneyFourView
            , R.id.originalMoneyThreeView
        });
        // Order and coupon taps; every one of them sends a logged-out user to the login screen.
        setClickListener(orderClickListener, new int[]{
            R.id.originalOrders
            , R.id.originalOrderOneView
            , R.id.originalOrderTwoView
            , R.id.originalOrderThreeView
            , R.id.originalOrderFourView
            , R.id.originalOrderFiveView
            , R.id.originalMoneyTwoView
        });
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown from the start because onResumeSafe triggers a refresh right after
        // the views exist.
        refreshLayout.setRefreshing(true);
        // Shows the avatar URL cached by an earlier profile load, so a returning user sees their
        // picture before the network answers; otherwise the default placeholder is shown.
        if (UserPrefs.isUserLoggedIn() && !TextUtils.isEmpty(UserPrefs.getUserAvatar())) {
            ImageLoader2.load(UserPrefs.getUserAvatar()).placeholder(R.drawable.trphoto).into((CircleUserImgView) findView(R.id.originalAvater));
        } else {
            ((CircleUserImgView) findView(R.id.originalAvater)).setImageResource(R.drawable.trphoto);
        }
        // The helpers keep these views and update them themselves on freshData, refreshPocketPurse
        // and the reset calls.
        pocketPurseUtil = new PocketPurseUtil(getActivity(), (TextView) findView(R.id.orginalMoneyThreeAmount), (TextView) findView(R.id.pocketPurse), (TextView) findView(R.id.orginalMoneyThreeAmountBottom));
        redPackageUtil = new RedPackageUtil(getActivity(), (FrameLayout) findView(R.id.myPageFragment));
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Child fragments are found by container id only on the first resume and are reused after
        // that.
        if (userGridFragment == null) {
            userGridFragment = (TrcUserGridFragment) getChildFragmentManager().findFragmentById(R.id.userGridFragment);
        }
        if (bannerFragment == null) {
            bannerFragment = (TrcUserPageBottomBannerFragment) getChildFragmentManager().findFragmentById(R.id.userBannerFragment);

            // Hands the top background image view to the banner fragment; this happens only when
            // the banner is first resolved.
            bannerFragment.skinImageView = (ImageView) findView(R.id.originalTopBgImg);
        }
        // Refreshes on every resume, so data changed on screens opened from here shows when the
        // user returns.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The grid refreshes whatever the login state.
        userGridFragment.refresh();
        // The spinner is hidden 2500 ms after each refresh, whether or not the requests have
        // finished.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        // Login is read from UserPrefs on each refresh, so logging out elsewhere switches this
        // page to the logged-out view on the next resume.
        if (UserPrefs.isUserLoggedIn()) {
            loadUserInfo();
            loadStaticData();
            //刷新红包与红钞的可用总金额
            redPackageUtil.freshData();
            //刷新口袋钱包
            pocketPurseUtil.refreshPocketPurse();
            //刷新电子卡
            MallDisplay.refreshEcardView((TextView) findView(R.id.originalMoneyOneAmount), (TextView) findView(R.id.ecardName), (TextView) findView(R.id.originalMoneyOneNum));
        } else {
            showLoggedOutState();
        }
        // The banner fetch runs for logged-in and logged-out users alike; the guard skips it while
        // bannerFragment is null.
        if (null != bannerFragment) {
            bannerFragment.fetchBanner();
        }
    }

    /**
     * 登出状态下，“我的”页面的展示
     */
    private void showLoggedOutState() {
        ((CircleUserImgView) rootView.findViewById(R.id.originalAvater)).setImageResource(R.drawable.trphoto);
        // The name slot shows the login/register prompt instead of a nickname, and the motto is
        // cleared.
        setText(R.id.originalName, "登录/注册");
        setText(R.id.originalWords, "");
        // Order badges are hidden and the coupon count is reset to 0, so no earlier user's numbers
        // remain.
        setText(R.id.originalMoneyTwoNum, "0");
        setGone(new int[]{R.id.originalOrderOneNum, R.id.originalOrderTwoNum, R.id.originalOrderThreeNum});
        // The wallet helpers and the e-card view clear their own figures.
        redPackageUtil.resetRedData();
        pocketPurseUtil.resetPocketPurse();
        MallDisplay.resetEcardView((TextView) findView(R.id.originalMoneyOneAmount), (TextView) findView(R.id.ecardName), (TextView) findView(R.id.originalMoneyOneNum));
    }

    /**
     * Fetches the profile and fills in avatar, name and motto; unlike loadStaticData it has no
     * in-flight guard and runs on every logged-in refresh.
     */
    private void loadUserInfo() {
        AccountApi2.getUserProfile(new HttpResultCallback<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 data) {
                // A null payload leaves the current header untouched.
                if (null != data) {
                    if (!TextUtils.isEmpty(data.avatar)) {
                        ImageLoader2.load(data.avatar).placeholder(R.drawable.trphoto).into((CircleUserImgView) findView(R.id.originalAvater));
                        // Caches the avatar URL so initViews can show it next time before this
                        // request returns.
                        UserPrefs.setUserAvatar(data.avatar);
                    } else {
                        ((CircleUserImgView) findView(R.id.originalAvater)).setImageResource(R.drawable.trphoto);
                    }
                    // An empty nickname falls back to the login account name, and an empty motto
                    // falls back to a fixed slogan.
                    setText(R.id.originalName, TextUtils.isEmpty(data.nickName) ? UserPrefs.getLoginAcctName() : data.nickName);
                    setText(R.id.originalWords, TextUtils.isEmpty(data.motte) ? "重新发现，生活之美" : data.motte);
                    UserPrefs.setUserName(data.nickName);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Only NEED_LOGIN changes the screen; other failures keep whatever is already
                // shown.
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    showLoggedOutState();
                }
            }
        });
    }

    private void loadStaticData() {
        // Drops the call while an earlier request is still pending.
        if (loading) {
            return;
        }
        loading = true;
        run(MyPageRepository.fetchMyPageInfo(), new HttpCallback<TrcMyPageStaticModel>() {
            @Override
            public void onSuccess(TrcMyPageStaticModel data) {
                loading = false;
                if (null != data) {
                    pageStaticData = data;
                    // A badge shows its count only when the count is positive: nupay of 3 shows a
                    // visible "3", and nupay of 0 hides the badge.
                    if (data.nupay > 0) {
                        setVisiable(new View[]{rootView.findViewById(R.id.originalOrderOneNum)});
                        setText(R.id.originalOrderOneNum, data.nupay + "");
                    } else {
                        setGone(new int[]{R.id.originalOrderOneNum});
                    }
                    if (data.nudelivery > 0) {
                        setVisiable(new View[]{rootView.findViewById(R.id.originalOrderTwoNum)});
                        setText(R.id.originalOrderTwoNum, data.nudelivery + "");
                    } else {
                        setGone(new View[]{rootView.findViewById(R.id.originalOrderTwoNum)});
                    }
                    if (data.nuconfirm > 0) {
                        setVisiable(new View[]{rootView.findViewById(R.id.originalOrderThreeNum)});
                        setText(R.id.originalOrderThreeNum, data.nuconfirm + "");
                    } else {
                        setGone(new View[]{rootView.findViewById(R.id.originalOrderThreeNum)});
                    }
                    // The coupon count is always written, including 0.
                    setText(R.id.originalMoneyTwoNum, data.coupon + "");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // The flag is cleared before the login check so a later refresh can retry.
                loading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    showLoggedOutState();
                }
            }
        });
    }

    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "";
            // Login is checked before the switch, so logged-out taps never reach the order
            // screens.
            if (!UserPrefs.isUserLoggedIn()) {
                startActivity(LoginActivity.createIntent(getActivity()));
                return;
            }
            switch (v.getId()) {
                // Order screens are opened by index: 0 for the whole list, then 1 to 4 for the
                // four order views in order.
                case R.id.originalOrders:
                    FragmentHostActivity.startFragment(getActivity(), MyOrderFragment.newInstance(0));
                    break;
                case R.id.originalOrderOneView:
                    FragmentHostActivity.startFragment(getActivity(), MyOrderFragment.newInstance(1));
                    break;
                case R.id.originalOrderTwoView:
                    FragmentHostActivity.startFragment(getActivity(), MyOrderFragment.newInstance(2));
                    break;
                case R.id.originalOrderThreeView:
                    FragmentHostActivity.startFragment(getActivity(), MyOrderFragment.newInstance(3));
                    break;
                case R.id.originalOrderFourView:
                    FragmentHostActivity.startFragment(getActivity(), MyOrderFragment.newInstance(4));
                    break;
                case R.id.originalOrderFiveView:
                    // After-sales opens a URL from the page data instead of a fragment; a null
                    // pageStaticData or an empty URL leaves url empty, and the tap does nothing.
                    url = null == pageStaticData ? "" : pageStaticData.afterSalesUrl;
                    break;
                case R.id.originalMoneyTwoView:
                    FragmentHostActivity.startFragment(getActivity(), CouponFragments.createFragment("coupon"));
                    break;
                default:
                    break;
            }
            // Only the after-sales case sets url, so only that view reaches the router here.
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.open(getActivity(), url);
            }
        }
    };

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Settings is handled before the login check, so it opens for logged-out users too.
            if (R.id.originalSetting == id) {
                //设置
                FragmentHostActivity.startFragment(getActivity(), SettingsFragment.newInstance());
                return;
            }

            if (!UserPrefs.isUserLoggedIn()) {
                startActivity(LoginActivity.createIntent(getActivity()));

                return;
            }
            switch (id) {
                // For a logged-in user the top view has no action; its tap matters only as a login
                // prompt when logged out.
                case R.id.originalTopView:
                    break;
                case R.id.originalAvaterView:
                    FragmentHostActivity.startFragment(getActivity(), UserInfoFragment.newInstance());
                    break;
                case R.id.originalQrCode:
                    //邀请码
                    FragmentHostActivity.startFragment(getActivity(), InviteFriendsFragment.newInstance());
                    break;
                case R.id.originalMoneyOneView:
                    //电子卡
                    UrlRouter.open(getContext(), "trc://my_ecard");
                    break;
                case R.id.originalMoneyThreeView:
                    //口袋钱包
                    pocketPurseUtil.clickPocketPurse(getContext());
                    break;
                case R.id.originalMoneyFourView:
                    //钱包中心
                    UrlRouter.open(getContext(), "trc://wallet_center");
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Builds a logged-in overview page made of a banner image, a row of equal-width navigation
 * buttons, a guide card or an asset card, and a one-line notice that rotates through recent news.
 * On view creation, loadHomeData draws each section from DataCache first and then requests fresh
 * data; refresh() requests fresh data without reading the cache. Each loader has a loading flag
 * that makes it return early while its request is pending, and successful responses are saved back
 * under the same cache keys. A NEED_LOGIN failure from any loader switches to the logged-out
 * layout. The notice rotation is a loop of two chained TranslateAnimations and a delayed Runnable
 * on the notice TextView, and onPauseSafe cancels it.
 */
package com.obveren.finance.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.widget.img.ImgView;
import com.obveren.finance.R;
import com.obveren.finance.api.AccountInfoApi;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.PopupApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.AccountInfoModel;
import com.obveren.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.finance.api.model.FinancialBannerModel;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.model.FinancialNavigateModel;
import com.obveren.finance.api.model.IndustryNewsListModel;
import com.obveren.finance.api.model.UserLevelPopup;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.VipGiftDialog;
import com.obveren.finance.widget.VipGuideDialog;

import java.util.ArrayList;

public class FinanceRecommendFragment extends AutoRefreshFragment {
    private View unLoginView;
    private View adView;
    private ImageView adImg;
    private RecyclerView btnRecyclerView;
    private View assetView;
    private View assetParView;
    private ImageView showAssetImg;
    private TextView assetTv;
    private TextView assetEqTv;
    private TextView assetBalanceTv;
    private View noticeView;
    private TextView noticeTv;

    /**
     * First banner from the last successful loadBanner; the banner click handler reads its link
     * and share fields.
     */
    private FinancialBannerModel adModel;
    /**
     * accountInfo and accountSummary are filled together from cache or from loadAccountAsset, and
     * refreshAssetView draws nothing until both are non-null.
     */
    private AccountInfoModel accountInfo;
    private FinancialBjcgAccountSummaryModel accountSummary;
    private IndustryNewsListModel noticeModel;
    /**
     * Backing list for NavigateAdapter. It is replaced as a whole, never changed in place, and
     * every replacement is followed by notifyDataSetChanged.
     */
    private ArrayList<FinancialNavigateModel> navigateList = new ArrayList<>();

    /**
     * Position in noticeModel.newsList of the text now shown. It wraps to 0 at the list size or at
     * 5, whichever comes first.
     */
    private int noticeIndex = 0;
    /**
     * showAnim slides the current text up and out, and hideAnim slides the next text up from below
     * into place. Both are built once, on the first startNoticeScroll.
     */
    private TranslateAnimation showAnim, hideAnim;
    /**
     * Posted on noticeTv to start each rotation step. A non-null value means the rotation has been
     * set up, which onPauseSafe checks before cancelling.
     */
    private Runnable scrollRunnable;

    /**
     * Each flag is set just before its request and cleared first thing in both callbacks. While it
     * is set, the matching load method returns at once, so repeated refreshes do not stack
     * requests of the same kind.
     */
    private boolean loadingBanner = false;
    private boolean loadingNavigate = false;
    private boolean loadingAccount = false;
    private boolean loadingGuide = false;
    private boolean loadingNotice = false;

    public static FinanceRecommendFragment newInstance() {
        return new FinanceRecommendFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept. initViews therefore runs only on the first
        // inflation, so the adapter and listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recommend_top_btn_asset, container, false);
            // A clickable root consumes touches that no child handles.
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        adView = findView(R.id.financialAdView);
        adImg = findView(R.id.FinancialAdImg);
        btnRecyclerView = findView(R.id.financialBtnRecyclerView);
        // each navigation item takes an equal share of the list width
        btnRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
                // Width is the list's measured width divided by the item count, with exact height.
                // For example, 1080 px and 4 items gives each button exactly 270 px.
                child.measure(View.MeasureSpec.makeMeasureSpec(
                        btnRecyclerView.getMeasuredWidth() / btnRecyclerView.getAdapter().getItemCount(),
                        View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(btnRecyclerView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            }
        });

        btnRecyclerView.setAdapter(new NavigateAdapter());
        assetView = findView(R.id.financialAssetView);
        assetParView = findView(R.id.financialAssetParView);
        showAssetImg = findView(R.id.financialShowAssetImg);
        assetTv = findView(R.id.financialAssetTv);
        assetEqTv = findView(R.id.financialAssetEqTv);
        assetBalanceTv = findView(R.id.financialAssetBalanceTv);
        noticeView = findView(R.id.financialNoticeView);
        noticeTv = findView(R.id.financialNoticeTv);


        unLoginView = findView(R.id.financialUnLoginView);

        // The fragment itself is the listener for all these views, and onClickSafe tells them
        // apart by id.
        setClickListener(this, new View[]{assetView, showAssetImg, adImg, unLoginView});
        setClickListener(this, new int[]{R.id.financialUnLoginCoverView, R.id.financialNoticeTitleTv, R.id.financialNoticeCoverView, R.id.financeGuideToAuthenView, R.id.financeGuideToRechargeView});
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache-first load runs once per view creation; later updates come through refresh().
        loadHomeData();
    }

    private void loadHomeData() {
        // Each section is drawn from its cache entry, and the network load is started inside the
        // cache callback. loadHomeData does not request the banner; within this class loadBanner
        // is called only from refresh().
        if (UserPrefs.isUserLoggedIn()) {
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object object) {
                    handleNavigateCache((ArrayList<FinancialNavigateModel>) object);
                }

                public void handleNavigateCache(ArrayList<FinancialNavigateModel> cacheModel) {
                    // A null cache leaves the current list as it is, and loadNavigate runs in both
                    // cases.
                    if (cacheModel != null) {
                        navigateList = cacheModel;
                        btnRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    loadNavigate();
                }
            }, "FINANCIAL_RECOMMEND_NAVIGATION");
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object object) {
                    handleAuthGuideCache((FinanceAuthenGuideModel) object);
                }

                public void handleAuthGuideCache(FinanceAuthenGuideModel cacheModel) {
                    // Only a missing cache entry triggers loadAuthGuide here. When a cached guide
                    // exists, its type is applied, and a fresh guide state arrives only through
                    // refresh().
                    if (cacheModel == null) {
                        loadAuthGuide();
                    } else {
                        // Type "0" shows the real-name guide with coupon text and hides the asset
                        // and recharge cards. Appending "" turns couponType into a string whatever
                        // its type.
                        if (ValueUtils.equalsSafe("0", cacheModel.type)) {
                            setVisiable(new int[]{R.id.financeGuideToAuthenBgView});
                            setGone(new int[]{R.id.financialAssetParView, R.id.financeGuideToRechargeBgView});
                            setText(R.id.financeGuideToAuthenCouponName, cacheModel.couponName);
                            setText(R.id.financeGuideToAuthenCouponType, cacheModel.couponType + "");
                        } else if (ValueUtils.equalsSafe("1", cacheModel.type)) {
                            setVisiable(new int[]{R.id.financeGuideToRechargeBgView});
                            setGone(new int[]{R.id.financialAssetParView, R.id.financeGuideToAuthenBgView});
                            setText(R.id.financeGuideToRechargeTb, cacheModel.tb);
                            setText(R.id.financeGuideToRechargeTitle, cacheModel.money );
                        } else if (ValueUtils.equalsSafe("2", cacheModel.type)) {
                            setGone(new int[]{R.id.financeGuideToRechargeBgView, R.id.financeGuideToAuthenBgView});
                            //获取余额相关
                            DataCache.load(new DataCache.DataCacheCallback() {
                                @Override
                                public void onResult(Object object) {
                                    handleAccountInfoCache((AccountInfoModel) object);
                                }

                                public void handleAccountInfoCache(AccountInfoModel cacheAccountInfo) {
                                    // With no cached account info, the chain stops here, and
                                    // neither the asset summary cache nor loadAccountAsset is
                                    // reached until a refresh.
                                    if (cacheAccountInfo != null) {
                                        accountInfo = cacheAccountInfo;
                                        DataCache.load(new DataCache.DataCacheCallback() {
                                            @Override
                                            public void onResult(Object object) {
                                                handleAccountSummaryCache((FinancialBjcgAccountSummaryModel) object);
                                            }

                                            public void handleAccountSummaryCache(FinancialBjcgAccountSummaryModel cacheAccountSummary) {
                                                if (cacheAccountSummary != null) {
                                                    accountSummary = cacheAccountSummary;
                                                    // Both accountInfo and accountSummary are set at
                                                    // this point, so refreshAssetView will draw.
                                                    refreshAssetView();
                                                }
                                                // Runs even when the summary cache is empty, so the
                                                // network fills the asset card.
                                                loadAccountAsset();
                                            }
                                        }, "FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET");
                                    }
                                }
                            }, "ACCOUNT_LIANLIAN_FRAGMENT_ACCOUNT_INFO");

                        }
                    }
                }
            }, "FINANCE_ACCOUNT_STATUS");
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object object) {
                    handleNoticeCache((IndustryNewsListModel) object);
                }

                public void handleNoticeCache(IndustryNewsListModel cacheModel) {
                    // Scrolling starts only for a non-empty list, because startNoticeScroll reads
                    // item 0 right away.
                    if (cacheModel != null && cacheModel.newsList != null && cacheModel.newsList.size() > 0) {
                        noticeModel = cacheModel;
                        startNoticeScroll();
                    }
                    loadNotice();
                }
            }, "FINANCIAL_RECOMMEND_NEW_NOTICE");

            // These sections are shown at once even if their caches were empty. The visibility of
            // assetParView is left to the guide and asset logic.
            setVisiable(new View[]{adView, noticeView});
            setGone(new View[]{unLoginView});
        } else {
            // Logged out: every content section and both guide cards are hidden, and only the
            // login prompt stays.
            setGone(new View[]{adView, assetParView, noticeView});
            setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
            setVisiable(new View[]{unLoginView});
        }
    }

    /**
     * Reloads every section from the network without reading the cache. The asset card is reached
     * through loadAuthGuide when its type is "2". adView and noticeView are shown again only by a
     * successful loadNavigate or startNoticeScroll.
     */
    public void refresh() {
        if (UserPrefs.isUserLoggedIn()) {
            setGone(new View[]{unLoginView});
            loadBanner();
            loadNavigate();
            loadAuthGuide();
            loadNotice();
        } else {
            //未登录
            setGone(new View[]{adView, assetParView, noticeView});
            setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
            setVisiable(new View[]{unLoginView});
        }

    }

    @Override
    public void onPauseSafe() throws Throwable {
        // Stops the notice rotation by clearing the running animation and the pending step. It
        // restarts when a notice load next calls startNoticeScroll.
        super.onPauseSafe();
        if (scrollRunnable != null) {
            noticeTv.clearAnimation();
            noticeTv.removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Dispatches on the id of the clicked view.
        int id = v.getId();
        if (id == R.id.FinancialAdImg) {
            // Opens the banner link in a web page, passing along its title and share fields.
            if (!TextUtils.isEmpty(adModel.urlLink)) {
                PageRouter.open(getActivity(), adModel.title, adModel.urlLink, adModel.shareTitle,
                        adModel.shareContent, adModel.shareUrl, adModel.shareLogo);
            }
        } else if (id == R.id.financialAssetView) {
            // An asset card tap is passed to CustodyFlowUtils with action code "10" and a false
            // flag.
            CustodyFlowUtils.handleAction("10", getActivity(), false);
        } else if (id == R.id.financialShowAssetImg) {
            // Flips the stored amount-visible preference and redraws the asset card to match.
            if (UserPrefs.isAmountVisible()) {
                UserPrefs.setAmountVisible(false);
            } else {
                UserPrefs.setAmountVisible(true);
            }
            refreshAssetView();
        } else if (id == R.id.financialNoticeTitleTv) {
            ActivityNavigator.openNewNotice(getActivity());
        } else if (id == R.id.financialNoticeCoverView) {
            // Opens the URL of the notice currently on screen, selected by noticeIndex. Nothing
            // happens when there is no list or that item's URL is empty.
            if (noticeModel == null || noticeModel.newsList == null || noticeModel.newsList.size() <= 0 || TextUtils.isEmpty(noticeModel.newsList.get(noticeIndex).newsUrl)) {
                return;
            } else {
                PageRouter.open(getActivity(), "", noticeModel.newsList.get(noticeIndex).newsUrl);
            }

        } else if (id == R.id.financialUnLoginView || id == R.id.financialUnLoginCoverView) {
            // The login prompt and its cover view both open the login screen.
            LoginNavigator.openLogin((Context) getActivity());
        } else if (id == R.id.financeGuideToRechargeView) {
            // The recharge guide asks AccountGate to make sure a bank card is bound, showing a
            // LoadingDialog2 while it works. The real-name guide below does the same for real-name
            // verification.
            AccountGate.ensureBankCard(new LoadingDialog2(getActivity()), getActivity(), this);
        } else if (id == R.id.financeGuideToAuthenView) {
            AccountGate.ensureRealNameVerified(new LoadingDialog2(getActivity()), (Activity) getActivity(), (Fragment) this);
        }
    }

    /**
     * Finds its views by child position: 0 is the icon, 1 the title and 2 the badge. The item
     * layout must keep that order or these casts fail.
     */
    class NavigateItemHolder extends BaseViewHolder {
        ImgView icon;
        TextView title;
        View badge;

        public NavigateItemHolder(View v) {
            super(v);
            icon = (ImgView) ((ViewGroup) v).getChildAt(0);
            title = (TextView) ((ViewGroup) v).getChildAt(1);
            badge = ((ViewGroup) v).getChildAt(2);
        }
    }

    /**
     * Reads the outer navigateList field on every bind, so replacing the field and calling
     * notifyDataSetChanged is how new data reaches the list.
     */
    class NavigateAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((NavigateItemHolder) holder, position);
        }

        @Override
        public NavigateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.finance_adapter_navigate_item, parent, false);
            return new NavigateItemHolder(v);
        }

        public void bindItem(NavigateItemHolder holder, int position) {
            final FinancialNavigateModel item = navigateList.get(position);
            holder.title.setText(item.title);
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoader2.load(item.iconUrl, holder.icon);
            // The badge shows only on the item whose link equals the announcement link checked
            // below, and only while showPublicAnnouncement is true. The flag is read at bind time,
            // and startNoticeScroll does not rebind the list, so a change in the flag appears on
            // the next bind.
            if (TextUtils.isEmpty(item.linkUrl)) {
                holder.badge.setVisibility(View.GONE);
            } else {
                if (showPublicAnnouncement && item.linkUrl.equals("taihe://to_public_announcement")) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                void openItem() {
                    // Links whose lowercase form starts with "http" open in a web page with their
                    // share data; any other link goes to UrlRouter.
                    if (item.linkUrl.toLowerCase().startsWith("http")) {
                        PageRouter.open(getActivity(), item.title, item.linkUrl, item.shareTitle, item.shareContent, item.shareUrl, item.shareLogo);
                    } else {
                        UrlRouter.open(getActivity(), item.linkUrl);
                    }
                }

                @Override
                public void onClick(View v) {
                    try {
                        // An item with an empty title needs a logged-in user, and the login screen
                        // opens instead otherwise. Items with a title open directly.
                        if (ValueUtils.equalsSafe("", item.title)) {
                            if (!UserPrefs.isUserLoggedIn()) {
                                LoginNavigator.openLogin((Context) getActivity());
                            } else {
                                openItem();
                            }
                        } else {
                            openItem();
                        }

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-safe count; the width division in the layout manager uses this value.
            return navigateList == null ? 0 : navigateList.size();
        }
    }

    public void loadBanner() {
        if (loadingBanner) {
            return ;
        }
        loadingBanner = true;
        run(HomeApi.getAdInfo(), new HttpCallback<ArrayList<FinancialBannerModel>>() {
            @Override
            public void onSuccess(ArrayList<FinancialBannerModel> adModelList) {
                loadingBanner = false;
                // Only the first banner is used. The image is hidden when the list is empty or
                // that first entry has no link.
                if (adModelList == null || adModelList.size() <= 0 || TextUtils.isEmpty(adModelList.get(0).urlLink)) {
                    adImg.setVisibility(View.GONE);
                    return;
                } else {
                    if (!adModelList.equals(adModel)) {
                        adModel = adModelList.get(0);
                        // Glide.with(activity) ties the image request to the activity's lifecycle.
                        Glide.with(getActivity()).load(adModel.iconUrl).into(adImg);
                    }

                    if (View.GONE == adImg.getVisibility()) {
                        adImg.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingBanner = false;
                // NEED_LOGIN means the session is no longer valid, so the logged-out layout is
                // shown. financialUnLoginView is the same view as unLoginView. The other loaders
                // repeat this block.
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    //未登录
                    setGone(new View[]{noticeView, adView, assetParView});
                    setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                    setVisiable(new int[]{R.id.financialUnLoginView});
                }

            }
        });
    }

    public void loadNavigate() {
        if (loadingNavigate) {
            return ;
        }
        loadingNavigate = true;
        run(HomeApi.getNavigateInfo(), new HttpCallback<ArrayList<FinancialNavigateModel>>() {
            @Override
            public void onSuccess(ArrayList<FinancialNavigateModel> navigateModels) {
                loadingNavigate = false;
                // An empty or null response keeps the previous list and cache and skips the guide
                // dialogs.
                if (navigateModels == null || navigateModels.size() <= 0) {
                    return;
                } else {
                    // ArrayList.equals compares element by element using each model's equals. An
                    // unchanged list is neither rebound nor written to the cache again.
                    if (!navigateModels.equals(navigateList)) {
                        navigateList = navigateModels;
                        btnRecyclerView.getAdapter().notifyDataSetChanged();
                        DataCache.save("FINANCIAL_RECOMMEND_NAVIGATION", navigateModels);
                    }

                    if (View.GONE == adView.getVisibility()) {
                        setVisiable(new View[]{adView});
                    }

                    // Guide dialogs appear only while the user is logged in, this fragment, its
                    // parent and its grandparent all report a visible hint, and this fragment is
                    // resumed.
                    if (UserPrefs.isUserLoggedIn() && getParentFragment().getParentFragment().getUserVisibleHint() &&
                            getParentFragment().getUserVisibleHint() && getUserVisibleHint() && isResumed()) {
                        // Goes on only when the first item exists and has an empty title, the same
                        // login-gated item the adapter handles specially.
                        if (navigateModels.get(0) == null || !ValueUtils.equalsSafe("", navigateModels.get(0).title)){
                            return;
                        }
                        // If the preference is set, a guide dialog points at the first button.
                        // Otherwise checkAuthPopup runs, which returns early when this preference
                        // is true, so it goes ahead here.
                        if (UserPrefs.isAuthenGuideShownAgain()) {
                            // Posting waits until the list has laid out its children, so screen
                            // positions exist. getLocationOnScreen fills x and y, and the dialog
                            // opens only when more than one child exists and y is greater than 0.
                            btnRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (btnRecyclerView.getChildCount() > 1) {
                                            int[] locations = new int[2];
                                            btnRecyclerView.getChildAt(0).getLocationOnScreen(locations);
                                            if (locations[1] > 0) {
                                                new VipGuideDialog(getActivity(), locations[0], locations[1]).show();
                                            }
                                        }

                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                }
                            });
                        } else {
                            checkAuthPopup();
                        }
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingNavigate = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    //未登录
                    setGone(new View[]{noticeView, adView, assetParView});
                    setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                    setVisiable(new int[]{R.id.financialUnLoginView});
                }
            }
        });
    }

    private void checkAuthPopup(){
        // Nothing is requested while the guide preference is set.
        if (UserPrefs.isAuthenGuideShownAgain()){
            return;
        }
        // Fetches auth info first. When bindType is anything but "0", it then queries popup
        // details and shows VipGiftDialog for popFlag 1. Failures at either step are ignored.
        run(WalletApi.getUserAuthenInfo(), new HttpCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<FinancialBjcgUserAuthenInfoModel> model) {
                if (model.data != null) {
                    if (!"0".equals(model.data.bindType)) {
                        run(PopupApi.getQueryDetail(), new HttpCallback<UserLevelPopup>() {
                            @Override
                            public void onSuccess(UserLevelPopup model) {
                                // Checked again because the response arrives later, when the user
                                // may have logged out or left the page.
                                if (UserPrefs.isUserLoggedIn() && getUserVisibleHint() && isResumed()){
                                    if (model != null && 1 == model.popFlag) {
                                        VipGiftDialog vipGiftDialog = new VipGiftDialog(getActivity(), model);
                                        vipGiftDialog.show();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(ServerResultCode resultCode, String errMsg) {
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
            }
        });
    }

    /**
     * Fetches the guide type and applies the same three-way branch as the cached path in
     * loadHomeData. A null result or an unknown type changes nothing. This method does not save
     * the result to the cache key that loadHomeData reads.
     */
    public void loadAuthGuide() {
        if (loadingGuide) {
            return ;
        }
        loadingGuide = true;
        run(HomeApi.getAuthenStatus(), new HttpCallback<FinanceAuthenGuideModel>() {
            @Override
            public void onSuccess(FinanceAuthenGuideModel cacheModel) {
                loadingGuide = false;
                if (cacheModel == null) {
                    return ;
                }
                if (ValueUtils.equalsSafe("0", cacheModel.type)) {
                    setVisiable(new int[]{R.id.financeGuideToAuthenBgView});
                    setGone(new int[]{R.id.financialAssetParView, R.id.financeGuideToRechargeBgView});
                    setText(R.id.financeGuideToAuthenCouponName, cacheModel.couponName);
                    setText(R.id.financeGuideToAuthenCouponType, cacheModel.couponType + "");
                } else if (ValueUtils.equalsSafe("1", cacheModel.type)) {
                    setVisiable(new int[]{R.id.financeGuideToRechargeBgView});
                    setGone(new int[]{R.id.financialAssetParView, R.id.financeGuideToAuthenBgView});
                    setText(R.id.financeGuideToRechargeTb, cacheModel.tb);
                    // The "" prefix turns money into a string whatever its type.
                    setText(R.id.financeGuideToRechargeTitle, "" + cacheModel.money);
                } else if (ValueUtils.equalsSafe("2", cacheModel.type)) {
                    setGone(new int[]{R.id.financeGuideToRechargeBgView, R.id.financeGuideToAuthenBgView});
                    //获取余额相关
                    loadAccountAsset();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingGuide = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    //未登录
                    setGone(new View[]{noticeView, adView, assetParView});
                    setVisiable(new int[]{R.id.financialUnLoginView});
                    setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                }
            }
        });
    }

    public void loadAccountAsset() {
        if (loadingAccount) {
            return ;
        }
        loadingAccount = true;
        // Issues the account info and account summary requests together, and onSuccess receives
        // both results at once.
        run(AccountInfoApi.getAccountInfo(), InvestApi.getAccountSummary(), new DualResultCallback<AccountInfoModel, FinancialBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(AccountInfoModel data1, FinancialBjcgAccountSummaryModel data2) {
                loadingAccount = false;
                // If either result is null, the previous values stay, and nothing is drawn or
                // cached.
                if (data2 == null || (data1 == null)) {
                    return ;
                }
                accountSummary = data2;
                accountInfo = data1;

                // Having asset data means the asset card takes the place of both guide cards.
                setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                refreshAssetView();
                // Saved under the keys loadHomeData reads, so the next start shows these values
                // before any request returns.
                DataCache.save("ACCOUNT_LIANLIAN_FRAGMENT_ACCOUNT_INFO", accountInfo);
                DataCache.save("FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET", accountSummary);
            }


            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingAccount = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    //未登录
                    setGone(new View[]{noticeView, adView, assetParView});
                    setVisiable(new int[]{R.id.financialUnLoginView});
                    setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                }
            }
        });
    }

    /**
     * Set by startNoticeScroll and read by bindItem to decide whether the announcement badge
     * shows.
     */
    private boolean showPublicAnnouncement = false;

    /**
     * Draws nothing until both models are present. The total is accountInfo.accountAmount plus
     * accountSummary.totalAssets, so 100.5 and 200 show as the formatted value of 300.5. The
     * balance is availableAmount plus summary.balance, and the equivalent amount comes from
     * accountInfo alone.
     */
    private void refreshAssetView() {
        if (accountSummary == null || (accountInfo == null) ) {
            return ;
        }
        if (UserPrefs.isAmountVisible()) {
            double bjcgTotalAsset = accountInfo.accountAmount + accountSummary.totalAssets;
            assetTv.setText(NumberFormats.formatBoxedDouble(bjcgTotalAsset));
            double balance = accountInfo.availableAmount + accountSummary.balance;
            assetBalanceTv.setText("" + NumberFormats.formatBoxedDouble(balance));
            assetEqTv.setText("" + NumberFormats.formatFloat(accountInfo.equivalentAmount));
            showAssetImg.setImageResource(R.drawable.common_trc_show);
        } else {
            // In hidden mode the total is masked with five asterisks, the other two amounts are
            // blanked, and the eye icon changes.
            assetTv.setText("*****");
            assetBalanceTv.setText("");
            assetEqTv.setText("");
            showAssetImg.setImageResource(R.drawable.common_trc_hidden);
        }

        // The asset card shows whenever it has been drawn, whichever path called this method.
        if (View.GONE == assetParView.getVisibility()) {
            setVisiable(new View[]{assetParView});
        }
    }

    public void loadNotice() {
        if (loadingNotice) {
            return ;
        }
        loadingNotice = true;
        run(FinanceApi.listIndustryNews(5, 1), new HttpCallback<IndustryNewsListModel>() {
            @Override
            public void onSuccess(IndustryNewsListModel data) {
                loadingNotice = false;
                // An empty result keeps the old notice model and leaves the rotation running.
                if (data == null || data.newsList == null || data.newsList.size() <= 0) {
                    return ;
                }
                noticeModel = data;
                // Each successful load restarts the rotation from the first item and overwrites
                // the cache.
                startNoticeScroll();
                DataCache.save("FINANCIAL_RECOMMEND_NEW_NOTICE", data);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingNotice = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    //未登录
                    setGone(new View[]{noticeView, adView, assetParView});
                    setVisiable(new int[]{R.id.financialUnLoginView});
                    setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
                }

            }
        });
    }

    private void startNoticeScroll() {
        // Builds the animations and the Runnable once; later calls only reset the text and the
        // timer. The Runnable starts showAnim only after the animations below exist.
        if (showAnim == null || hideAnim == null || scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (showAnim != null) {
                        noticeTv.startAnimation(showAnim);
                    }
                }
            };

            // The slide distance is the measured text height plus 3 dp, taken when the animations
            // are first built. For example, 48 px plus 9 px at 3x density gives 57 px. A view not
            // yet measured gives just the 3 dp.
            int offsetY = (int) (noticeTv.getMeasuredHeight() + DisplayUtils.dpToPx(3.0F));
            // Moves from rest up by offsetY in 500 ms, then swaps the text when it ends.
            showAnim = new TranslateAnimation(0, 0, 0, -offsetY);
            showAnim.setDuration(500);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    noticeIndex++;
                    // Wraps at the list size or at 5. A list of 3 shows 0, 1, 2, 0 and so on; a
                    // list of 8 shows 0 through 4 and then returns to 0. noticeModel is read at
                    // this point, so a newer load changes the text source mid-cycle.
                    if (noticeModel.newsList.size() == noticeIndex || noticeIndex == 5) {
                        noticeIndex = 0;
                    }
                    noticeTv.setText(noticeModel.newsList.get(noticeIndex).newsName);
                    noticeTv.startAnimation(hideAnim);
                }
            });

            // Starts offsetY below rest and rises into place in 500 ms.
            hideAnim = new TranslateAnimation(0, 0, offsetY, 0);
            hideAnim.setDuration(500);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the new text settles, the next step is scheduled 5 seconds later, which
                    // closes the loop.
                    noticeTv.postDelayed(scrollRunnable, 5000);
                }
            });
        }

        // Resets to the first item and restarts the 5-second timer. The old animation and pending
        // step are cleared first, so a repeated call never leaves two timers running.
        noticeTv.setText(noticeModel.newsList.get(0).newsName);
        noticeIndex = 0;
        noticeTv.clearAnimation();
        noticeTv.removeCallbacks(scrollRunnable);
        noticeTv.postDelayed(scrollRunnable, 5000);

        // showPublicAnnouncement is true when no user name is stored. Otherwise it is true unless
        // the first news id equals the stored user name.
        String userName = UserPrefs.getUserName();
        String noticeId = noticeModel.newsList.get(0).newsId;
        if (TextUtils.isEmpty(userName)) {
            showPublicAnnouncement = true;
        } else {
            showPublicAnnouncement = !noticeId.equals(userName);
        }

        // The notice bar shows once it has content.
        if (View.GONE == noticeView.getVisibility()) {
            noticeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every content section and both guide cards. Unlike the NEED_LOGIN handling, it does
     * not show the login prompt.
     */
    public void hideContentViews() {
        setGone(new View[]{noticeView, adView, assetParView});
        setGone(new int[]{R.id.financeGuideToAuthenBgView, R.id.financeGuideToRechargeBgView});
    }

}

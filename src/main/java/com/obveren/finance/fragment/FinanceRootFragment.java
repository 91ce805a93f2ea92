/*
 * Builds the finance home screen: a tab strip and pager whose pages are picked from a
 * server-supplied list of type codes, plus avatar, message and "more" buttons and a dismissible
 * special-contact tag. initViews first shows the tab list from DataCache, then onRefresh requests
 * fresh tab and menu lists, tab badge counts, unread-dot data and the authentication guide, and
 * rebuilds the tabs only when the type list has changed. Three boolean flags keep a second request
 * of the same kind from starting while one is in flight. EventBus actions 1001, 1002 and 1014 let
 * other code toggle a tab badge, switch tabs, or show or hide the special tag, between
 * registration in onCreateSafe and unregistration in onDestroySafe.
 */
package com.obveren.finance.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.MessageApi;
import com.obveren.finance.api.TenderApi;
import com.obveren.finance.api.model.CountResult;
import com.obveren.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.finance.api.model.FinancialProductModel;
import com.obveren.finance.api.model.FinancialTypeListModel;
import com.obveren.finance.api.model.MessageInboxModel;
import com.obveren.finance.api.model.MessageListModel;
import com.obveren.finance.api.model.MoreViewModel;
import com.obveren.finance.api.model.ServiceContact;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.BeijingCunguanFragment;
import com.obveren.finance.fragment.lianlian.MessageCenterFragment;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.AuthenGuideDialog;
import com.obveren.finance.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DataCache callbacks cast an untyped Object into typed lists, which would otherwise raise
 * unchecked-cast warnings.
 */
@SuppressWarnings("unchecked")
public class FinanceRootFragment extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener{

    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private SwipeCompatViewPager viewPager;
    private View moreView;
    /**
     * Keyed by type code, so a tab rebuild reuses the fragment already made for a type that is
     * still listed. Entries are never removed, so a type that disappears and later returns gets
     * its earlier fragment back.
     */
    private ConcurrentHashMap<String,Fragment> fragmentCache = new ConcurrentHashMap<>(5);
    /**
     * After setupTabs, index i here is the page and tab for financialTypes.get(i); the badge
     * methods depend on this alignment to turn a fragment into a tab position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(5);
    /**
     * Replaced as a whole by cache or network results; setupTabs also removes entries with unknown
     * type codes from it, which keeps it aligned with fragments.
     */
    private ArrayList<FinancialTypeListModel> financialTypes = new ArrayList<>();
    private ArrayList<MoreViewModel> moreViewItems  = new ArrayList<>();
    private PopupWindow morePopup;
    private AuthenGuideDialog guideView;
    /**
     * Each loading flag is set before a request starts and cleared in both success and failure, so
     * a refresh that comes mid-request skips that request instead of stacking a duplicate.
     */
    private boolean loadingTypes = false;
    private boolean loadingMoreItems = false;
    private boolean loadingMsgDot = false;
    /**
     * Type code asked for through selectTab; setupTabs checks it after a rebuild and reselects
     * that tab if the current page holds a different type.
     */
    private String pendingTabType = "";
    /**
     * Contact id from the last successful getSpecialWeChatStatus call, read later when the
     * dialog's click copies it to the clipboard.
     */
    private String wechatCopyText = "";

    public static FinanceRootFragment newInstance() {
        return new FinanceRootFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so initViews
        // and the tab setup run only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_layout, container, false);
            rootView.setClickable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the top padding equals the status bar height, so the content
                // starts below the status bar area.
                rootView.setPadding(0, StatusBarUtils2.getStatusBarHeight(getContext()), 0, 0);
            }
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable{
        super.onCreateSafe(savedInstanceState);
		EventBus.getInstance().register(this);
    }

    @Override
    protected void initViews(View view) {
        tabLayout = (TabLayout) findView(R.id.financialRootTabLayout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialRootSwipeRefreshLayout);
        viewPager = (SwipeCompatViewPager) findView(R.id.financialRootViewPager);
        moreView = findView(R.id.financialRootMoreView);
        setClickListener(this, moreView);
        setClickListener(this, R.id.financialRootAvatarView, R.id.financialRootMsgView, R.id.financeSpecialClose,
                R.id.financeSpecialTag);
        refreshLayout.setOnRefreshListener(this);
        // Shows the cached tab list at once, before any network reply; a null or empty cache is
        // ignored and the tabs wait for requestFinancialTypes.
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                ArrayList<FinancialTypeListModel> tabTypes = (ArrayList<FinancialTypeListModel>) data;
                if (tabTypes != null && tabTypes.size() > 0) {
                    financialTypes = tabTypes;
                    setupTabs();
                }
            }
        }, "FINANCIAL_TAB_TYPE_LIST");
        // Only the field is filled here, because the popup is built from moreViewItems each time
        // it is opened.
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                ArrayList<MoreViewModel> popViews = (ArrayList<MoreViewModel>) data;
                if (popViews != null && popViews.size() > 0) {
                    moreViewItems = popViews;
                }

            }
        }, "FINANCIAL_MORE_VIEW_LIST");
    }

    @Override
    public void onClickSafe(View v) {
        if(v.getId() == R.id.financialRootAvatarView){//头像
            CustodyFlowUtils.handleAction("10",getActivity(),false);
        } else if(v.getId() == R.id.financialRootMsgView){//消息
            // The message center opens from the runnable passed to checkDataMigration, so it
            // starts only if that check runs the continuation.
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true,
                    false, new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            FragmentHostActivity.startFragment(getActivity(), MessageCenterFragment.newInstance());
                        }
                    });
        } else if(v.getId() == R.id.financialRootMoreView){//More
            showMorePopup();
        } else if (v.getId() == R.id.financeSpecialClose) {
            // Closing hides both the tag and its close button and records the choice in UserPrefs.
            setGone(R.id.financeSpecialClose, R.id.financeSpecialTag);
            UserPrefs.setSpecialCustomShown(false);
        } else if (v.getId() == R.id.financeSpecialTag) {
            // A user tap passes true, so the request failure message or an empty id shows a toast,
            // and a non-empty id opens the copy dialog.
            showWechatCopyDialog(true);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable{
        super.onResumeSafe();
        if (viewPager != null) {
            viewPager.setDisallowIntercept(true);
        }
        // Refreshes on resume only when the fragment is the visible page; setUserVisibleHint
        // covers a page that becomes visible while already resumed, so each visible-and-resumed
        // moment runs onRefresh.
        if (getUserVisibleHint()) {
            refreshIfStale();
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfStale();
            if (isResumed()) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroySafe() throws Throwable{
        super.onDestroySafe();
		EventBus.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Forces the spinner off after 2500 ms whatever the requests do, because the failure
        // callbacks never clear it themselves.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        requestFinancialTypes();
        requestMoreViewItems();
        //消息红点
        if (UserPrefs.isUserLoggedIn()) {
            requestMsgDot();
            requestAuthenGuide();
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), false, false,
                    null);
        } else {
            setGone(R.id.financialRootMsgDotView, R.id.financeSpecialTag, R.id.financeSpecialClose);
        }
    }

    private void requestFinancialTypes() {
        if (!loadingTypes) {
            loadingTypes = true;
            // A failed request or an empty list keeps the current tabs. List equals compares
            // element by element through the model's equals, so an unchanged list skips the
            // rebuild and leaves the pages as they are.
            run(HomeApi.getTypeListInfo(), new HttpCallback<ArrayList<FinancialTypeListModel>>() {
                @Override
                public void onSuccess(ArrayList<FinancialTypeListModel> financialTypesTemp) {
                    loadingTypes = false;
                    if (financialTypesTemp != null && financialTypesTemp.size() > 0) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                        if (!financialTypesTemp.equals(financialTypes)) {
                            financialTypes = financialTypesTemp;
                            setupTabs();
                            DataCache.store("FINANCIAL_TAB_TYPE_LIST", financialTypesTemp);
                        }
                        // Badge counts are fetched on every non-empty reply, even when the tabs
                        // were not rebuilt; only types "2" and "6" have count requests here.
                        for (FinancialTypeListModel model : financialTypesTemp) {
                            if ("2".equals(model.type)) {
                                refreshProductBadge();
                            } else if ("6".equals(model.type)) {
                                refreshCunguanBadge();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    loadingTypes = false;
                }
            });
        }
    }

    private void requestAuthenGuide() {
        run(HomeApi.getAuthenStatus(), new HttpCallback<FinanceAuthenGuideModel>() {
            @Override
            public void onSuccess(FinanceAuthenGuideModel model) {
                // The reply arrives asynchronously, so the guide is shown only if the fragment is
                // still resumed and visible. The dialog is created once and later replies go
                // through updateAndShow.
                if (isResumed() && getUserVisibleHint()) {
                    if (model != null && ValueUtils.equalsSafe("0", model.type)) {
                        if (UserPrefs.isAuthenGuideShown()) {
                            if (guideView == null) {
                                guideView = new AuthenGuideDialog(model, FinanceRootFragment.this);
                            }
                            guideView.updateAndShow(model);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    private void refreshCunguanBadge() {
        run(TenderApi.getListCount(""), new HttpCallback<CountResult>() {

            @Override
            public void onSuccess(CountResult result) {
                if (result != null) {
                    // Finds the tab index by scanning for the BeijingCunguanFragment page; a
                    // countNum above zero shows the tab's indicator and zero or less hides it.
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) instanceof BeijingCunguanFragment) {
                            if (result.countNum > 0) {
                                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.financialTabIndicator)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.financialTabIndicator)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
            }
        });
    }

    private void refreshProductBadge() {
        run(HomeApi.getProListInfo(), new HttpCallback<FinancialProductModel>() {
            @Override
            public void onSuccess(FinancialProductModel model) {
                if (model != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // Same scan as refreshCunguanBadge, but for the FinancialRootFragment2
                        // page and driven by model.count.
                        if (fragments.get(i) instanceof FinancialRootFragment2) {
                            if (model.count > 0) {
                                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.financialTabIndicator)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.financialTabIndicator)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    private void requestMoreViewItems() {
        if (!loadingMoreItems) {
            loadingMoreItems = true;
            run(HomeApi.getMoreViewInfo(), new HttpCallback<ArrayList<MoreViewModel>>() {
                @Override
                public void onSuccess(ArrayList<MoreViewModel> moreViewItemsTemp) {
                    loadingMoreItems = false;
                    if (moreViewItemsTemp != null && moreViewItemsTemp.size() > 0) {
                        // The cache is written only when the list differs from the one held, and
                        // no UI changes because showMorePopup reads the field when opened.
                        if (!moreViewItemsTemp.equals(moreViewItems)) {
                            moreViewItems = moreViewItemsTemp;
                            DataCache.put("FINANCIAL_MORE_VIEW_LIST", moreViewItems);
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    loadingMoreItems = false;
                }
            });
        }
    }

    private void requestMsgDot() {
        if (!loadingMsgDot) {
            loadingMsgDot = true;
            // Both requests are combined into one callback that gets both results. The newest user
            // message decides first: if it exists, is not readState "2" and its sendTime differs
            // from the value in UserPrefs.getMyAccountRedPoint(), the dot is shown; for example,
            // readState "1" with a new sendTime shows it, while the same sendTime hands the
            // decision to updateMsgDot.
            run(MessageApi.getMsgInfo("1","1"), FinanceApi.getUserMessageList(1, 1, 0), new
                    DualResultCallback<MessageInboxModel, MessageListModel>() {

                @Override
                public void onSuccess(MessageInboxModel msgInbox, MessageListModel userMsgList) {
                    loadingMsgDot = false;
                    if ((userMsgList != null) && (userMsgList.detail != null)
                            && (userMsgList.detail.size() != 0) && (userMsgList.detail.get(0) != null)
                            && !"2".equals(userMsgList.detail.get(0).readState)) {
                        if (!ValueUtils.equalsSafe(userMsgList.detail.get(0).sendTime, UserPrefs.getMyAccountRedPoint())) {
                            setVisiable(R.id.financialRootMsgDotView);
                        } else {
                            updateMsgDot(msgInbox);
                        }
                    } else {
                        updateMsgDot(msgInbox);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    loadingMsgDot = false;
                }
            });
        }
    }

    /**
     * Empty or missing inbox data hides the dot; a first entry with isRead 1 hides it; otherwise
     * the dot shows unless that entry's createDate matches UserPrefs.getBjcgMsgNotice().
     */
    private void updateMsgDot(MessageInboxModel msgInbox) {
        if ((msgInbox == null) || (msgInbox.list == null) || (msgInbox.list.size() == 0) || (msgInbox.list
                .get(0) == null)) {
            setGone(R.id.financialRootMsgDotView);
        } else {
            if (1 == msgInbox.list.get(0).isRead) {
                setGone(R.id.financialRootMsgDotView);
            } else {
                if (msgInbox.list.get(0).createDate != UserPrefs.getBjcgMsgNotice()) {
                    setVisiable(R.id.financialRootMsgDotView);
                } else {
                    setGone(R.id.financialRootMsgDotView);
                }
            }
        }
    }

    private void setupTabs() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        // A new list is built on each call, and unknown type codes are removed from financialTypes
        // itself through the iterator. For types "1", "4", "6", "4" is removed, leaving two pages,
        // FinancialRootFragment and BeijingCunguanFragment, and two tab loops below that stay
        // aligned with them.
        fragments = new ArrayList<Fragment>(financialTypes.size());
        for (Iterator<FinancialTypeListModel> iterator = financialTypes.iterator(); iterator.hasNext(); ) {
            FinancialTypeListModel type = iterator.next();
            Fragment fragment = fragmentCache.get(type.type);
            if (fragment == null) {
                if ("1".equals(type.type)) {
                    fragment = FinancialRootFragment.newInstance();
                } else if ("2".equals(type.type)) {
                    fragment = FinancialRootFragment2.newInstance();
                } else if ("3".equals(type.type)) {
                    fragment = ThirdTypeFragment.newInstance();
                } else if ("5".equals(type.type)) {
                    fragment = ZeroBuyFragment2.newInstance();
                } else if ("6".equals(type.type)) {
                    fragment = BeijingCunguanFragment.newInstance();
                } else {
                    iterator.remove();
                    continue;
                }
            }
            fragments.add(fragment);
            fragmentCache.put(type.type, fragment);
        }
        // A new adapter is set on each rebuild so the pager picks up the new fragments list.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying distant ones.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Runs after layout, when measured widths exist. If the tabs together are narrower than
        // the strip, the spare width is split evenly: a 1080 px strip with three 300 px tabs
        // leaves 180, so each tab grows by 60. Integer division drops any remainder, such as 1 px
        // of 100 over three tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int textsWidth = 0;
                ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                    View tabView = slidingTabStrip.getChildAt(i);
                    textsWidth += tabView.getMeasuredWidth();
                }

                if (textsWidth < tabLayout.getMeasuredWidth()) {
                    int remain = -textsWidth + tabLayout.getMeasuredWidth();
                    int eachWidth = remain / slidingTabStrip.getChildCount();
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        tabView.getLayoutParams().width = tabView.getMeasuredWidth() + eachWidth;
                    }
                }
                tabLayout.requestLayout();
            }
        });
        // setupWithViewPager recreates the tabs from the adapter, so the custom tab views must be
        // set after it. A model sign of 0 starts the indicator hidden.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < financialTypes.size(); i++) {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_invest_tab, tabLayout, false);
            findViewIn(R.id.financialTabIndicator, tabView)
                    .setVisibility(financialTypes.get(i).sign == 0 ? View.GONE : View.VISIBLE);
            tabLayout.getTabAt(i).setCustomView(tabView).setText(financialTypes.get(i).title);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Smooth scrolling is used only for a neighbouring tab (distance 1); longer jumps
                // switch pages at once.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A tab asked for before or during the rebuild is applied here if the new current page
        // holds a different type code.
        if (!TextUtils.isEmpty(pendingTabType) && !(financialTypes.get(viewPager.getCurrentItem()).type.equals
                (pendingTabType))) {
            selectTab(pendingTabType);
        }
    }

    /**
     * EventBus action 1001: the target page is matched by identity, and a count of zero or less
     * hides its tab indicator. It does nothing before tabs exist.
     */
    @Action(value = 1001)
    public void updateTabIndicator(Fragment target, int count) {
        if ((fragments == null) || (fragments.size() == 0)) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (target == fragments.get(i)) {
                tabLayout.getTabAt(i).getCustomView().findViewById(R.id.financialTabIndicator)
                        .setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    private void showMorePopup() {
        // Opens nothing while the menu list is empty, such as before any cache or network result.
        if ((moreViewItems == null) || (moreViewItems.size() == 0)) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_pop_layout, null);
        LinearLayout layout = (LinearLayout) findViewIn(R.id.popContainer, contentView);
        for (int i = 0; i < moreViewItems.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.finance_pop_layout_item, layout, false);
            // The last item's bottom divider is hidden so the menu does not end with a line.
            if (i == moreViewItems.size() - 1) {
                findViewIn(R.id.popItemBottomLine, item).setVisibility(View.GONE);
            } else {
                findViewIn(R.id.popItemBottomLine, item).setVisibility(View.VISIBLE);
            }
            // Item text is rendered from HTML and the icon is loaded from the item's image URL.
            setText(findViewIn(R.id.popItemTv, item), Html.fromHtml(moreViewItems.get(i).htmlText));
            ImageLoader2.load(moreViewItems.get(i).imageUrl, (ImageView) item.findViewById(R.id.popItemImg));
            // The model is stored as the view tag so the click handler can read the tapped item.
            item.setTag(moreViewItems.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopup.dismiss();
                    MoreViewModel moreView = (MoreViewModel) v.getTag();
                    if (!TextUtils.isEmpty(moreView.linkUrl)) {
                        // http and https links go through UrlRouter; any other non-empty link is
                        // handed to the system as an ACTION_VIEW intent.
                        if (moreView.linkUrl.startsWith("https://") || moreView.linkUrl.startsWith("http://")) {
                            UrlRouter.open(getActivity(), moreView.linkUrl);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(moreView.linkUrl));
                            startActivity(intent);
                        }
                    }
                }
            });
            layout.addView(item);
        }
        // Measuring with UNSPECIFIED specs lets the popup take the natural size of its content.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A focusable popup with a transparent background and outside touches enabled is dismissed
        // by a touch outside it.
        morePopup = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(),
                true);
        morePopup.setBackgroundDrawable(new ColorDrawable(0));
        morePopup.setOutsideTouchable(true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup goes away.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, gravity 5 (Gravity.RIGHT) aligns the popup's right edge with the
            // right edge of the more button.
            morePopup.showAsDropDown(moreView, 0, 0, 5);
        } else {
            morePopup.showAsDropDown(moreView);
        }
        // Dims the window to half opacity while the popup is open; onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Both callers store the contact id and show the special tag. Only a user-driven call
     * (sureRequest true) shows toasts and the copy dialog, while the event-driven call from
     * refreshSpecialEntry stays silent.
     */
    private void showWechatCopyDialog(final boolean sureRequest) {
        run(HomeApi.getSpecialWeChatStatus(), new HttpCallback<ServiceContact>() {

            @Override
            public void onSuccess(ServiceContact result) {
                wechatCopyText = result.weixinId;
                setVisiable(R.id.financeSpecialClose, R.id.financeSpecialTag);
                if (sureRequest) {
                    if (TextUtils.isEmpty(result.weixinId)) {
                        ToastUtils2.show("服务器有点忙");
                    } else {
                        AlertHelper.show(getActivity(), "", "", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // When the app with package com.tencent.mm is installed, the
                                // stored id is copied to the clipboard, that app is launched and
                                // the tag is hidden; otherwise a toast is shown. Any exception is
                                // only logged.
                                try {
                                    if (AppInstalls.isInstalled(getActivity(), "com.tencent.mm")) {
                                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService
                                                (getActivity().CLIPBOARD_SERVICE);
                                        cmb.setText(wechatCopyText);
                                        PackageManager pm = getContext().getPackageManager();
                                        Intent i = pm.getLaunchIntentForPackage("com.tencent.mm");
                                        getContext().startActivity(i);
                                        setGone(R.id.financeSpecialClose, R.id.financeSpecialTag);
                                    } else {
                                        ToastUtils2.show("您还没有安装微信，请先安装");
                                    }
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                if (sureRequest) {
                    ToastUtils2.show(message);
                }
            }
        });
    }

    /**
     * EventBus action 1014: false hides the tag at once. true asks the server first; special "0"
     * hides it, any other value fetches the contact silently, which shows the tag.
     */
    @Action(value = 1014)
    public void refreshSpecialEntry(boolean show) {
        if (!show) {
            setGone(R.id.financeSpecialClose, R.id.financeSpecialTag);
        } else {
            run(TenderApi.getSpecialStatus(), new SimpleHttpCallback<ServiceContact>() {

                @Override
                public void onSuccess(ServiceContact entity) {
                    if ("0".equals(entity.special)) {
                        setGone(R.id.financeSpecialClose, R.id.financeSpecialTag);
                    } else {
                        showWechatCopyDialog(false);

                    }
                }
            });
        }
    }

    /**
     * EventBus action 1002. The request is stored first, so when no type list has loaded yet it
     * stays pending for setupTabs. A matching type moves the pager and sets pendingTabType to the
     * first tab's type; no match leaves the pending value unchanged.
     */
    @Action(value = 1002)
    public void selectTab(String tabTypeName) {
        pendingTabType = tabTypeName;
        if (!TextUtils.isEmpty(tabTypeName)) {
            if (financialTypes == null || financialTypes.size() <= 0) {
                return;
            }
            for (int i = 0; i < financialTypes.size(); i++) {
                if (tabTypeName.equals(financialTypes.get(i).type)) {
                    viewPager.setCurrentItem(i);
                    pendingTabType = financialTypes.get(0).type;
                    break;
                }
            }
        }
    }
}

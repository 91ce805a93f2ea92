/*
 * Builds the recommendation tab as one RecyclerView with a header row hosting several child
 * fragments, one row per news item, and a footer row showing platform totals and a footer image.
 * When the view is created, cached copies of the news, platform data and footer item are read from
 * DataCache so rows fill before the network answers. onRefresh then reloads platform data, the
 * footer and the VIP state, and asks the header holder to refresh its child fragments. News
 * arrives only through the cache or EventBus action 1003. The adapter and holders read the shared
 * fields newsList, platformData and footerImage, so each change to them must be followed by
 * notifyDataSetChanged or bottomHolder.bind().
 */
package com.obveren.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.widget.BaseAutoNewLineViewGroup;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.FinancialPlatformDataModel;
import com.obveren.finance.api.model.HomeFooterWrapper;
import com.obveren.finance.api.model.NewsAndImagesModel;
import com.obveren.finance.api.model.VipInfoModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.shopping.widget.PaticularLayoutManager;
import com.obveren.finance.widget.SvipDialog;

import java.util.ArrayList;

/**
 * 推荐Fragment
 */
public class FinancialRootFragment extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Created once by the adapter on its first header row and kept here so onRefresh and action
     * 2005 can reach the child fragments; it is null until the list first lays out.
     */
    private RecommendTopHolder topHolder;

    /**
     * Single footer holder, created lazily by the adapter; cache and network callbacks rebind it
     * directly and skip it while it is still null.
     */
    private RecommendBottomHolder bottomHolder;

    /**
     * Replaced, not mutated, by cache results and action 1003; the adapter counts rows from its
     * size, and a null list counts as zero news rows.
     */
    private ArrayList<NewsAndImagesModel.NewsItem> newsList = new ArrayList<>();

    private FinancialPlatformDataModel platformData;

    private HomeFooterWrapper.HomeFooter.FooterItem footerImage;

    /**
     * Guards against overlapping platform requests; both success and failure clear it, so the next
     * refresh can request again.
     */
    private boolean platformLoading = false;

    private boolean footerLoading = false;

    /**
     * Empty until a VIP response with level 1 supplies it; while empty, a tap on the VIP switch
     * fetches it instead of opening the dialog.
     */
    private String vipWechatId = "";

    public static FinancialRootFragment newInstance() {
        FinancialRootFragment fragment = new FinancialRootFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and its cache reads run
        // only the first time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_selected_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        setClickListener(this,R.id.iv_vip_switch);
        recyclerView = (RecyclerView) findView(R.id.financialRootRecyclerView);
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));
        recyclerView.setAdapter(new RootRecyclerAdapter());
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialRootSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows at start and is always cleared after 2.5 seconds, whether or not any
        // load has finished.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        // The three cache keys must match the keys written in onNewsUpdated, loadPlatformData and
        // loadFooterData, or the restored data never appears; empty or null results leave the
        // current fields untouched.
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(@Nullable Object object) {
                onNewsLoaded((ArrayList<NewsAndImagesModel.NewsItem>) object);
            }

            private void onNewsLoaded(ArrayList<NewsAndImagesModel.NewsItem> news) {
                if (null != news && news.size() > 0) {
                    newsList = news;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }, "FINANCIAL_NEWS_BANNER_MODEL");

        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(@Nullable Object object) {
                onPlatformLoaded((FinancialPlatformDataModel) object);
            }

            private void onPlatformLoaded(FinancialPlatformDataModel platformModel) {
                if (null != platformModel) {
                    platformData = platformModel;
                    if (null != bottomHolder) {
                        bottomHolder.bind();
                    }
                }
            }
        }, "FINANCIAL_PLATFORM_DATA_MODEL");

        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(@Nullable Object object) {
                onFooterLoaded((HomeFooterWrapper.HomeFooter.FooterItem) object);
            }

            private void onFooterLoaded(HomeFooterWrapper.HomeFooter.FooterItem footer) {
                if (null != footer) {
                    footerImage = footer;
                    if (null != bottomHolder) {
                        bottomHolder.bind();
                    }
                }
            }
        }, "FINANCIAL_RECOMMEND_FOOTER_IMG");
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Registration here pairs with the unregister in onDestroySafe, so the @Action handlers
        // only receive events between those two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Together with setUserVisibleHint, this refreshes whichever of the two events comes last:
        // resuming while already visible, or becoming visible while already resumed.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickSafe(View view) {
        if (view.getId() == R.id.iv_vip_switch) {
            // With no WeChat id known yet, the id is fetched with isShowDialog true, so the
            // dialog, or an error toast, follows the response.
            if(TextUtils.isEmpty(vipWechatId)){
                loadVipInfo(true);
            }else{
                new SvipDialog(1, getContext(), "尊敬的SVIP:", "您的1V1专属客服微信号已复制，请打开微信添加好友享受专属服务!", "取消", "打开微信", new SvipDialog.OnSureListener() {
                    @Override
                    public void onSure() {
                        // The id is copied to the clipboard and the app is launched only if that
                        // package is installed; otherwise a toast asks the user to install it.
                        if(AppInstalls.isInstalled(getActivity(),"com.tencent.mm")){
                            ClipboardManager c = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(vipWechatId);
                            Intent weixin = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            getContext().startActivity(weixin);
                        }else{
                            ToastUtils2.show("您还没有安装微信，请先安装");
                        }
                    }
                }).show();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the refresh while not resumed, because onResumeSafe will refresh once the fragment
        // resumes.
        if (isResumed() && isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh schedules the spinner to stop after 2.5 seconds, independent of the
        // requests below.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        // The top holder exists only after the header row has been laid out, so early refreshes
        // skip the child fragments.
        if (null != topHolder) {
            topHolder.refresh();
        }
        loadPlatformData();
        loadFooterData();
        // Logged-out users get the VIP switch hidden and EventBus action 1014 posted with false,
        // without any network call.
        if (UserPrefs.isUserLoggedIn()) {
            loadVipInfo(false);
        }else{
            setGone(R.id.iv_vip_switch);
            EventBus.getDefault().post(1014, false);
        }
    }

    private void loadPlatformData() {
        // A second refresh while a request is in flight is dropped rather than queued.
        if (platformLoading) return;
        platformLoading = true;
        run(HomeApi.getPlatformInfo(), new HttpCallback<FinancialPlatformDataModel>() {
            @Override
            public void onSuccess(FinancialPlatformDataModel result) {
                platformLoading = false;
                // Equal results are ignored, so an unchanged response neither rebinds the footer
                // row nor rewrites the cache.
                if (null != result && !result.equals(platformData)) {
                    platformData = result;
                    if (null != bottomHolder) {
                        bottomHolder.bind();
                    }
                    DataCache.put("FINANCIAL_PLATFORM_DATA_MODEL", result);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                platformLoading = false;
            }
        });
    }

    private void loadFooterData() {
        if (footerLoading) return;
        footerLoading = true;
        run(FinanceApi.getDynamicImages(), new HttpCallback<HomeFooterWrapper>() {
            @Override
            public void onSuccess(HomeFooterWrapper result) {
                footerLoading = false;
                // Results with no detail or an empty icon URL are dropped, keeping the previous
                // footer image.
                if (null != result && null != result.detail && !TextUtils.isEmpty(result.detail.homeFooter.iconUrl) && !result.equals(footerImage)) {
                    footerImage = result.detail.homeFooter;
                    if (null != bottomHolder) {
                        bottomHolder.bind();
                    }
                    DataCache.store("FINANCIAL_RECOMMEND_FOOTER_IMG", footerImage);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                footerLoading = false;
            }
        });
    }

    private void loadVipInfo(final boolean isShowDialog){
        run(HomeApi.getSvip(), new HttpCallback<VipInfoModel>() {
            @Override
            public void onSuccess(VipInfoModel vipInfoModel) {
                // Level 1 shows the VIP switch and records the WeChat id. Any other level hides
                // the switch, and action 1014 is posted with true only when
                // UserPrefs.isSpecialCustomShown() holds.
                if(1 == vipInfoModel.vipLevel){
                    EventBus.getDefault().post(1014, false);
                    setVisiable(R.id.iv_vip_switch);
                    vipWechatId = vipInfoModel.weixin;
                    // Only user-initiated loads (from the switch click) show the dialog;
                    // background loads from onRefresh just update the switch and id.
                    if(isShowDialog){
                        if(TextUtils.isEmpty(vipWechatId)){
                            ToastUtils2.show("服务器有点忙");
                        }else{
                            new SvipDialog(1, getContext(), "尊敬的SVIP:", "您的1V1专属客服微信号已复制，请打开微信添加好友享受专属服务!", "取消", "打开微信", new SvipDialog.OnSureListener() {
                                @Override
                                public void onSure() {
                                    if(AppInstalls.isInstalled(getActivity(),"com.tencent.mm")){
                                        ClipboardManager c = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        c.setText(vipWechatId);
                                        Intent weixin = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                        getContext().startActivity(weixin);
                                    }else{
                                        ToastUtils2.show("您还没有安装微信，请先安装");
                                    }
                                }
                            }).show();
                        }
                    }
                }else{
                    setGone(R.id.iv_vip_switch);
                    if(UserPrefs.isSpecialCustomShown()) {
                        EventBus.getDefault().post(1014, true);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Failures are reported only for user-initiated loads, so background refreshes
                // fail silently.
                if (isShowDialog) {
                    ToastUtils2.show(message);
                }
            }
        });
    }
    /**
     * Receives the news list posted as EventBus action 1003; equalsSafe skips redraw and cache
     * writes when the list is unchanged, and a changed list is stored under the same key initViews
     * reads.
     */
    @Action(value = 1003)
    public void onNewsUpdated(ArrayList<NewsAndImagesModel.NewsItem> news) {
        if (!ValueUtils.equalsSafe(newsList, news)) {
            newsList = news;
            recyclerView.getAdapter().notifyDataSetChanged();
            DataCache.put("FINANCIAL_NEWS_BANNER_MODEL", news);
        }
    }

    /**
     * EventBus action 2005 hides the banner and summary child fragments only; the other header
     * fragments stay as they are.
     */
    @Action(value = 2005)
    public void onTopRefreshEvent() {
        if (null != topHolder) {
            topHolder.hideContent();
        }
    }

    /**
     * Drops the fractional part, then splits the integer digits from the right: digits 5 to 8 form
     * the 万 part and everything above them forms the 亿 part, while the lowest four digits are
     * discarded. For example "1234567890.5" becomes income "1234567890", reversed "0987654321", YI
     * "3456", QIAN "12", giving "12亿3456万" after each part passes through
     * NumberFormats.parseIntSafe. Inputs with eight or fewer integer digits return a single space,
     * and a null input is caught, logged and also returns a single space.
     */
    public String formatYiWan(String v) {
        String earn = " ";
        try {
            String income = v.split("\\.")[0];
            if (income.length() > 8) {
                StringBuilder sb = new StringBuilder(income).reverse();
                String YI = new StringBuilder(sb.substring(4, 8)).reverse().toString();
                String QIAN = new StringBuilder(sb.substring(8)).reverse().toString();
                earn = NumberFormats.parseIntSafe(QIAN) + "亿"
                        + NumberFormats.parseIntSafe(YI) + "万";
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return earn;
    }

    /**
     * Splits the integer part into its lowest four digits and the rest. For example "123456"
     * reverses to "654321", WAN becomes "3456" and YI "12", giving "12万3456位". Four or fewer
     * digits, or a null input caught in the try, return a single space.
     */
    public String formatWanWei(String v) {
        String earn = " ";
        try {
            String income = v.split("\\.")[0];
            if (income.length() > 4) {
                StringBuilder sb = new StringBuilder(income).reverse();
                String WAN = new StringBuilder(sb.substring(0, 4)).reverse().toString();
                String YI = new StringBuilder(sb.substring(4)).reverse().toString();
                earn = NumberFormats.parseIntSafe(YI) + "万"
                        + NumberFormats.parseIntSafe(WAN) + "位";
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return earn;
    }

    //0 橙色，1 蓝色，2 绿色，其他灰色
    private TextView createTag(int type, String name) {
        // The base unit is 10dp in pixels: the margins are 5dp above and 10dp to the right, the
        // horizontal padding is 5dp, and the vertical padding is a third of the unit, cut by
        // integer division.
        int padding = (int) DisplayUtils.dpToPx(10);
        TextView tag = new TextView(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tag.setLayoutParams(param);
        // The margins are set after setLayoutParams, which still works because the tag holds this
        // same params object.
        param.setMargins(0, padding / 2, padding, 0);
        tag.setPadding(padding / 2, padding / 3, padding / 2, padding / 3);
        tag.setMaxLines(1);
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setText(name);
        tag.setTextColor(Color.parseColor("#999999"));
        tag.setBackgroundResource(R.color.transparent);
        // Gray text on a transparent background is the default; types 0 to 2 replace it with
        // orange, blue or green.
        if (type == 0) {
            tag.setTextColor(Color.parseColor("#f25a2b"));
            tag.setBackgroundResource(R.drawable.finance_bg_orange_alpha);
        } else if (1 == type) {
            tag.setTextColor(Color.parseColor("#27a1e5"));
            tag.setBackgroundResource(R.drawable.finance_bg_blue_alpha);
        } else if (2 == type) {
            tag.setTextColor(Color.parseColor("#11c4b2"));
            tag.setBackgroundResource(R.drawable.finance_bg_green_alpha);
        }
        return tag;
    }

    /**
     * Row layout for n news items: position 0 is the header, positions 1 to n are news (item index
     * position - 1), and position n + 1 is the footer. For example, with three news items,
     * position 4 is the footer.
     */
    class RootRecyclerAdapter extends BaseAdapter2<BaseViewHolder> {

        private int TYPE_HEADER = 0;
        private int TYPE_NEWS = 1;
        private int TYPE_BOTTOM = 2;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : position <= getNewsCount() ? TYPE_NEWS : TYPE_BOTTOM;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            if (TYPE_HEADER == viewType) {
                // The header and footer holders are created once and returned again on later
                // calls, so the same holder instance stands for its row each time.
                if (null == topHolder) {
                    topHolder = new RecommendTopHolder(LayoutInflater.from(getContext()).inflate(R.layout.finance_root_recommend_top, parent, false));
                }
                holder = topHolder;
            } else if (TYPE_NEWS == viewType) {
                holder = new NewsItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_recommend_holder_news, parent, false));
            } else {
                if (null == bottomHolder) {
                    bottomHolder = new RecommendBottomHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_recommend_holder_bottom, parent, false));
                }
                holder = bottomHolder;
            }
            return holder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, final int position) {
            if (0 != position) {
                if (position > 0 && position <= getNewsCount()) {
                    ((NewsItemHolder) holder).bindItem(position - 1);
                } else {
                    ((RecommendBottomHolder) holder).bind();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One header row and one footer row are always present, even when there are no news
            // items.
            return getNewsCount() + 1 + 1;
        }

        private int getNewsCount() {
            return null == newsList ? 0 : newsList.size();
        }
    }

    /**
     * Creates five child fragments and adds them to one container in a single child-fragment
     * transaction; since the adapter builds this holder only once, they are added only once.
     */
    class RecommendTopHolder extends BaseViewHolder {

        private RecommendBannerFragment bannerFragment;
        private FinanceRecommendFragment summaryFragment;
        private RecommendTopBidFragment accountFragment;
        private ZeroBuyFragment noticeFragment;
        private NewsBannerFragment balanceFragment;

        public RecommendTopHolder(View itemView) {
            super(itemView);
            bannerFragment = RecommendBannerFragment.newInstance();
            summaryFragment = FinanceRecommendFragment.newInstance();
            accountFragment = RecommendTopBidFragment.newInstance();
            noticeFragment = ZeroBuyFragment.newInstance();
            balanceFragment = NewsBannerFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.financialTopFrgView, bannerFragment)
                    .add(R.id.financialTopFrgView, summaryFragment)
                    .add(R.id.financialTopFrgView, accountFragment)
                    .add(R.id.financialTopFrgView, noticeFragment)
                    .add(R.id.financialTopFrgView, balanceFragment)
                    .commit();
        }

        /**
         * Called from the parent's onRefresh; each child fragment reloads its own data, and the
         * bid list uses the bid type saved in UserPrefs.
         */
        public void refresh() {
            bannerFragment.loadBanners();
            summaryFragment.refresh();
            accountFragment.loadNewBee();
            accountFragment.loadRecommend(UserPrefs.getSelectedBidType());
            noticeFragment.loadZeroBuy();
            balanceFragment.loadBanners();
        }

        public void hideContent() {
            bannerFragment.hideBanner();
            summaryFragment.hideContentViews();
        }
    }

    //推荐页面底部：平台数据与底部图片
    class RecommendBottomHolder extends BaseViewHolder {

        public TextView amountText, userText;
        public ImageView bannerImage;

        public RecommendBottomHolder(View itemView) {
            super(itemView);
            amountText = (TextView) findView(R.id.financialRootRecommendBottomTvAmount);
            userText = (TextView) findView(R.id.financialRootRecommendBottomTvUser);
            bannerImage = (ImageView) findView(R.id.financialRootRecommendBottomImg);
        }

        /**
         * Each half binds independently, so platform totals and the footer image can appear in
         * either order as their cache or network results arrive; it writes through the
         * bottomHolder field, which is the single footer instance.
         */
        public void bind() {
            if (null != platformData) {
                String totalAmount = String.valueOf(platformData.investMoney);
                // investMoney is turned into a string and formatted as 亿/万; totalPeople is
                // formatted as 万/位.
                bottomHolder.amountText.setText(formatYiWan(totalAmount + ""));
                bottomHolder.userText.setText(formatWanWei(platformData.totalPeople));
            }
            if (null != footerImage) {
                ImageLoader2.load(footerImage.iconUrl, bottomHolder.bannerImage);
            }
        }
    }

    class NewsItemHolder extends BaseViewHolder {

        private ImageView newsImage;
        private TextView newsTitle;
        private BaseAutoNewLineViewGroup tagGroup;

        public NewsItemHolder(View itemView) {
            super(itemView);
            newsImage = (ImageView) findView(R.id.holderNewsImg);
            newsTitle = (TextView) findView(R.id.holderNewsTitle);
            tagGroup = (BaseAutoNewLineViewGroup) findView(R.id.holderNewsViewGroup);
        }

        /**
         * position here is the index into newsList, already shifted past the header row by the
         * adapter.
         */
        public void bindItem(int position) {
            final NewsAndImagesModel.NewsItem item = newsList.get(position);
            ImageLoader2.load(item.image, newsImage);
            newsTitle.setText(item.title);

            // Views are recycled across news items, so old tags must be cleared before new ones
            // are added.
            if (tagGroup.getChildCount() > 0) {
                tagGroup.removeAllViews();
            }

            if (null != item.tags && item.tags.size() > 0) {
                // At most three tags are shown, and the loop index doubles as the color type, so
                // they appear orange, blue and green in that order.
                for (int i = 0; i < item.tags.size() && i < 3; i++) {
                    tagGroup.addView(createTag(i, item.tags.get(i)));
                }
            }

            // The source label is always appended last with type -1, which gives gray text on a
            // transparent background.
            tagGroup.addView(createTag(-1, item.source));

            // The item is captured as final so the click opens its own link; items with an empty
            // link do nothing when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        UrlRouter.open(getActivity(),item.linkUrl);
                    }
                }
            });
        }
    }
}

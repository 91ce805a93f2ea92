/*
 * Shows two investment cards: a newcomer offer and a recommended product, each filled from its own
 * request and opened through its URL when tapped. The recommended card depends on selectedTag, a
 * filter value read from user preferences when the views are set up, sent with the request,
 * written back to preferences when a new product arrives, and changed through a popup of nine
 * options. Choosing an option puts the card into a loading state and calls loadRecommend, whose
 * callbacks clear that state again. Two loading flags keep each request from running twice at
 * once, and the activity window is dimmed while the popup is open.
 */
package com.obveren.finance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.InvestProductModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;

import java.util.ArrayList;

public class RecommendTopBidFragment extends AutoRefreshFragment {

    private View newBeeView;
    private TextView newBeeTitle, newBeeRate, newBeeAddRate;
    private View recommendView, recommendMoreView;
    private TextView recommendTitle, recommendRate, recommendAddRate, recommendName, recommendDes, recommendBtn;

    /**
     * Last results shown; a new response is applied only when it does not equal the stored one, so
     * unchanged data causes no redraw.
     */
    private InvestProductModel recommendInfo, newBeeInfo;

    /**
     * "-1" stands for no filter in this fragment and in the popup tags, while preferences hold an
     * empty string for the same case, so the value is converted in initViews, loadRecommend and
     * showBidPopup.
     */
    private String selectedTag = "";

    /**
     * Each flag blocks a second request of its kind until the running one reports success or
     * failure.
     */
    private boolean newBeeLoading = false, recommendLoading = false;

    public static RecommendTopBidFragment newInstance() {
        return new RecommendTopBidFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recommend_top_bid, container, false);
            // A clickable root consumes taps on the card background so they do not pass through to
            // views behind it.
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        newBeeView = findView(R.id.financialNewBeeView);
        newBeeTitle = (TextView) findView(R.id.financialNewBeeTitleTv);
        newBeeRate = (TextView) findView(R.id.financialNewBeeRateTv);
        newBeeAddRate = (TextView) findView(R.id.financialNewBeeAddRateTv);
        recommendView = findView(R.id.financialRecommendView);
        recommendTitle = (TextView) findView(R.id.financialRecommendTitleTv);
        recommendMoreView = findView(R.id.financialRecommendMoreView);
        recommendRate = (TextView) findView(R.id.financialRecommendRateTv);
        recommendAddRate = (TextView) findView(R.id.financialRecommendAddRateTv);
        recommendName = (TextView) findView(R.id.financialRecommendNameTv);
        recommendDes = (TextView) findView(R.id.financialRecommendDesTv);
        recommendBtn = (TextView) findView(R.id.financialRecommendBtn);

        setClickListener(this, new View[]{newBeeView, recommendView, recommendMoreView, recommendBtn});
        // The cover view over the newcomer card is wired by id and handled exactly like the card
        // itself.
        setClickListener(this, new int[]{R.id.financialNewBeeCoverView});


        // An empty saved filter means no filter and is turned into "-1" before the first request.
        selectedTag = UserPrefs.getSelectedBidType();
        if (TextUtils.isEmpty(selectedTag)) {
            selectedTag = "-1";
        }


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRecommend(selectedTag);
        loadNewBee();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        // Nothing happens until newcomer data has arrived with a non-empty URL; the URL is then
        // opened with a generic VIEW intent.
        if (id == R.id.financialNewBeeView || id == R.id.financialNewBeeCoverView) {
            if (newBeeInfo != null && !TextUtils.isEmpty(newBeeInfo.url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newBeeInfo.url));
                startActivity(intent);
            }
        } else if (id == R.id.financialRecommendView) {
            if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.url)) {
                // Products of type "2" need a signed-in user; signed-out users are sent to login
                // instead, and the product opens only on a later tap.
                if ("2".equals(recommendInfo.type) && !UserPrefs.isUserLoggedIn()) {
                    LoginNavigator.startLogin((Context) getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(recommendInfo.url));
                    startActivity(intent);
                }
            }
        } else if (id == R.id.financialRecommendMoreView) {
            showBidPopup();
        } else if (id == R.id.financialRecommendBtn) {
            if (recommendInfo != null) {
                // With nothing left to invest (amount zero or below) the button posts event 1002
                // with "2" instead of opening the product; loadRecommend labels it "更多投资" in the
                // zero case.
                if (recommendInfo.amount <= 0) {
                    EventBus.getInstance().post(1002, "2");
                } else {
                    if (!TextUtils.isEmpty(recommendInfo.url)) {
                        if ("2".equals(recommendInfo.type) && !UserPrefs.isUserLoggedIn()) {
                            LoginNavigator.startLogin((Context) getActivity());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(recommendInfo.url));
                            startActivity(intent);
                        }
                    }

                }
            }
        }
    }

    public void loadNewBee() {
        if (!newBeeLoading) {
            newBeeLoading = true;
            run(HomeApi.getNewbeeInfo(), new HttpCallback<InvestProductModel>() {
                @Override
                public void onSuccess(InvestProductModel result) {
                    newBeeLoading = false;
                    if (result != null && !result.equals(newBeeInfo)) {
                        newBeeInfo = result;
                        // The newcomer card is shown only when firstInvest is "0"; any other value
                        // hides it, though its texts are still filled in.
                        if ("0".equals(newBeeInfo.firstInvest)) {
                            setVisiable(new View[]{newBeeView});
                        } else {
                            setGone(new View[]{newBeeView});
                        }
                        newBeeTitle.setText(result.title);
                        newBeeRate.setText(result.rate);
                        // A bonus rate follows a plus sign, e.g. addRate "1.5" gives "+1.5%";
                        // without one only the percent sign follows the base rate.
                        newBeeAddRate.setText(TextUtils.isEmpty(result.addRate) ? "%" : "+" + result.addRate + "%");
                    }
                }

                @Override
                public void onFailure(ServerResultCode errCode, String errMsg) {
                    newBeeLoading = false;
                }
            });
        }
    }

    /**
     * tag must be non-null, because it is compared with equals once a result arrives. Both
     * callbacks hide the loading view and show the more view again, so the state set by the popup
     * is undone even when the request fails.
     */
    public void loadRecommend(final String tag) {
        if (!recommendLoading) {
            recommendLoading = true;
            // "-1" 表示不限，请求时传空串
            run(HomeApi.getRecommendBidInfo(ValueUtils.equalsSafe(tag, "-1") ? "" : tag),
                    new HttpCallback<InvestProductModel>() {
                        @Override
                        public void onSuccess(InvestProductModel result) {
                            recommendLoading = false;
                            setGone(new int[]{R.id.financialRecommendLoadingView});
                            setVisiable(new View[]{recommendMoreView});
                            if (result != null && !result.equals(recommendInfo)) {
                                recommendInfo = result;
                                // The filter is saved only when the product changes; "-1" is
                                // stored as an empty string, which the title check below reads
                                // back.
                                selectedTag = tag.equals("-1") ? "" : tag;
                                UserPrefs.setSelectedBidType(selectedTag);
                                // The title follows the saved filter: none shows "大家都在投", any
                                // chosen filter shows "自选产品".
                                if (TextUtils.isEmpty(UserPrefs.getSelectedBidType())) {
                                    recommendTitle.setText("大家都在投");
                                } else {
                                    recommendTitle.setText("自选产品");
                                }
                                recommendRate.setText(result.rate);
                                // Same rule as the newcomer card, but with a space after the plus
                                // sign.
                                recommendAddRate.setText(TextUtils.isEmpty(result.addRate) ? "%" : "+ " + result.addRate + "%");
                                recommendName.setText(result.title);
                                // The sold-out marker, button text and selected state are reset
                                // first, so an earlier sold-out product leaves nothing behind.
                                setGone(new int[]{R.id.financialRecommendSoldOut});
                                recommendBtn.setText("立即投资");
                                recommendView.setSelected(false);
                                // An amount of exactly 0 marks the product sold out; from 10000
                                // upward the amount is divided by 10000 and shown with the unit
                                // 万元, e.g. 50000 becomes 5 before formatting.
                                if (result.amount == 0) {
                                    recommendDes.setText("剩余金额0.00元");
                                    setVisiable(new int[]{R.id.financialRecommendSoldOut});
                                    recommendView.setSelected(true);
                                    recommendBtn.setText("更多投资");
                                } else if (result.amount >= 10000) {
                                    recommendDes.setText("剩余金额"
                                            + NumberFormats.formatBoxedDouble(result.amount / 10000) + "万元");
                                } else {
                                    recommendDes.setText("剩余金额"
                                            + NumberFormats.formatBoxedDouble(result.amount) + "元");
                                }
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode errCode, String errMsg) {
                            recommendLoading = false;
                            setGone(new int[]{R.id.financialRecommendLoadingView});
                            setVisiable(new View[]{recommendMoreView});
                        }
                    });
        }
    }


    /**
     * Built on first use and then reused; popItems holds its nine options, indexed in the same
     * order as the tags set below.
     */
    private PopupWindow bidPopup = null;
    private ArrayList<View> popItems;

    private void showBidPopup() {
        if (bidPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_bid_popwindow, null);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: all nine options are cleared before the tapped one is marked.
                    for (int i = 0; i < 9; i++) {
                        popItems.get(i).setSelected(false);
                    }
                    v.setSelected(true);
                    String t = (String) v.getTag();
                    // The loading state lasts until a loadRecommend callback reverses it. If a
                    // request is already running, loadRecommend ignores the new tag, and that
                    // earlier request's callback clears this state.
                    setVisiable(new int[]{R.id.financialRecommendLoadingView});
                    setGone(new View[]{recommendMoreView,});
                    loadRecommend(t);
                    bidPopup.dismiss();
                }
            };

            popItems = new ArrayList<>();
            popItems.add(view.findViewById(R.id.financialBidPopItemTv1));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv2));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv3));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv4));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv5));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv6));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv7));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv8));
            popItems.add(view.findViewById(R.id.financialBidPopItemTv9));

            for (int i = 0; i < 9; i++) {
                popItems.get(i).setOnClickListener(listener);
            }
            // Each option's tag is the filter value passed to loadRecommend; the first, "-1",
            // means no filter.
            popItems.get(0).setTag("-1");
            popItems.get(1).setTag("0");
            popItems.get(2).setTag("7");
            popItems.get(3).setTag("30");
            popItems.get(4).setTag("60");
            popItems.get(5).setTag("90");
            popItems.get(6).setTag("180");
            popItems.get(7).setTag("270");
            popItems.get(8).setTag("360");

            bidPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Measuring the content up front gives it a measured height before it is shown, which
            // the placement above the anchor needs.
            bidPopup.getContentView().measure(0, 0);

            // Together with the focusable flag in the constructor, the background and outside
            // touch let taps outside the popup dismiss it.
            bidPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            bidPopup.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸

            bidPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the half-transparent window set when the popup opened.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                }

            });
        }
        // Preferences and loadRecommend store no filter as an empty string, so it is mapped to
        // "-1" to match the first option's tag.
        selectedTag = TextUtils.isEmpty(selectedTag) ? "-1" : selectedTag;

        // The popup view is reused, so the option matching the current filter is highlighted again
        // on every opening.
        for (int i = 0; i < 9; i++) {
            View item = popItems.get(i);
            if (selectedTag.equals(item.getTag())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        int location[] = new int[2];
        recommendMoreView.getLocationInWindow(location);
        // If the anchor's top is in the upper half of the screen, the popup opens below the more
        // view with the up arrow, overlapping it by 5dp. Otherwise it opens above with the down
        // arrow, its bottom 5dp below the anchor's top. E.g. on a 1920px-high screen an anchor at
        // y = 600 gets the popup below it.
        if (location[1] < getResources().getDisplayMetrics().heightPixels / 2) {
            bidPopup.getContentView().findViewById(R.id.popCornorArrowUp).setVisibility(View.VISIBLE);
            bidPopup.getContentView().findViewById(R.id.popCornorArrowDown).setVisibility(View.GONE);
            bidPopup.showAtLocation(recommendMoreView, Gravity.NO_GRAVITY, 0, location[1]
                    + recommendMoreView.getMeasuredHeight() - (int) DisplayUtils.dpToPx(5));
        } else {
            bidPopup.getContentView().findViewById(R.id.popCornorArrowUp).setVisibility(View.GONE);
            bidPopup.getContentView().findViewById(R.id.popCornorArrowDown).setVisibility(View.VISIBLE);
            bidPopup.showAtLocation(recommendMoreView, Gravity.NO_GRAVITY, 0, location[1]
                    - bidPopup.getContentView().getMeasuredHeight() + (int) DisplayUtils.dpToPx(5));
        }

        // The activity window drops to half opacity while the popup is open; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

}

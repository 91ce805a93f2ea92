/*
 * Shows a horizontal strip of promotional cards fetched from one request, and a more button that
 * opens a small popup through which the user can hide the strip for good. That choice is kept in
 * user preferences, and loadZeroBuy checks it before each request, so a hidden strip is not
 * fetched again. The adapter reads the shared zeroBuyList, which is replaced only by a non-empty
 * response that differs from the current list. A custom layout manager sizes each card from the
 * list width so that two and a half cards fit on screen. A separate news link opens the news list
 * through the URL router.
 */
package com.obveren.finance.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.FinancialZeroBuyModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.config.FinanceServiceIds;

import java.util.ArrayList;

/**
 * 零首购fragment
 */
public class ZeroBuyFragment extends AutoRefreshFragment {
    private View lxMoreView;
    private RecyclerView lxRecyclerView;
    private View newsMoreView;

    private PopupWindow lxPopup;

    private ArrayList<FinancialZeroBuyModel> zeroBuyList = new ArrayList<>();


    /**
     * Keeps loadZeroBuy from starting a second request while one is in flight; reset in both
     * callbacks.
     */
    private boolean loadingLx = false;

    public static ZeroBuyFragment newInstance() {
        return new ZeroBuyFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recommend_top_lx, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadZeroBuy();
    }

    @Override
    protected void initViews(View rootView) {
        lxMoreView = findView(R.id.financialLxMoreView);
        lxRecyclerView = (RecyclerView) findView(R.id.financialLxRecyclerView);
        newsMoreView = findView(R.id.financialNewsMoreView);
        setClickListener(this, new View[]{lxMoreView, newsMoreView});

        lxRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            // Space on each side of the strip, subtracted from the list width before it is
            // divided.
            private int padding = (int) DisplayUtils.dpToPx(10);

            // 每屏显示 2.5 个条目，高宽比 160:260
            @Override
            public void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
                // E.g. a list 1080px wide with 30px padding: (1080 - 60) / 2.5 = 408px wide and
                // 408 × 160 / 260 ≈ 251px tall. The width is forced with EXACTLY, while the height
                // goes in with UNSPECIFIED, so the child can still choose its own height.
                int childWidth = (int) ((lxRecyclerView.getMeasuredWidth() - padding * 2) / 2.5f);
                int childHeight = (int) (childWidth * 160f / 260);

                widthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
            }
        });
        lxRecyclerView.setAdapter(new ZeroBuyAdapter());
    }

    @Override
    public void onClickSafe(View v) {
        if (v.getId() == R.id.financialLxMoreView) {
            showLxPopup();
        } else if (v.getId() == R.id.financialNewsMoreView) {
            UrlRouter.open(getActivity(), FinanceServiceIds.NEWS_MORE);
        }
    }

    public void loadZeroBuy() {
        // While the strip is hidden no request is made; it stays hidden until the preference is
        // cleared.
        if (UserPrefs.isLxBlockHidden()) {
            setGone(new int[]{R.id.financialLxView});
        } else {
            setVisiable(new int[]{R.id.financialLxView});
            if (!loadingLx) {
                loadingLx = true;
                run(HomeApi.getLxInfo(), new HttpCallback<ArrayList<FinancialZeroBuyModel>>() {
                    @Override
                    public void onSuccess(ArrayList<FinancialZeroBuyModel> result) {
                        loadingLx = false;
                        // Empty or unchanged responses keep the current cards.
                        if (result != null && result.size() > 0 && !result.equals(zeroBuyList)) {
                            zeroBuyList = result;
                            lxRecyclerView.getAdapter().notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(ServerResultCode errCode, String errMsg) {
                        loadingLx = false;
                    }
                });
            }

        }
    }


    class ZeroBuyAdapter extends BaseAdapter2 {

        private int extraOffset;
        private int edgeSpacing = (int) DisplayUtils.dpToPx(10);
        private int gapSpacing = (int) DisplayUtils.dpToPx(15);

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            ZeroBuyViewHolder zeroViewHolder = (ZeroBuyViewHolder) holder;
            bindItem(zeroViewHolder, position);

        }

        @Override
        public ZeroBuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ZeroBuyViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.finance_holder_zero_buy, parent, false));
        }

        public void bindItem(final ZeroBuyViewHolder holder, final int position) {
            // position indexes zeroBuyList directly; getItemCount counts the same list, so
            // positions stay in range.
            final FinancialZeroBuyModel item = zeroBuyList.get(position);
            ImageLoader2.load(item.iconUrl, holder.picView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cards without a link do nothing when tapped.
                    if (item != null && !TextUtils.isEmpty(item.urlLink) && !TextUtils.isEmpty(item.urlLink)) {
                        PageRouter.openWebPage(getActivity(), item.title, item.urlLink, item.shareTitle, item.shareContent, item.shareUrl, item.shareLogo);
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return zeroBuyList == null ? 0 : zeroBuyList.size();
        }
    }

    class ZeroBuyViewHolder extends BaseViewHolder {
        private ImageView picView;

        public ZeroBuyViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) findView(R.id.iv_pic);
        }
    }

    private void showLxPopup() {
        if (lxPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_pop_layout_lx, null);
            // Tapping anywhere on the popup content hides the strip for good: the preference makes
            // later loadZeroBuy calls skip the request.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lxPopup.dismiss();
                    UserPrefs.setLxBlockHidden(true);
                    setGone(new int[]{R.id.financialLxView});
                }
            });

            // Measured at a fixed 200 by 60 dp so the popup's width and height are known for its
            // constructor and for placing it.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec((int) DisplayUtils.dpToPx(200), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) DisplayUtils.dpToPx(60), View.MeasureSpec.EXACTLY));

            lxPopup = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight(), true);
            lxPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            lxPopup.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸

            lxPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                }

            });
        }

        int location[] = new int[2];
        lxMoreView.getLocationInWindow(location);

        // Right-aligned 15dp from the screen edge, with its bottom 10dp below the top of the more
        // view; e.g. a 1080px screen, 600px popup and 45px margin give x = 1080 - 600 - 45 = 435.
        lxPopup.showAtLocation(lxMoreView, Gravity.NO_GRAVITY,
                getResources().getDisplayMetrics().widthPixels - lxPopup.getWidth() - (int) DisplayUtils.dpToPx(15),
                location[1] - lxPopup.getHeight() + (int) DisplayUtils.dpToPx(10));

        // The activity window drops to half opacity while the popup is open; the dismiss listener
        // restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

}

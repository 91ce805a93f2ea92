/*
 * Loads a product introduction for one order id and renders it as description rows plus an
 * optional title and image. Views, the order id and the loading helper are set up once inside
 * onCreateViewSafe, guarded by rootView. Each resume shows the loading state and calls loadDetail,
 * and retry calls loadDetail directly. On success bindDetail rebuilds the description rows from
 * scratch, so repeated loads do not duplicate them.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.ProductIntroductionModel;
import com.obveren.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment.FrgClickListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T+X详情
 */
public class TplusXDetailFragment extends AutoRefreshFragment {

    private static final String ARG_ORDER_ID = "orderId";

    private String orderId;
    private LinearLayout detailContainer;
    private LinearLayout desContainer;
    private TextView titleView;
    private FixRatioImageView imageView;

    /**
     * Called without a null check when the root view is tapped, so it must be set before the page
     * can be clicked.
     */
    private FrgClickListener listener;

    private View emptyView;
    private LoadingHelper loadingHelper;

    public static TplusXDetailFragment newInstance(String orderId) {
        TplusXDetailFragment fragment = new TplusXDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    public TplusXDetailFragment() {
    }

    public void setListener(FrgClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_newtoinvest_tplusx_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTopClick();
                }
            });
            detailContainer = (LinearLayout) findView(R.id.tplusx_detail_frg);
            desContainer = (LinearLayout) findView(R.id.des_container);
            titleView = (TextView) findView(R.id.tv_title);
            imageView = (FixRatioImageView) findView(R.id.iv_des);
            emptyView = findView(R.id.loadingView);

            if (getArguments() != null) {
                // Without arguments orderId stays null and is passed to the request as is.
                orderId = getArguments().getString(ARG_ORDER_ID);
            }
            loadingHelper = LoadingHelper.create(emptyView, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    loadDetail();
                }
            });
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Nothing is added here; view setup is done in onCreateViewSafe.
        super.initViews(view);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The loading state is shown before every request, including the one on each return to
        // this page.
        loadingHelper.showLoading();
        loadDetail();
    }

    private void loadDetail() {
        run(InvestApi.getProductIntroduction(orderId), new HttpCallback<ProductIntroductionModel>() {
            @Override
            public void onSuccess(ProductIntroductionModel data) {
                // A null body counts as no data; the detail container keeps its previous
                // visibility.
                if (data == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    detailContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    bindDetail(data);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // A failure hides the content and shows the error with retry.
                detailContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingHelper.showError(code, message);
            }
        });
    }

    private void bindDetail(ProductIntroductionModel data) {
        // Each map in the list is one row, and only its first entry is used. LinkedHashMap keeps
        // insertion order, so this is the first key and value put in. An empty map throws
        // NoSuchElementException.
        List<LinkedHashMap<String, String>> desList = data.descriptions;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Old rows are removed first so a reload does not stack duplicates.
        desContainer.removeAllViews();
        if (desList != null) {
            View itemView;
            for (LinkedHashMap<String, String> des : desList) {
                Map.Entry<String, String> entry = des.entrySet().iterator().next();
                // Inflated with a null parent, so the layout_* attributes on the row's root are
                // not applied.
                itemView = inflater.inflate(R.layout.finance_bjcg_frg_to_invest_tplusx_des_item, null);
                TextView title = (TextView) findViewIn(R.id.tv_title, itemView);
                TextView msg = (TextView) findViewIn(R.id.tv_des, itemView);
                title.setText(entry.getKey());
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_account_detail_gray, 0, 0, 0);
                msg.setText(entry.getValue());
                desContainer.addView(itemView);
            }
        }
        //"1" 时显示标题和图片
        if ("1".equals(data.showImage)) {
            titleView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }
}

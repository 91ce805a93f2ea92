/*
 * Shows the detail page of one investment product from data handed over at creation. newInstance
 * packs a model, a result code and a message into the arguments, and onCreateViewSafe inflates the
 * layout once and reads them back. refreshView then shows either an error state or the rows built
 * by bindDetail. It runs on resume and whenever the page becomes visible while resumed, always
 * from the same stored fields, so each run must rebuild rather than append. Any tap on the root
 * view is forwarded to the listener's onShow.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 定期详情展示
 */

public class InvestIcDetailFragment extends BaseFragment2 {

    public static final String KEY_ITEM_TYPE = "itemType";
    private static final String KEY_MODEL = "model";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private LinearLayout detailLayout;
    private LinearLayout desContainer;
    private TextView titleView;
    private FixRatioImageView desImage;
    private View loadingView;
    private LoadingHelper loadingHelper;
    private InvestIcAndUxListModel model;
    private ServerResultCode resultCode;
    private String message;
    private BaseInvestDetailFragment.PageSwitchListener listener;

    public void setListener(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * The code travels as a string and is parsed into a ServerResultCode in onCreateViewSafe; the
     * model must be Parcelable to fit in the Bundle.
     */
    public static InvestIcDetailFragment newInstance(InvestIcAndUxListModel model, String code, String msg) {
        InvestIcDetailFragment fragment = new InvestIcDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putString(KEY_CODE, code);
        bundle.putString(KEY_MSG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the page is both visible and resumed, which also means the views
        // exist; a hint that arrives before resume is left to onResumeSafe.
        if (isVisibleToUser && isResumed()) {
            refreshView();
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws
            Throwable {
        // rootView is kept across view recreations, so inflation, view lookups and argument
        // parsing happen only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_newtoinvest_tplusx_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShow();
                }
            });
            detailLayout = (LinearLayout) findView(R.id.tplusx_detail_frg);
            desContainer = (LinearLayout) findView(R.id.des_container);
            titleView = (TextView) findView(R.id.tv_title);
            desImage = (FixRatioImageView) findView(R.id.iv_des);
            loadingView = findView(R.id.loadingView);
            if (getArguments() != null) {
                model = getArguments().getParcelable(KEY_MODEL);
                resultCode = ServerResultCode.parse(getArguments().getString(KEY_CODE));
                message = getArguments().getString(KEY_MSG);
            }
            // The runnable re-runs refreshView on the same stored fields; nothing is fetched again
            // here.
            loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    refreshView();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The loading state is replaced at once by refreshView's hide or error call.
        loadingHelper.showLoading();
        refreshView();
    }

    private void refreshView() {
        // Exceptions from binding, such as a description value that is not a CharSequence, are
        // reported through ErrorReporter instead of reaching the lifecycle caller.
        try {
            // Only the exact OK constant counts as success, and OK with no model is shown as no
            // data; with no arguments resultCode stays null and the error branch runs with a null
            // message.
            if (resultCode == ServerResultCode.OK) {
                if (model == null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    detailLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    bindDetail(model);
                }
            } else {
                detailLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(resultCode, message);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void bindDetail(InvestIcAndUxListModel model) {
        List desList = model.getProductDescription();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Cleared first because bindDetail runs on every refresh; without it each resume would add
        // another copy of the rows.
        desContainer.removeAllViews();
        if (desList != null) {
            // Each map gives one row, using only the first entry from its iterator: for {"title":
            // "text"} the row's title reads title and its text reads text.
            for (HashMap m : (List<HashMap>) desList) {
                Iterator entries = m.entrySet().iterator();
                Map.Entry entry = (Map.Entry) entries.next();
                View view = layoutInflater.inflate(R.layout.frg_to_invest_tplusx_des_item, null);
                TextView title = (TextView) findViewIn(R.id.tv_title, view);
                TextView des = (TextView) findViewIn(R.id.tv_des, view);
                title.setText((CharSequence) entry.getKey());
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_detail_gray, 0, 0, 0);
                des.setText((CharSequence) entry.getValue());
                desContainer.addView(view);
            }
        }
        // A value of "1" shows both the title and the image; any other value, including null,
        // hides them.
        if ("1".equals(model.getShowImage())) {
            titleView.setVisibility(View.VISIBLE);
            desImage.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            desImage.setVisibility(View.GONE);
        }
    }
}

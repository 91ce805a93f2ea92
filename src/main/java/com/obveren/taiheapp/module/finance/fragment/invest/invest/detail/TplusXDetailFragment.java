/*
 * Shows a product description page from a model, a result code and a message passed in as fragment
 * arguments. The view is inflated once, and the arguments are read once when it is. refreshView
 * then shows either an error through LoadingHelper or the bound content. It runs on resume, when
 * the page becomes visible while resumed, and when the LoadingHelper retry runs. Retry only
 * re-renders the stored arguments and sends no new request. bindDetail rebuilds the description
 * rows from scratch on each refresh.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.LxTenderDetailsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TplusXDetailFragment extends LockFragment {

    private static final String KEY_MODEL = "model";
    public static final String KEY_ITEM_TYPE = "itemType";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private BaseInvestDetailFragment.PageSwitchListener listener;

    public void setListener(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * The model must be Parcelable. The code travels as its string form and is turned back with
     * ServerResultCode.fromCode when the view is created.
     */
    public static TplusXDetailFragment newInstance(LxTenderDetailsModel model, String
            serverResultCode, String message) {
        TplusXDetailFragment fragment = new TplusXDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putString("code", serverResultCode);
        bundle.putString("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LinearLayout rootLayout;
    private LinearLayout desContainer;
    private TextView titleView;
    private FixRatioImageView desImage;
    private View loadingView;
    private LoadingHelper loadingHelper;

    private LxTenderDetailsModel model;
    private ServerResultCode resultCode;
    private String message;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Refreshes only while resumed; before that, onResumeSafe does the refresh itself.
        if (isVisible && isResumed()) {
            refreshView();
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_newtoinvest_tplusx_detail, container,
                    false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShow();
                }
            });
            rootLayout = (LinearLayout) findView(R.id.tplusx_detail_frg);
            desContainer = (LinearLayout) findView(R.id.des_container);
            titleView = (TextView) findView(R.id.tv_title);
            desImage = (FixRatioImageView) findView(R.id.iv_des);
            loadingView = findView(R.id.loadingView);
            if (getArguments() != null) {
                model = getArguments().getParcelable(KEY_MODEL);
                resultCode = ServerResultCode.fromCode(getArguments().getString(KEY_CODE));
                message = getArguments().getString(KEY_MSG);
            }
            // The retry action reruns refreshView with the same stored model, code and message.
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
        // refreshView runs synchronously right after, so the loading state is at once replaced by
        // content or an error.
        loadingHelper.showLoading();
        refreshView();
    }

    private void refreshView() {
        try {
            // An OK code with no model shows a NO_DATA error. Any other code shows the server's
            // code and message and hides the content.
            if (resultCode == ServerResultCode.OK) {
                if (model == null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    rootLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    bindDetail(model);
                }
            } else {
                rootLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(resultCode, message);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void bindDetail(LxTenderDetailsModel model) {
        List<HashMap<String, String>> map = model.getProductDescription();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clearing first keeps repeated refreshes from adding duplicate rows.
        desContainer.removeAllViews();
        if (map != null) {
            for (HashMap<String, String> hashMap : map) {
                // Only the first entry of each map is shown. An empty map throws
                // NoSuchElementException, which refreshView catches, and the rows added before it
                // remain.
                Map.Entry<String, String> entry = hashMap.entrySet().iterator().next();
                // With a null parent, the root layout params from the item XML are not applied;
                // addView then gives the row the container's default params.
                View desView = inflater.inflate(R.layout.frg_to_invest_tplusx_des_item, null);
                TextView titleView = (TextView) findViewIn(R.id.tv_title, desView);
                TextView desView2 = (TextView) findViewIn(R.id.tv_des, desView);
                titleView.setText(entry.getKey());
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_detail_gray,
                        0, 0, 0);
                desView2.setText(entry.getValue());
                desContainer.addView(desView);
            }
        }
        // A showImage of "1" shows both the title and the image view; the image content is not set
        // here.
        if ("1".equals(model.getShowImage())) {
            titleView.setVisibility(View.VISIBLE);
            desImage.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            desImage.setVisibility(View.GONE);
        }

    }

}

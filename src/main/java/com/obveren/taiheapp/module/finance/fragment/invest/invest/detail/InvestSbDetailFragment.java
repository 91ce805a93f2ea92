/*
 * Shows the detail page of a single loan item. newInstance packs the model, result code and
 * message into the arguments, and onCreateViewSafe reads them back once. refreshView either shows
 * an error state or calls bindDetail, which fills five sections (verification, car info, borrower
 * info, description and repayment plan) and hides each one whose data is null or empty. The first
 * three are expandable lists drawn by AccountGate.populateExpandableList. Their expanded flags are
 * reset to false on every bind and flipped in onClickSafe, which clears and redraws the matching
 * container each time. Every click also calls the listener's onShow.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.utils.AccountGate;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.InvestSbAndLzItemRepayModel;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;

import java.util.List;

/**
 * 散标详情展示
 */

public class InvestSbDetailFragment extends TitleBarFragment implements View.OnClickListener {

    private static final String KEY_MODEL = "model";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private View verifyView;
    private View carInfoView;
    private View borrowerInfoView;
    private View borrowerDesView;
    private View repayPlanView;
    private LinearLayout verifyContent;
    private LinearLayout carInfoContent;
    private LinearLayout borrowerInfoContent;
    private TextView borrowerDesContent;
    private LinearLayout repayPlanContent;
    private ImageView verifyImage;
    private ImageView carInfoImage;
    private ImageView borrowerInfoImage;
    private View loadingView;
    private LoadingHelper loadingHelper;
    private ServerResultCode resultCode;
    private String message;
    private BaseInvestDetailFragment.PageSwitchListener listener;

    public void setListener(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.listener = listener;
    }

    public static InvestSbDetailFragment newInstance(InvestSbItemDetailModel model, String code, String msg) {
        InvestSbDetailFragment fragment = new InvestSbDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putString(KEY_CODE, code);
        bundle.putString(KEY_MSG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each flag holds its section's current expanded state and is passed to populateExpandableList
     * on every redraw; bindDetail resets all three to false.
     */
    private boolean verifyExpanded = false;//认证信息展开/收起
    private boolean carInfoExpanded = false;//抵押物信息
    private boolean borrowerExpanded = false;//借款人信息

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the page is visible and already resumed, so the views exist; earlier
        // hints are covered by onResumeSafe.
        if (isVisibleToUser && isResumed()) {
            refreshView();
        }
    }

    /**
     * 详情
     */
    private InvestSbItemDetailModel model;

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) throws Throwable {
        // Setup runs only while rootView is null; a recreated view gets the first one back, with
        // its fields and parsed arguments unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_newinvest_detail, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShow();
                }
            });


            //认证信息
            verifyView = findView(R.id.invest_detail_verify);
            verifyContent = (LinearLayout) findView(R.id.invest_detail_verify_content);
            verifyImage = (ImageView) findView(R.id.invest_detail_verify_view);
            // Only the three expandable headers are wired to this fragment's click handling; the
            // description and repayment sections have no click behavior here.
            verifyView.setOnClickListener(this);

            //抵押物信息
            carInfoView = findView(R.id.invest_detail_carInfo);
            carInfoContent = (LinearLayout) findView(R.id.invest_detail_carInfo_content);
            carInfoImage = (ImageView) findView(R.id.invest_detail_carInfo_view);
            carInfoView.setOnClickListener(this);

            //借款人信息
            borrowerInfoView = findView(R.id.invest_detail_borrowerInfo);
            borrowerInfoContent = (LinearLayout) findView(R.id.invest_detail_borrowerInfo_content);
            borrowerInfoImage = (ImageView) findView(R.id.invest_detail_borrowerInfo_view);
            borrowerInfoView.setOnClickListener(this);

            //借款描述
            borrowerDesView = findView(R.id.invest_detail_borrowerDes);
            borrowerDesContent = (TextView) findView(R.id.invest_detail_borrowerDes_content);

            //回款计划
            repayPlanView = findView(R.id.invest_detail_repayPlan);
            repayPlanContent = (LinearLayout) findView(R.id.invest_detail_repayPlan_content);


            loadingView = findView(R.id.invest_detail_loadingView);
            if (getArguments() != null) {
                model = getArguments().getParcelable(KEY_MODEL);
                // Missing arguments leave resultCode null, which refreshView treats as an error
                // with a null message.
                resultCode = ServerResultCode.parse(getArguments().getString(KEY_CODE));
                message = getArguments().getString(KEY_MSG);
            }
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
        // Only the exact OK constant counts as success, and an OK code with no model is shown as
        // no data.
        if (resultCode == ServerResultCode.OK) {
            if (model == null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
            } else {
                loadingHelper.hide();
                loadingView.setVisibility(View.GONE);
                bindDetail(model);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingHelper.showError(resultCode, message);
        }
    }

    private void bindDetail(InvestSbItemDetailModel model) {
        //认证信息
        List<String> verifyList = model.getAuthenticationDetail();
        // A null or empty list hides the section. Otherwise the container is cleared and redrawn
        // collapsed, so every refresh starts with all expandable sections folded.
        if (verifyList == null || verifyList.size() == 0) {
            verifyView.setVisibility(View.GONE);
        } else {
            verifyContent.removeAllViews();
            verifyExpanded = false;
            // The int argument is 1 for this section and 0 for the other two; the call also
            // receives the container, the current flag and the toggle image.
            AccountGate.populateExpandableList(getActivity(), 1, verifyList,
                    verifyContent, verifyExpanded, verifyImage);
            verifyView.setVisibility(View.VISIBLE);
        }
        //抵押物信息
        List<String> carInfoList = model.getCarDetail();
        if (carInfoList == null || carInfoList.size() == 0) {
            carInfoView.setVisibility(View.GONE);
        } else {
            carInfoContent.removeAllViews();
            carInfoExpanded = false;
            AccountGate.populateExpandableList(getActivity(), 0, carInfoList,
                    carInfoContent, carInfoExpanded, carInfoImage);
            carInfoView.setVisibility(View.VISIBLE);
        }
        //借款人信息
        List<String> borrowerList = model.getBorrowerDetail();
        if (borrowerList == null || borrowerList.size() == 0) {
            borrowerInfoView.setVisibility(View.GONE);
        } else {
            borrowerInfoContent.removeAllViews();
            borrowerExpanded = false;
            AccountGate.populateExpandableList(getActivity(), 0, borrowerList,
                    borrowerInfoContent, borrowerExpanded, borrowerInfoImage);
            borrowerInfoView.setVisibility(View.VISIBLE);
        }
        //借款描述
        if (TextUtils.isEmpty(model.getItmeDescription())) {
            borrowerDesView.setVisibility(View.GONE);
        } else {
            borrowerDesContent.setText(model.getItmeDescription());
            borrowerDesView.setVisibility(View.VISIBLE);
        }
        //回款计划
        repayPlanContent.removeAllViews();
        if (model.getRepayDetail() != null && !model.getRepayDetail().isEmpty()) {
            for (InvestSbAndLzItemRepayModel itemRepayModel : model.getRepayDetail()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_invest_detail_repaypaln, null);

                TextView numberTextView = (TextView) findViewIn(R.id.detail_view_num, view);
                TextView timeTextView = (TextView) findViewIn(R.id.detail_view_time, view);
                TextView styleTextView = (TextView) findViewIn(R.id.detail_view_style, view);
                TextView moneyTextView = (TextView) findViewIn(R.id.detail_view_money, view);

                // Concatenating with "" turns any field type into text; a null field shows as the
                // word null.
                numberTextView.setText(itemRepayModel.getPlanRepayNum() + "");
                timeTextView.setText(itemRepayModel.getPlanRepayDate() + "");
                styleTextView.setText(itemRepayModel.getPlanRepayType() + "");
                moneyTextView.setText(itemRepayModel.getPlanRepayAmount() + "");

                repayPlanContent.addView(view);
            }
            repayPlanView.setVisibility(View.VISIBLE);
        } else {
            repayPlanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickSafe(View view) {
        // Runs before the switch, so any click reaching this handler notifies the listener
        // whichever view was tapped.
        listener.onShow();
        int id = view.getId();
        switch (id) {
            case R.id.invest_detail_verify:
                // The model is null when the arguments carried none; in that case the tap only
                // notifies the listener and changes nothing on screen.
                if (model != null) {
                    List<String> verifyList = model.getAuthenticationDetail();
                    verifyContent.removeAllViews();
                    // Flips the flag, then redraws the cleared container with the new state; the
                    // car info and borrower sections below follow the same steps.
                    if (verifyExpanded) {
                        verifyExpanded = false;
                    } else {
                        verifyExpanded = true;
                    }
                    AccountGate.populateExpandableList(getActivity(), 1,
                            verifyList, verifyContent, verifyExpanded, verifyImage);
                }
                break;
            case R.id.invest_detail_carInfo:
                if (model != null) {
                    List<String> carInfoList = model.getCarDetail();
                    carInfoContent.removeAllViews();
                    if (carInfoExpanded) {
                        carInfoExpanded = false;
                    } else {
                        carInfoExpanded = true;
                    }
                    AccountGate.populateExpandableList(getActivity(), 0, carInfoList,
                            carInfoContent, carInfoExpanded, carInfoImage);
                }
                break;
            case R.id.invest_detail_borrowerInfo:
                if (model != null) {
                    List<String> borrowerList = model.getBorrowerDetail();
                    borrowerInfoContent.removeAllViews();
                    if (borrowerExpanded) {
                        borrowerExpanded = false;
                    } else {
                        borrowerExpanded = true;
                    }
                    AccountGate.populateExpandableList(getActivity(), 0, borrowerList,
                            borrowerInfoContent, borrowerExpanded, borrowerInfoImage);
                }
                break;
        }
    }
}

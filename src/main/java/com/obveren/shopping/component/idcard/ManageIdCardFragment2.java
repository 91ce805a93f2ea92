/*
 * Shows the user's ID-card records for one status filter and lets them refresh the list, certify a
 * card, edit it or pick it. setupViews takes the status from the fragment arguments, saving it in
 * IdCardStatusStore, or falls back to the stored value when there are no arguments. loadIdCardList
 * then fetches cards for that status and refills idCardList, which the adapter renders. The
 * isRequesting flag allows only one list request at a time. Picking a certified card puts its
 * model in the result intent under EXTRA_IDCARD_MODEL and finishes the activity; callers read it
 * back with getIdCardModel.
 */
package com.obveren.shopping.component.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.common.IdCardStatusStore;
import com.obveren.shopping.model.bean.CertifyResult;
import com.obveren.shopping.model.bean.IdCardListModel;
import com.obveren.shopping.model.request.IdCardApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageIdCardFragment2 extends BaseFragment2 {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout addLayout;
    private View loadingView;
    private LoadingHelper statusLayout;
    /**
     * Key shared by the result intent built in bindItem and by getIdCardModel, so the two must
     * stay in step.
     */
    private static final String EXTRA_IDCARD_MODEL = "idcard_model";
    private List<IdCardListModel> idCardList;
    /**
     * Set just before the list request is sent and cleared in both callbacks; while true, further
     * loads are ignored and the right-button navigation is blocked.
     */
    private boolean isRequesting = false;
    /**
     * Sent as the filter to IdCardApi.getIdCardList; when it equals "1", cards whose own status is
     * 1 are shown greyed with an upload notice and cannot be picked.
     */
    private String status = "";
    private static final String KEY_STATUS = "status";

    /**
     * The status argument is read back in setupViews; "page" is stored alongside it under its own
     * key.
     */
    public static ManageIdCardFragment2 newInstance(String page, String status) {
        ManageIdCardFragment2 f = new ManageIdCardFragment2();
        Bundle args = new Bundle();
        args.putString("page", page);
        args.putString(KEY_STATUS, status);
        f.setArguments(args);
        return f;
    }

    /**
     * Unpacks the model that an item click placed in the result intent; data must not be null, and
     * the result is null if the extra is absent.
     */
    public static IdCardListModel getIdCardModel(Intent data) {
        return (IdCardListModel) data.getSerializableExtra(EXTRA_IDCARD_MODEL);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_manage_idcard;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ViewUtils.bindBackButton(findView(R.id.title_back));
        setupViews(view);
    }

    /**
     * Created at the end of setupViews, shown when the certify button is tapped and dismissed in
     * both certifyIdCard callbacks.
     */
    private LoadingDialog2 progressDialog;

    private void setupViews(View view) {
        setText(R.id.titleTxt, "选择身份证信息");
        setClickListener(this, new int[]{R.id.rightBtn});

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.manage_idcard_swipeRefreshLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is pending, loadIdCardList would do nothing, so the spinner is
                // stopped here; otherwise it would keep spinning.
                if (!isRequesting) {
                    loadIdCardList();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // Arguments take priority, and their status is written to the store; a fragment built
        // without arguments reuses the last stored status.
        if (getArguments() != null) {
            status = getArguments().getString(KEY_STATUS);
            IdCardStatusStore.setStatus(status);
        } else {
            status = IdCardStatusStore.getStatus();
        }
        // Created before the adapter is attached, because getItemCount and bindItem read this
        // list.
        idCardList = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.manage_idcard_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        addLayout = (FrameLayout) view.findViewById(R.id.manage_idcard_list_add);
        addLayout.setVisibility(View.GONE);
        addLayout.setOnClickListener(this);

        loadingView = view.findViewById(R.id.manage_idcard_loadingView);
        // The retry action of the status overlay runs the same load as pull-to-refresh.
        statusLayout = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadIdCardList();
            }
        });
        // The loading overlay stays until the first response either hides it or replaces it with
        // an error.
        statusLayout.showLoading();
        progressDialog = new LoadingDialog2(getActivity());
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads on every resume, so the list is fetched fresh each time the fragment comes back
        // to the foreground, including the first time.
        loadIdCardList();
    }

    public void loadIdCardList() {
        if (!isRequesting) {
            isRequesting = true;
            // Turns the spinner on for loads that did not start from a swipe, such as on resume or
            // retry, so every load shows progress.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

            run(IdCardApi.getIdCardList(status), new HttpCallback<List<IdCardListModel>>() {
                @Override
                public void onSuccess(List<IdCardListModel> result) {
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    // A null result and an empty list both show the no-data state; the adapter is
                    // not notified in either case.
                    if (result == null) {
                        statusLayout.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else if (result != null && result.size() == 0) {
                        statusLayout.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else {
                        statusLayout.hide();
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter reads this same field.
                        if (idCardList != null) {
                            idCardList.clear();
                        }
                        idCardList.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    // Clearing the flag lets the next refresh, resume or retry send a new request.
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    statusLayout.showError(code, message);
                }
            });

        }
    }

    /**
     * cardId is final because the edit button's listener in the failure dialog uses it later.
     */
    private void certifyIdCard(final int cardId) {
        run(IdCardApi.certifyIdCard(cardId), new HttpCallback<CertifyResult>() {
            @Override
            public void onSuccess(CertifyResult result) {
                progressDialog.dismiss();
                ToastUtils2.show("认证通过");
                loadIdCardList();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();
                // Code "-998" only shows the server message as a toast; any other failure opens a
                // dialog whose second button opens the edit screen for this card.
                if (code.getCode().equals("-998")) {
                    ToastUtils2.show(message);
                } else {
                    AlertHelper.showDialog(getActivity(), "亲，认证信息不一致,请去编辑页面重新认证吧",
                            "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                }
                            },
                            "去编辑", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                    // Passes the card id as a string plus the current number of
                                    // loaded cards.
                                    replaceFragment(
                                            AddIdCardFragment2.newInstance("second", "select", cardId + "", idCardList.size()));
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        // Navigation to ManageIdCardFragment is ignored while a list request is pending.
        if (v.getId() == R.id.rightBtn && !isRequesting) {
            replaceFragment(ManageIdCardFragment.newInstance("second"));
        }
    }

    /**
     * The adapter has no list of its own; it reads idCardList and status from the fragment, so
     * setupViews must fill those fields before any rows bind.
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((IdCardViewHolder) holder, position);
        }

        @Override
        public IdCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_trc_adapter_manage_idcard, parent, false);
            return new IdCardViewHolder(view);
        }

        public void bindItem(IdCardViewHolder holder, final int position) {
            final IdCardListModel model = idCardList.get(position);
            holder.nameText.setText(model.name);
            holder.idCardText.setText(model.idNumber);
            // Both branches set every color and visibility, because holders are reused and would
            // otherwise keep a previous row's styling. The item stays clickable even when greyed,
            // so a tap can show the upload toast.
            if (status.equals("1") && model.status == 1) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("您购买的是海淘商品，需上传身份证照片");
                holder.statusText.setTextColor(Color.parseColor("#ff0000"));
                holder.nameText.setTextColor(Color.parseColor("#C9C9C9"));
                holder.idCardTitleText.setTextColor(Color.parseColor("#C9C9C9"));
                holder.idCardText.setTextColor(Color.parseColor("#C9C9C9"));
                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setClickable(true);
            } else {

                holder.statusText.setVisibility(View.GONE);
                holder.nameText.setTextColor(Color.parseColor("#353535"));
                holder.idCardTitleText.setTextColor(Color.parseColor("#353535"));
                holder.idCardText.setTextColor(Color.parseColor("#353535"));
                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setClickable(true);
            }
            if (model.isCertify != null) {
                // "1" shows only the certified badge; any other non-null value shows the
                // uncertified label and a button that starts certifyIdCard with the progress
                // dialog up.
                if (model.isCertify.equals("1")) {
                    holder.certifiedText.setVisibility(View.VISIBLE);
                    holder.uncertifiedText.setVisibility(View.GONE);
                    holder.toCertifyText.setVisibility(View.GONE);
                } else {
                    holder.certifiedText.setVisibility(View.GONE);
                    holder.uncertifiedText.setVisibility(View.VISIBLE);
                    holder.toCertifyText.setVisibility(View.VISIBLE);
                    holder.toCertifyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.show();
                            certifyIdCard(model.cardId);
                        }
                    });
                }
            }
            holder.editImage.setImageResource(R.drawable.shopping_treditor);
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragment(
                            AddIdCardFragment2.newInstance("second", "select", model.cardId + "", idCardList.size()));
                }
            });

            // The tag holds the row's model, and the click handler reads it back from the view to
            // build the result intent.
            holder.itemLayout.setTag(model);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A card can be picked only when isCertify is "1" and it is not a status-1
                    // card on a status-"1" screen; picking sets RESULT_OK with the model and
                    // closes the activity.
                    if ("1".equals(model.isCertify)) {
                        if (status.equals("1") && model.status == 1) {
                            ToastUtils2.show("请先上传身份证照片");
                        } else
                        {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_IDCARD_MODEL, (Serializable) v.getTag());

                            // getActivity is null once the fragment is detached, and then the
                            // click does nothing.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }
                    } else {
                        ToastUtils2.show("身份信息未认证，请修改后选择");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return idCardList.size();
        }
    };

    /**
     * Java runs these field initializers after super(view) returns, so each findView call runs
     * after the base holder's constructor has finished.
     */
    class IdCardViewHolder extends BaseViewHolder {
        private RelativeLayout itemLayout = (RelativeLayout) findView(R.id.manage_idcard_item);
        private TextView nameText = (TextView) findView(R.id.manage_idcard_item_name);
        private TextView idCardTitleText = (TextView) findView(R.id.manage_idcard_item_idcard_title);
        private TextView idCardText = (TextView) findView(R.id.manage_idcard_item_idcard);
        private TextView statusText = (TextView) findView(R.id.manage_idcard_item_status);
        private ImageView editImage = (ImageView) findView(R.id.manage_idcard_item_img);
        private TextView certifiedText = (TextView) findView(R.id.manage_idcard_item_certify);
        private TextView uncertifiedText = (TextView) findView(R.id.manage_idcard_item_un_certify);
        private TextView toCertifyText = (TextView) findView(R.id.manage_idcard_item_to_certify);

        public IdCardViewHolder(View view) {
            super(view);
        }
    }
}

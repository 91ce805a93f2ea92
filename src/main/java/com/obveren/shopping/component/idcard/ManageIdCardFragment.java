/*
 * Shows the user's ID cards in a pull-to-refresh list and reloads them on every resume through
 * IdCardApi.getIdCardList("0"). Tapping a row opens AddIdCardFragment2 in "manage" form for that
 * card, the add button opens AddIdCardFragment, and rows not marked certified offer a button that
 * requests certification. The loading flag is shared by the load, pull refresh and the add button,
 * so they cannot overlap. The PAGE argument is passed into the editors, and on back it either
 * finishes the activity or switches to ManageIdCardFragment2.
 */
package com.obveren.shopping.component.idcard;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.obveren.shopping.model.bean.CertifyResult;
import com.obveren.shopping.model.bean.IdCardListModel;
import com.obveren.shopping.model.request.IdCardApi;

import java.util.ArrayList;
import java.util.List;

public class ManageIdCardFragment extends BaseFragment2 {

    /**
     * Argument key for the caller's page; the value "first" makes back finish the activity.
     */
    public static final String PAGE = "page";
    public static final String SOURCE_FIRST = "first";
    /**
     * Sent as the page when a failed certification opens the editor.
     */
    public static final String SOURCE_SECOND = "second";
    /**
     * True while a list request is in flight; it blocks new loads, pull refresh and the add
     * button.
     */
    private boolean loading = false;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog2 progressDialog;
    /**
     * Backing list for the adapter, cleared and refilled on each load that returns rows.
     */
    private List<IdCardListModel> idCards;
    private RecyclerView recyclerView;
    private FrameLayout addButton;
    private View loadingView;
    private LoadingHelper loadingHelper;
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

        public void bindItem(IdCardViewHolder idcardViewHolder, int position) {
            final IdCardListModel idCard = idCards.get(position);
            idcardViewHolder.nameText.setText(idCard.name);
            idcardViewHolder.idNumberText.setText(idCard.idNumber);
            // Status 1 shows the "no photo uploaded" text, and any other value shows the
            // "uploaded" text.
            if (idCard.status == 1) {
                idcardViewHolder.statusText.setText("未上传身份证照片");
            } else {
                idcardViewHolder.statusText.setText("已上传身份证照片");
            }
            // With isCertify null, the three certification views keep whatever state the reused
            // holder already had.
            if (idCard.isCertify != null) {
                if (idCard.isCertify.equals("1")) {
                    idcardViewHolder.certifiedText.setVisibility(View.VISIBLE);
                    idcardViewHolder.uncertifiedText.setVisibility(View.GONE);
                    idcardViewHolder.certifyButton.setVisibility(View.GONE);
                } else {
                    idcardViewHolder.certifiedText.setVisibility(View.GONE);
                    idcardViewHolder.uncertifiedText.setVisibility(View.VISIBLE);
                    idcardViewHolder.certifyButton.setVisibility(View.VISIBLE);
                    // The button sends the row's cardId to deleteIdCard, which requests
                    // certification for it.
                    idcardViewHolder.certifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.show();
                            deleteIdCard(idCard.cardId);
                        }
                    });
                }
            }

            idcardViewHolder.itemLayout.setClickable(true);
            idcardViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list size goes to the editor, which hides its delete row when the size
                    // is 1.
                    replaceFragment(
                            AddIdCardFragment2.newInstance(
                                    getArguments().getString(PAGE), "manage",
                                    idCard.cardId + "", idCards.size()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return idCards.size();
        }
    };

    public static ManageIdCardFragment newInstance(String page) {
        ManageIdCardFragment fragment = new ManageIdCardFragment();
        Bundle args = new Bundle();
        args.putString(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_manage_idcard;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ViewUtils.bindBackButton(findView(R.id.title_back));
        bindViews(rootView);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        // Reloads on every resume; if a load is already running, the loading flag drops this call.
        super.onResumeSafe();
        loadIdCards();
    }

    private void bindViews(View view) {
        setText(R.id.titleTxt, "身份证管理");
        setGone(R.id.rightBtn);
        refreshLayout = findView(R.id.manage_idcard_swipeRefreshLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load only stops the spinner, and the running request
                // refills the list.
                if (!loading) {
                    loadIdCards();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Must exist before setAdapter, because the adapter's getItemCount reads it.
        idCards = new ArrayList<>();
        recyclerView = findView(R.id.manage_idcard_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        addButton = findView(R.id.manage_idcard_list_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        loadingView = findView(R.id.manage_idcard_loadingView);
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadIdCards();
            }
        });
        // The loading view stays up until the first load, started in onResumeSafe, finishes.
        loadingHelper.showLoading();
        progressDialog = new LoadingDialog2(getActivity());
    }

    public void loadIdCards() {
        if (!loading) {
            loading = true;
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            run(IdCardApi.getIdCardList("0"), new HttpCallback<List<IdCardListModel>>() {
                @Override
                public void onSuccess(List<IdCardListModel> value) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // Null and empty results both show the no-data error and keep any rows already
                    // listed.
                    if (value == null) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无身份证信息");
                        return;
                    } else if (value != null && value.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无身份证信息");
                        return;
                    } else {
                        loadingHelper.hide();
                    }
                    if (idCards != null) {
                        idCards.clear();
                    }
                    idCards.addAll(value);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    loadingHelper.showError(errorCode, errorMessage);
                }
            });
        }
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        if (v.getId() == R.id.manage_idcard_list_add) {
            // The add button does nothing while a load runs.
            if (!loading) {
                replaceFragment(AddIdCardFragment.newInstance(getArguments().getString(PAGE)));
            }
        }
    }

    @Override
    public boolean onBackpressed() {
        // Back is always consumed; with no page argument it does nothing else.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(PAGE))) {
            if (getArguments().getString(PAGE).equals("first")) {
                getActivity().finish();
            } else {
                replaceFragment(new ManageIdCardFragment2());
            }
        }
        return true;
    }

    /**
     * Requests certification of cardId through IdCardApi.certifyIdCard; on success it shows a
     * toast and reloads the list.
     */
    private void deleteIdCard(final int cardId) {
        run(IdCardApi.certifyIdCard(cardId), new HttpCallback<CertifyResult>() {
            @Override
            public void onSuccess(CertifyResult value) {
                progressDialog.dismiss();
                ToastUtils2.show("认证成功");
                loadIdCards();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                progressDialog.dismiss();
                // Code "-998" shows the server message; any other failure offers to open the
                // editor for this card.
                if (errorCode.getCode().equals("-998")) {
                    ToastUtils2.show(errorMessage);
                } else {
                    AlertHelper.show(getActivity(),
                            "亲，认证信息不一致,请去编辑页面重新认证吧", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                }
                            }, "去编辑", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                    // The editor opens with SOURCE_SECOND and MODE_SELECT, so its
                                    // save, delete and back lead to ManageIdCardFragment2.
                                    replaceFragment(AddIdCardFragment2.newInstance(SOURCE_SECOND, AddIdCardFragment2.MODE_SELECT, cardId + "", idCards.size()));
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Field initializers run after super(view) returns, so each lookup happens once per holder,
     * against the inflated row.
     */
    class IdCardViewHolder extends BaseViewHolder {
        private RelativeLayout itemLayout = findView(R.id.manage_idcard_item);
        private TextView nameText = findView(R.id.manage_idcard_item_name);
        private TextView idNumberText = findView(R.id.manage_idcard_item_idcard);
        private TextView statusText = findView(R.id.manage_idcard_item_status);

        private TextView certifiedText = findView(R.id.manage_idcard_item_certify);
        private TextView uncertifiedText = findView(R.id.manage_idcard_item_un_certify);
        private TextView certifyButton = findView(R.id.manage_idcard_item_to_certify);

        public IdCardViewHolder(View view) {
            super(view);
        }
    }
}

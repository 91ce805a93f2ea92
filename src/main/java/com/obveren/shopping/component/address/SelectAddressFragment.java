/*
 * Lets the user pick a delivery address: tapping a row puts the chosen AddressListModel into a
 * result Intent, sets RESULT_OK on the host activity and finishes it. The caller reads that result
 * back with getAddressFromIntent. The list is loaded once from initViews using the same request
 * and loading guard as the manage screen, but it is not reloaded on resume. Each row's edit icon
 * opens AddressEditFragment, and the right title button opens ManageAddressFragment with SECOND,
 * so that backing out of the manage screen returns here. Back press and the title back button both
 * finish the activity.
 */
package com.obveren.shopping.component.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.AddressListModel;
import com.obveren.shopping.model.request.AddAddressRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectAddressFragment extends BaseFragment2 {

    /**
     * Extra key written by itemClickListener and read by getAddressFromIntent.
     */
    private static final String ADDRESS_MODEL_KEY = "address_model";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout addButton;
    private LoadingHelper loadingHelper;
    private View loadingView;

    private List<AddressListModel> addresses;
    private boolean loading = false;

    /**
     * Stores the page under ManageAddressFragment.PAGE_KEY so both screens share one argument key.
     */
    public static SelectAddressFragment newInstance(String page) {
        SelectAddressFragment fragment = new SelectAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ManageAddressFragment.PAGE_KEY, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Intent.getSerializableExtra returns null when the extra is missing, so callers get null if
     * no address was selected.
     */
    public static AddressListModel getAddressFromIntent(Intent intent) {
        return (AddressListModel) intent.getSerializableExtra(ADDRESS_MODEL_KEY);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_manage_address;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ViewUtils.bindBackButton(findView(R.id.title_back));
        setText(R.id.titleTxt, "选择收货地址");
        setText(R.id.rightBtn, "管理");
        // The right title button is routed through onClickSafe, which opens the manage screen.
        setClickListener(this, R.id.rightBtn);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.address_swipeRefreshLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loadAddresses();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        addButton = (FrameLayout) view.findViewById(R.id.add);
        // The add button is hidden; new addresses are added from the manage screen instead.
        addButton.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        addresses = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.address_loadingView);
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadAddresses();
            }
        });
        loadingHelper.showLoading();
        // Unlike the manage screen, the first load starts here rather than in a resume callback.
        loadAddresses();
    }

    /**
     * Same guarded request as the manage screen: the flag blocks overlapping loads, and both
     * callbacks clear it and stop the refresh spinner.
     */
    public void loadAddresses(){
        if (!loading) {
            loading = true;
            run(AddAddressRequest.getAddressList(), new HttpCallback<List<AddressListModel>>() {

                @Override
                public void onSuccess(List<AddressListModel> data) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // On a null or empty response the previous addresses list is kept and the
                    // empty-state view is shown instead.
                    if (data != null && data.size() > 0) {
                        loadingHelper.hide();
                        loadingView.setVisibility(View.GONE);
                        // The adapter reads this field directly, so assigning it and then
                        // notifying redraws every row.
                        addresses = data;
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(code, msg);
                    ToastUtils2.show(msg);
                }
            });
        }
    }

    private BaseAdapter2 adapter = new BaseAdapter2() {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            bindViewHolder((SelectAddressViewHolder) holder, position);
        }

        @Override
        public SelectAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.shopping_trc_adapter_manage_address, parent, false);
            return new SelectAddressViewHolder(view);
        }

        public void bindViewHolder(SelectAddressViewHolder holder, int position) {
            final AddressListModel address = addresses.get(position);

            holder.nameText.setText(address.name);
            holder.phoneText.setText(address.phone);

            // The icon is made visible and given the editor drawable on every bind, because this
            // holder does not set it up when created.
            holder.addressImage.setVisibility(View.VISIBLE);
            holder.addressImage.setImageResource(R.drawable.shopping_treditor);
            holder.addressImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always passes SECOND and the "select" origin, whatever page this fragment
                    // was created with.
                    replaceFragment(AddressEditFragment.newInstance(ManageAddressFragment.SECOND, "select", address.addressId, addresses.size()));
                }
            });

            // Same default marker and null-district handling as the manage list; a null
            // districtName is written back as an empty string on the model.
            if (address.isDefault) {
                if (address.districtName == null) {
                    address.districtName = "";
                }
                // The first 6 characters are the "[默认地址]" marker, shown in red
                SpannableString a = new SpannableString("[默认地址]" + address.provinceName + address.cityName + address.districtName + address.address);
                a.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.addressText.setText(a);
            } else {
                if (address.districtName == null) {
                    address.districtName = "";
                }
                holder.addressText.setText(address.provinceName + address.cityName + address.districtName + address.address);
            }

            // The row's model is stored as the view tag, so the single shared click listener can
            // find it without knowing the position.
            holder.itemLayout.setTag(address);
            holder.itemLayout.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return addresses == null ? 0 : addresses.size();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The tag is cast to Serializable because getAddressFromIntent casts the extra back to
            // AddressListModel.
            intent.putExtra(ADDRESS_MODEL_KEY, (Serializable) v.getTag());
            // If the fragment is detached when the row is clicked, no result is set and nothing
            // happens.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);

        int id = v.getId();
        if (id == R.id.title_back) {
            closeFragment();
        } else if (id == R.id.rightBtn && !loading) {
            replaceFragment(ManageAddressFragment.newInstance(ManageAddressFragment.SECOND));
        }
    }

    @Override
    public boolean onBackpressed() {
        // Back always finishes the host activity; it does not pop to an earlier fragment.
        closeFragment();
        return true;
    }

    private void closeFragment() {
        getActivity().finish();
    }

    /**
     * Uses the same row layout as the manage list. The edit icon's visibility, image and click
     * action are all set in bindViewHolder.
     */
    class SelectAddressViewHolder extends BaseViewHolder {

        private LinearLayout itemLayout;
        private TextView nameText;
        private TextView phoneText;
        private TextView addressText;
        private ImageView addressImage;

        public SelectAddressViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) findView(R.id.address_item);
            nameText = (TextView) findView(R.id.name);
            phoneText = (TextView) findView(R.id.tel);
            addressText = (TextView) findView(R.id.address);
            addressImage = (ImageView) findView(R.id.address_img);
        }

    }

}

/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them open an address for
 * editing or add a new one. The list is fetched with AddAddressRequest.getAddressList() on every
 * resume, and the response replaces the addresses field that the adapter reads when binding rows.
 * A single loading flag keeps requests from overlapping and blocks the refresh gesture and the add
 * button while a request is running. Tapping a row opens AddressEditFragment, and the add button
 * opens AddAddressFragment. Back navigation depends on the page argument: FIRST finishes the host
 * activity, and any other non-empty value swaps in SelectAddressFragment.
 */
package com.obveren.shopping.component.address;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class ManageAddressFragment extends BaseFragment2 {

    /**
     * Argument key for the page value; SelectAddressFragment.newInstance also stores its page
     * under this key.
     */
    public static final String PAGE_KEY = "page";

    /**
     * Page values read by onBackpressed: FIRST finishes the activity, while SECOND (or any other
     * non-empty value) returns to SelectAddressFragment.
     */
    public static final String FIRST = "first";
    public static final String SECOND = "second";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout addButton;
    private LoadingHelper loadingHelper;
    private View loadingView;

    private List<AddressListModel> addresses;
    /**
     * True only after the last successful load returned at least one address; it is forwarded to
     * AddAddressFragment when the add button is tapped.
     */
    private boolean hasData = false;
    /**
     * Set to true when a request starts and back to false in both callbacks; while it is true, new
     * loads, refresh gestures and add clicks are ignored.
     */
    private boolean loading = false;
    public static ManageAddressFragment newInstance(String page) {
        ManageAddressFragment fragment = new ManageAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putString(PAGE_KEY, page);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_manage_address;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setText(R.id.titleTxt, "管理收货地址");
        setGone(R.id.rightBtn);
        ViewUtils.bindBackButton(findView(R.id.title_back));

        refreshLayout = (SwipeRefreshLayout) findView(R.id.address_swipeRefreshLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        // If a request is already running, the spinner is stopped at once instead of starting a
        // second request; the running request's callback will update the list.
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

        addButton = (FrameLayout) findView(R.id.add);
        addButton.setVisibility(View.VISIBLE);
        // Clicks go to the fragment itself, and onClickSafe dispatches them by view id.
        addButton.setOnClickListener(this);

        // Starts empty so the adapter reports zero rows until the first response arrives.
        addresses = new ArrayList<>();

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        loadingView = findView(R.id.address_loadingView);
        // The retry action on the loading or error view runs the same load again.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadAddresses();
            }
        });
        // Only the loading state is shown here; the first request is started from onResumeSafe.
        loadingHelper.showLoading();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloading on every resume means that returning from the add or edit screens shows
        // current data.
        loadAddresses();
    }

    /**
     * Starts one list request unless one is already in flight. Both callbacks clear the flag and
     * stop the refresh spinner, then either show the rows or the error or empty view.
     */
    public void loadAddresses(){
        if (!loading) {
            loading = true;
            run(AddAddressRequest.getAddressList(), new HttpCallback<List<AddressListModel>>() {
                @Override
                public void onSuccess(List<AddressListModel> data) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // A null list and an empty list both take the no-data branch, and the
                    // addresses field is not replaced in that branch.
                    if (data != null && data.size() > 0) {
                        hasData = true;
                        loadingHelper.hide();
                        loadingView.setVisibility(View.GONE);
                        // The response list is assigned directly, and the adapter reads this field
                        // on every bind and count.
                        addresses = data;
                        adapter.notifyDataSetChanged();
                    } else {
                        hasData = false;
                        loadingView.setVisibility(View.VISIBLE);
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    // A failure also resets hasData, so a later add click passes false.
                    hasData = false;
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(code, msg);
                    ToastUtils2.show(msg);
                }
            });
        }

    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);

        if (v.getId() == R.id.add) {
            // Opening the add screen waits until no load is running, so hasData reflects a
            // completed request.
            if (!loading)
                replaceFragment(AddAddressFragment.newInstance(getArguments().getString(PAGE_KEY), hasData));
        }
    }

    @Override
    public boolean onBackpressed() {
        // With no page argument nothing navigates, but the method still returns true, which marks
        // the back press as handled.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(PAGE_KEY))) {
            if (getArguments().getString(PAGE_KEY).equals(FIRST)) {
                getActivity().finish();
            } else {
                replaceFragment(new SelectAddressFragment());
            }
        }
        return true;
    }

    private BaseAdapter2 adapter = new BaseAdapter2() {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            bindViewHolder((ManageAddressViewHolder) holder, position);
        }

        @Override
        public ManageAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.shopping_trc_adapter_manage_address, parent, false);
            return new ManageAddressViewHolder(view);
        }

        public void bindViewHolder(ManageAddressViewHolder holder, int position) {
            final AddressListModel address = addresses.get(position);
            holder.nameText.setText(address.name);
            holder.phoneText.setText(address.phone);

            if (address.isDefault) {
                // A null district is replaced with an empty string; otherwise the concatenation
                // would insert the text "null". The model object itself is modified in both
                // branches.
                if (address.districtName == null) {
                    address.districtName = "";
                }
                // The first 6 characters are the "[默认地址]" marker, shown in red
                SpannableString a = new SpannableString("[默认地址]" + address.provinceName + address.cityName + address.districtName + address.address);
                // Span 0–6 colours only the marker. SPAN_EXCLUSIVE_INCLUSIVE means text inserted
                // right at the end of the marker would also turn red.
                a.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.addressText.setText(a);
            } else {
                if (address.districtName == null) {
                    address.districtName = "";
                }
                holder.addressText.setText(address.provinceName + address.cityName + address.districtName + address.address);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this screen's page argument, the "manage" origin, the address id, and
                    // the current row count.
                    replaceFragment(AddressEditFragment.newInstance(getArguments().getString(PAGE_KEY), "manage", address.addressId, addresses.size()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return addresses == null ? 0 : addresses.size();
        }
    };

    /**
     * Holds the views of one address row. The trailing image is made visible once at creation and
     * keeps its layout drawable.
     */
    class ManageAddressViewHolder extends BaseViewHolder {

        private LinearLayout itemLayout;
        private TextView nameText;
        private TextView phoneText;
        private TextView addressText;
        private ImageView addressImage;

        public ManageAddressViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) findView(R.id.address_item);
            nameText = (TextView) findView(R.id.name);
            phoneText = (TextView) findView(R.id.tel);
            addressText = (TextView) findView(R.id.address);
            addressImage = (ImageView) findView(R.id.address_img);
            addressImage.setVisibility(View.VISIBLE);
        }

    }
}

/*
 * Lets the user pick a province and city, then choose a bank sub-branch from a list fetched for
 * that place, and hands the chosen branch back through a ResultCallback. On start it shows the
 * loading view, fetches area data into areaData, then calls loadBranches with the stored codes.
 * Those codes start empty, so the first pass ends in the "none" state until a location is picked.
 * Picking a location through ProvinceCityPickerDialog updates the label, reloads branches and
 * stores the codes, and tapping the loading view retries with the stored codes. The list, the
 * adapter and the success callback all share the one branches list.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.data.RegionRepository;
import com.obveren.taiheapp.api.request.BankCardApi;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.callback.ResultCallback;
import com.obveren.taiheapp.model.ProvinceAndCityDetailModel;
import com.obveren.taiheapp.model.ProvinceAndCityModel;

import java.util.ArrayList;
import java.util.List;

public class BankBranchFragment extends TitleBarFragment {

    private TextView locationTextView;
    private ListView branchListView;
    private View loadingView;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImageView;
    private TextView loadingTextView;
    private View refreshTextView;
    private String areaData = "";
    private ResultCallback selectListener;
    /**
     * Same list instance the adapter reads from, so clearing and refilling it and then calling
     * notifyDataSetChanged is what refreshes the rows.
     */
    private List<ProvinceAndCityDetailModel> branches;

    /**
     * Empty until a location is picked; loadBranches treats an empty code as "no location yet",
     * and the item click hands both codes back with the branch name.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private BankSubBranchAdapter adapter;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_bank_branch, null);
        setContent(contentView);
        setTitle("");
        locationTextView = (TextView) findView(R.id.bankBranchLocationTextView);
        branchListView = (ListView) findView(R.id.bankBranchListView);
        ((Button) findView(R.id.bankBranchChangeLocationButton)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The picker gets whatever areaData holds at click time, which is still empty if
                // the area request has not succeeded.
                ProvinceCityPickerDialog dialog = new ProvinceCityPickerDialog(getActivity(), areaData);
                dialog.setListener(new OnLocationSelectedListener() {
                    // loadBranches uses these arguments, not the fields, so it sees the new codes
                    // even though the fields are set after it is called.
                    @Override public void onLocationSelected(String provinceCode, String provinceName, String cityCode, String cityName) {
                        try {
                            // update label
                            locationTextView.setText(provinceName + " " + cityName);
                            // update list
                            loadBranches(provinceCode, cityCode);
                            BankBranchFragment.this.provinceCode = provinceCode;
                            BankBranchFragment.this.cityCode = cityCode;
                        } catch (Exception e) {
                            // If any step of the update throws, the label and both codes are
                            // cleared so a later retry or item click does not use a half-applied
                            // location.
                            locationTextView.setText("");
                            BankBranchFragment.this.provinceCode = "";
                            BankBranchFragment.this.cityCode = "";
                        }
                    }
                });
                dialog.show(getFragmentManager(), "");
            }
        });
        // list
        branchListView = (ListView) findView(R.id.bankBranchListView);
        branches = new ArrayList<ProvinceAndCityDetailModel>();
        adapter = new BankSubBranchAdapter(getActivity(), branches);
        branchListView.setAdapter(adapter);
        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes branches directly, which lines up because the adapter's rows
                // come from the same list.
                selectListener.onResult(branches.get(position).getName(), provinceCode, cityCode);
                // Closes this screen by popping the back stack right after the choice is reported.
                getFragmentManager().popBackStack();
            }
        });
        loadingView = findView(R.id.bankBranch_loadingView);
        loadingImageView = (ImageView) findView(R.id.commonLoadingImageView);
        loadingTextView = (TextView) findView(R.id.commonLoadingTxt);
        refreshTextView = findView(R.id.commonClickToRefreshTxt);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry path: puts the loading view back into its animating state with the same
                // steps loadAreas uses, then reloads branches for the stored codes without
                // fetching areas again.
                loadingView.setVisibility(View.VISIBLE);
                loadingTextView.setText("");
                refreshTextView.setVisibility(View.GONE);
                loadingImageView.setImageResource(R.drawable.base_loading_anim_drawable);
                loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
                // The animation starts from a posted runnable, not inline, so it runs after the
                // current message, once the new drawable is set; SafeRunnable catches anything it
                // throws.
                loadingImageView.post(new SafeRunnable() {
                    @Override public void runWithExceptionCaught() {
                        loadingAnimation.start();
                    }
                });
                loadBranches(provinceCode, cityCode);
            }
        });

        // Starts the startup chain: area data first, then a branch load with the current codes,
        // which are still empty at this point.
        loadAreas("0.9");
    }

    /**
     * The item click calls this listener directly, so set it before the list can be tapped.
     */
    public void setSelectListener(ResultCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Fetches area data for parentCode. On success it stores the data for the picker and chains
     * into loadBranches; on failure it shows the failed image with the retry prompt and toasts the
     * server message.
     */
    private void loadAreas(String parentCode) {
        loadingView.setVisibility(View.VISIBLE);
        loadingTextView.setText("");
        refreshTextView.setVisibility(View.GONE);
        loadingImageView.setImageResource(R.drawable.base_loading_anim_drawable);
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
        loadingImageView.post(new SafeRunnable() {
            @Override public void runWithExceptionCaught() {
                loadingAnimation.start();
            }
        });
        // Only an exception thrown while issuing the request is caught and logged here, not one
        // thrown later inside the callbacks.
        try {
            RegionRepository.getAreas(parentCode, new HttpCallback<String>() {
                @Override public void onSuccess(String result) {
                    areaData = result;
                    // With the startup codes still "" and "", this reaches the empty branch of
                    // loadBranches, which shows the base_loading_none image and the refresh
                    // prompt.
                    loadBranches(provinceCode, cityCode);
                }

                @Override public void onFailure(ServerResultCode code, String msg) {
                    loadingAnimation.stop();
                    loadingView.setVisibility(View.VISIBLE);
                    refreshTextView.setVisibility(View.VISIBLE);
                    loadingImageView.setImageResource(R.drawable.base_loading_failed);
                    loadingTextView.setText("服务器有点忙，请稍后再试");
                    ToastUtils2.show(msg);
                }
            });
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Loads sub-branches for the given codes and switches between the list, the empty state and
     * the failed state; both arguments must be non-null, because their lengths are read directly.
     */
    private void loadBranches(String provinceCode, String cityCode) {
        Logger.error("errorCode", provinceCode + "  " + cityCode);
        // Either code empty means no location has been chosen, so no request is sent and the empty
        // state is shown.
        if (provinceCode.length() == 0 || cityCode.length() == 0) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.VISIBLE);
            refreshTextView.setVisibility(View.VISIBLE);
            loadingImageView.setImageResource(R.drawable.base_loading_none);
            loadingTextView.setText("");
        } else {
            BankCardApi.getBankSubbranch(provinceCode, cityCode, "", new HttpCallback<ProvinceAndCityModel>() {
                @Override public void onSuccess(ProvinceAndCityModel provinceAndCityModel) {
                    loadingAnimation.stop();
                    // A result counts as data only when the detail list exists, is non-empty and
                    // its first entry has a non-empty code; only the first entry is checked, so
                    // later entries are shown as returned.
                    if (provinceAndCityModel.getDetail() != null && provinceAndCityModel.getDetail().size() != 0 && provinceAndCityModel.getDetail().get(0).getCode().length() > 0) {
                        // Replaces the rows rather than appending, so switching location never
                        // mixes branches from two cities.
                        branches.clear();
                        branches.addAll(provinceAndCityModel.getDetail());
                        adapter.notifyDataSetChanged();
                        branchListView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingImageView.setImageResource(R.drawable.base_loading_none);
                        refreshTextView.setVisibility(View.VISIBLE);
                        loadingTextView.setText("");
                        ToastUtils2.show("");
                    }
                }

                // Same failed state as loadAreas; tapping the loading view afterwards retries only
                // the branch request.
                @Override public void onFailure(ServerResultCode code, String msg) {
                    loadingAnimation.stop();
                    loadingView.setVisibility(View.VISIBLE);
                    refreshTextView.setVisibility(View.VISIBLE);
                    loadingImageView.setImageResource(R.drawable.base_loading_failed);
                    loadingTextView.setText("服务器有点忙，请稍后再试");
                    ToastUtils2.show(msg);
                }
            });
        }
    }

    /**
     * Renders each branch as a single text row holding its name.
     */
    private class BankSubBranchAdapter extends BaseAdapter {
        private Context mContext;
        private List<ProvinceAndCityDetailModel> areaList;

        public BankSubBranchAdapter(Context context, List<ProvinceAndCityDetailModel> areaList) {
            mContext = context;
            this.areaList = areaList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, though this fragment always passes a non-null one.
            return areaList == null ? 0 : areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return areaList == null ? null : areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id stays tied to a branch only while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is not reused.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_banksubbranch, null);
            TextView txt = (TextView) findViewIn(R.id.adapter_bankSubBranchTxt, itemView);
            txt.setText(areaList.get(position).getName());
            Logger.info("errorCode", "BankSubBranchAdapter:" + areaList.get(position).getName());
            return itemView;
        }
    }

    /**
     * Callback the location picker uses to report the chosen province and city: the codes feed the
     * branch request and the names feed the label.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(String provinceCode, String provinceName, String cityCode,
                                String cityName);
    }
}

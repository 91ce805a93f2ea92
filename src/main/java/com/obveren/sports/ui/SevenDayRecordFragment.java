/*
 * Shows a week of day rows passed in through fragment arguments and sums their beans for the
 * header. It also wires the history, share and back buttons. The from argument decides whether the
 * history link opens HistoricalRecordFragment in a new host activity or is hidden. The adapter
 * reads the courses field that onCreateViewSafe loads, so rows exist only after the view is built.
 */
package com.obveren.sports.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.sports.R;
import com.obveren.sports.SportsHostActivity;
import com.obveren.sports.model.SportsHealthyBeansCourseModel;
import com.obveren.sports.step.StepManager;
import com.obveren.sports.tools.ShareConstants;
import com.obveren.sports.tools.ShareHelper;

import java.util.ArrayList;

/**
 * 七日记录：一周每天的步数和健康豆。从首页打开（本周）时可进入历史记录，从历史记录打开时不再显示入口
 */
public class SevenDayRecordFragment extends BaseFragment2 {

    /**
     * Argument keys shared by newInstance and onCreateViewSafe.
     */
    private static final String ARG_COURSES = "courses";
    private static final String ARG_FROM = "from";
    /**
     * 从首页打开
     */
    private static final int FROM_MAIN = 0;

    private ArrayList<SportsHealthyBeansCourseModel> courses;

    /**
     * The list is stored as Serializable. Each element must also be serializable when the Bundle
     * is saved.
     */
    public static SevenDayRecordFragment newInstance(ArrayList<SportsHealthyBeansCourseModel> courses, int from) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_COURSES, courses);
        args.putInt(ARG_FROM, from);
        SevenDayRecordFragment fragment = new SevenDayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view and its listeners are built once. Later calls return the cached rootView
        // unchanged.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.sports_seven_day_record, container, false);
            courses = (ArrayList<SportsHealthyBeansCourseModel>) getArguments().getSerializable(ARG_COURSES);
            RecyclerView recyclerView = findView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new SevenDayRecordAdapter());

            // Beans are summed on the client: days with 5, 0 and 12 beans show 17个.
            int totalBeans = 0;
            for (SportsHealthyBeansCourseModel course : courses) {
                totalBeans += course.beans;
            }
            setText(R.id.healthyBeansNumberTextView, totalBeans + "个");

            // getInt returns 0 for a missing key. That equals FROM_MAIN, so the history link is
            // shown.
            if (getArguments().getInt(ARG_FROM) == FROM_MAIN) {
                setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SportsHostActivity.start(getActivity(), HistoricalRecordFragment.newInstance());
                    }
                }, R.id.historyTextView);
            } else {
                setGone(R.id.historyTextView);
            }
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the live step count from StepManager and the total held in
                    // ShareConstants, not the sums shown on this page.
                    ShareHelper.share(StepManager.getTodaySteps(), ShareConstants.totalBeans);
                }
            }, R.id.shareImageView);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            }, R.id.backImageView);
        }
        return rootView;
    }

    /**
     * Binds one row per course, in list order.
     */
    private class SevenDayRecordAdapter extends BaseAdapter2 {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.sports_item_seven_day_record, parent, false));
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            SportsHealthyBeansCourseModel course = courses.get(position);
            // The day flagged isToday shows a fixed label in place of its date.
            holder.setText(R.id.timeTextView, course.isToday ? "今天" : course.date);
            holder.setText(R.id.stepsTextView, course.steps + "步");
            holder.setText(R.id.healthyBeansTextView, course.beans + "个");
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}

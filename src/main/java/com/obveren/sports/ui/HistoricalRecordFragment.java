/*
 * Shows a scrolling list of past weeks and opens a per-day detail screen when a row is tapped;
 * each row gives the week's date range and its summed bean count. Every resume calls loadHistory,
 * whose success callback replaces the records field and notifies the adapter, and both the adapter
 * and the view holder read that field directly. The back icon finishes the host activity, and the
 * share icon passes today's step count and the shared bean total to ShareHelper. The static
 * formatDate and formatMillis turn a yyyy-MM-dd string into month-and-day text for the rows.
 */
package com.obveren.sports.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.sports.R;
import com.obveren.sports.SportsHostActivity;
import com.obveren.sports.api.SportsApi;
import com.obveren.sports.model.SportsHealthyBeansCourseModel;
import com.obveren.sports.step.StepCounter;
import com.obveren.sports.step.StepDataSource;
import com.obveren.sports.step.StepManager;
import com.obveren.sports.tools.ShareConstants;
import com.obveren.sports.tools.ShareHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoricalRecordFragment extends BaseFragment2 {

    private HistoricalRecordAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout recordLayout;
    private ImageView backImageView, shareImageView;
    private StepCounter stepInfo;
    private StepDataSource stepData;

    /**
     * Each inner list is one week of daily entries, and bindWeek reads indices 0 and 6, so every
     * week must hold at least seven entries. loadHistory replaces the whole list rather than
     * merging into it.
     */
    private List<ArrayList<SportsHealthyBeansCourseModel>> records = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is kept when the view is recreated, so the lookups and click listeners
        // below run only the first time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.sports_historical_record, container, false);
            recyclerView = findView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new HistoricalRecordAdapter();
            recyclerView.setAdapter(adapter);
            recordLayout = findView(R.id.sportsHistoricalRecordLinearLayout);
            recordLayout = findView(R.id.sportsHistoricalRecordLinearLayout);
            backImageView = findView(R.id.backImageView);
            shareImageView = findView(R.id.shareImageView);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Runs on every resume, including after coming back from a week's detail screen, so the
        // list reflects the server's latest answer each time the fragment is shown.
        loadHistory();
    }

    public static HistoricalRecordFragment newInstance() {
        Bundle args = new Bundle();
        HistoricalRecordFragment fragment = new HistoricalRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void loadHistory() {
        run(SportsApi.getHistoryRecords(), new HttpCallback<List<ArrayList<SportsHealthyBeansCourseModel>>>() {
            @Override
            public void onSuccess(List<ArrayList<SportsHealthyBeansCourseModel>> model) {
                // The adapter reads this field on each bind and in getItemCount, so assigning it
                // and then notifying is enough to redraw the list.
                records = model;
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored, leaving the list that was last shown, which is empty on the
            // first load.
            @Override
            public void onFailure(ServerResultCode result, String message) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Has one row per week in records; the rows use the sports_item_historical_record layout and
     * are filled by HistoricalRecordViewHolder.bindWeek.
     */
    class HistoricalRecordAdapter extends BaseAdapter2 {

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindViewHolder((HistoricalRecordViewHolder) holder, position);
        }

        @Override
        public HistoricalRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(HistoricalRecordFragment.this.getContext()).inflate(R.layout.sports_item_historical_record, parent, false);
            return new HistoricalRecordViewHolder(rootView);
        }

        protected void bindViewHolder(HistoricalRecordViewHolder holder, final int position) throws Throwable {
            super.onBindViewHolderSafe(holder, position);
            holder.bindWeek(records.get(position));
            // The listener looks up records when it is clicked, so it opens whichever week sits at
            // this position at that moment. The second argument to newInstance is 1 here, while
            // MainFragment passes 0.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportsHostActivity.start(getActivity(), SevenDayRecordFragment.newInstance(records.get(position),
                            1));
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }


    class HistoricalRecordViewHolder extends BaseViewHolder {

        private LinearLayout itemLayout;
        private TextView beansTextView;
        private TextView timeTextView;

        public HistoricalRecordViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.historicalRecordItemLinearLayout);
            beansTextView = (TextView) itemView.findViewById(R.id.healthyBeansNumberTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        }

        /**
         * Sums beans over every day in the week; for example, daily beans of 10, 0, 5, 0, 0, 20
         * and 15 give "50个". If a date fails to parse, the error is reported and the time label is
         * left unchanged, but the bean total is still set.
         */
        public void bindWeek(List<SportsHealthyBeansCourseModel> model) {
            int totalBeans = 0;
            try {
                // Shows the week range from the first to the seventh day
                timeTextView.setText(formatDate(String.valueOf(model.get(0).date)) + "-" + formatDate(String.valueOf(
                        model.get(6).date)));
            } catch (ParseException e) {
                ErrorReporter.report(e);
            }
            for (SportsHealthyBeansCourseModel sportsHealthyBeansCourseModel : model) {
                totalBeans += sportsHealthyBeansCourseModel.beans;
            }
            beansTextView.setText(totalBeans + "个");
        }
    }


    /**
     * Parses in the default time zone and passes the epoch milliseconds on as a string, which
     * formatMillis parses back and formats in the same zone, so the calendar day is kept. Throws
     * ParseException when the text does not start with a yyyy-MM-dd date.
     */
    public static String formatDate(String dateTime) throws ParseException {

        return formatMillis(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(dateTime).getTime()));

    }

    public static String formatMillis(String dateTime) {
        SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日");

        // Throws NumberFormatException if the string is not a whole number of milliseconds.
        long lcc = new Long(dateTime).longValue();

        String result = sdr.format(new Date(lcc));

        return result;
    }
}

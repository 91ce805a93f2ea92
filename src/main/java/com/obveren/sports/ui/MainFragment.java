/*
 * Builds the main sports screen: a step progress ring, a weather line, a claim-or-share button, a
 * cumulative bean total and a four-column grid with seven day cells plus a last cell that opens
 * the week's record. View creation wires up the header buttons and asks for coarse location
 * permission, after which loadWeather fills in the weather line. Every resume sets the day or
 * night background and calls refreshData. refreshData stores the course list, today's index and
 * the target steps in fields that the adapter and the receive button read. claimReward sends a
 * signed claim and calls refreshData whether it succeeds or fails.
 */
package com.obveren.sports.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.activity.PermissionActivity;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Md5Utils;
import com.obveren.core.util.ToastUtils2;
import com.obveren.sports.R;
import com.obveren.sports.SportsHostActivity;
import com.obveren.sports.api.SportsApi;
import com.obveren.sports.api.WeatherApi;
import com.obveren.sports.model.ReceiveResultModel;
import com.obveren.sports.model.SportsCourseModel;
import com.obveren.sports.model.SportsHealthyBeansCourseModel;
import com.obveren.sports.model.WeatherModel;
import com.obveren.sports.step.StepManager;
import com.obveren.sports.tools.CircleProgress;
import com.obveren.sports.tools.DayNightHelper;
import com.obveren.sports.tools.ShareConstants;
import com.obveren.sports.tools.ShareHelper;
import com.obveren.sports.tools.SmallCircleProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MainFragment extends BaseFragment2 {

    private TextView weatherTextView, receiveTextView, healthyBeansTextView;
    private CircleProgress stepProgress;
    private MainAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Filled by refreshData and empty until the first successful response; while it is empty, day
     * cells only make their state label visible.
     */
    public ArrayList<SportsHealthyBeansCourseModel> courseList = new ArrayList<>();
    /**
     * Set only by refreshData. It is true when the server reports status 0 and today's course
     * steps exceed the target, and then the receive button claims instead of sharing.
     */
    private boolean canReceive;

    /**
     * Index of the last course entry flagged isToday. Cells before it are drawn as past days and
     * cells after it as future days; it stays 0 when no entry is flagged.
     */
    int todayIndex = 0;
    private int targetSteps = 0;

    private View rootLayout;

    /**
     * Receives the single update requested in requestLocation and reloads the weather with it; the
     * other callbacks do nothing.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onLocationChanged(Location location) {
            loadWeather(location);
        }
    };
    /**
     * Used by claimReward to put the current date into the signature as yyyyMMdd digits.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Because the root view is reused, this setup, including the location request, runs once
        // per fragment instance rather than each time the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.sports_main, container, false);
            weatherTextView = findView(R.id.weatherTextView);
            stepProgress = findView(R.id.stepCounterProgress);
            receiveTextView = findView(R.id.receiveTextView);
            healthyBeansTextView = findView(R.id.cumulativeHealthBeansTextView);
            rootLayout = findView(R.id.sportsMainLinearLayout);

            recyclerView = findView(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            adapter = new MainAdapter();
            recyclerView.setAdapter(adapter);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While claiming is not allowed, the same button shares today's steps and the
                    // bean total instead.
                    if (!canReceive) {

                        ShareHelper.share(StepManager.getTodaySteps(), ShareConstants.totalBeans);
                    } else {
                        claimReward();
                    }
                }
            }, R.id.receiveTextView);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(String.valueOf(ShareConstants.totalBeans))) {
                        ShareHelper.share(StepManager.getTodaySteps(), ShareConstants.totalBeans);
                    }

                }
            }, R.id.shareImageView);


            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportsHostActivity.start(getActivity(), RulesFragment.newInstance());
                }
            }, R.id.ruleTextView);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            }, R.id.backImageView);


            // Weather is requested once, when the view is created, whereas the course data
            // refreshes on every resume.
            requestLocation();

        }

        return rootView;
    }


    private void updateBackground() {
        if (DayNightHelper.isDaytime()) {
            rootLayout.setBackgroundResource(R.drawable.sports_day_bg);
        } else {
            rootLayout.setBackgroundResource(R.drawable.sports_night_bg);
        }
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Runs on every resume, so the background can switch between the day and night images
        // while the fragment stays alive.
        updateBackground();
        refreshData();
    }

    private void setHighlightText(String wholeText, TextView target) {
        SpannableString span = new SpannableString(wholeText);
        // Colors everything from index 6 to the end, which is the part after the six-character
        // prefix "累计健康豆:". For example, in "累计健康豆:120个" the span covers "120个". wholeText must be
        // at least six characters long, otherwise setSpan gets a start after its end and throws.
        span.setSpan(new ForegroundColorSpan(0xFFFF6A93), 6, wholeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(span);
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    public void requestLocation() {
        // Only a granted permission leads to a weather request; on denial the callback does
        // nothing and the weather line keeps its current text.
        PermissionActivity.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "获取天气信息需要地理位置权限，请在设置页面中授予权限", new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context
                        .LOCATION_SERVICE);


                // Either the fine or the coarse permission lets the provider calls below proceed.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission
                        (getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                        .PERMISSION_GRANTED) {
                    // Up to two weather loads can follow: one right away from the last known
                    // network fix, and one later when the single update arrives through
                    // locationListener.
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                    // getLastKnownLocation can return null; loadWeather then substitutes its
                    // default coordinates.
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    loadWeather(location);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }

    private void loadWeather(Location location) {


        // Fall back to a fixed default location when none is known
        if (location == null || (location.getLatitude() == 0 & location.getLongitude() == 0)) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(30.190723);
            location.setLongitude(120.197033);
        }

        // The query is latitude and longitude joined by a comma, for example
        // "30.190723,120.197033" when the fallback is used.
        run(WeatherApi.getWeather(location.getLatitude() + "," + location.getLongitude()), new HttpCallback<WeatherModel>() {
            @Override
            public void onSuccess(WeatherModel weatherInfo) {
                // Joins city, temperature with a degree sign, two spaces, the weather text, a bar
                // and the air quality on one line.
                weatherTextView.setText(weatherInfo.now.city + weatherInfo.now.temperature + "°" + "  " + weatherInfo.now.weather + "|" +
                        weatherInfo.now.air.quality);

            }

            // A failed request leaves the previous weather text in place.
            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });

    }

    class MainViewHolder extends BaseViewHolder {
        private LinearLayout recordLayout;
        private SmallCircleProgress circleProgress;
        private ImageView iconImageView;
        private TextView timeTextView, stateTextView;

        public MainViewHolder(View itemView) {
            super(itemView);
            recordLayout = findView(R.id.recordLinearLayout);
            circleProgress = findView(R.id.circleProgress);
            iconImageView = findView(R.id.defaultIconCircleImageView);
            timeTextView = findView(R.id.timeTextView);
            stateTextView = findView(R.id.stateTextView);

        }


    }


    /**
     * Signs the claim with the MD5 of the user id, today's live step count and the date string,
     * joined in that order, and sends the step count together with that sign.
     */
    public void claimReward() {
        int step = StepManager.getTodaySteps();

        String currentDate = sdf.format(System.currentTimeMillis());
        String userId;
        userId = UserPrefs.getUserId();

        // For example, user id "u1" with 8000 steps hashes "u18000" followed by the eight date
        // digits.
        String sign = Md5Utils.md5(userId + step + currentDate);
        run(SportsApi.receiveBeans(step, sign), new HttpCallback<ReceiveResultModel>() {
            @Override
            public void onSuccess(ReceiveResultModel model) {
                ToastUtils2.show("领取成功");
                // Refreshing after both outcomes re-reads receiveStatus, so the button state is
                // updated whether or not the claim went through.
                refreshData();
            }

            @Override
            public void onFailure(ServerResultCode result, String message) {
                refreshData();
                ToastUtils2.show("领取失败");
            }
        });
    }

    public void refreshData() {
        // Requests the week's course for the live step count, then updates the grid, the receive
        // button, the progress ring and the bean total from that one response.
        run(SportsApi.getCourse(StepManager.getTodaySteps()), new HttpCallback<SportsCourseModel>() {
            @Override
            public void onSuccess(SportsCourseModel model) {
                courseList = model.week.courses;
                targetSteps = model.targetSteps;
                adapter.notifyDataSetChanged();

                // Reset before the scan so an index from an earlier response is not kept; the loop
                // keeps the last entry flagged isToday.
                todayIndex = 0;
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).isToday) {
                        todayIndex = i;
                    }
                }

                receiveTextView.setText(model.receiveText);
                // The claim check uses today's steps from the server's course entry, not from
                // StepManager; an empty list counts as 0 steps.
                int todaySteps = courseList.isEmpty() ? 0 : courseList.get(todayIndex).steps;
                // There are three states. Status 0 with steps above the target enables claiming,
                // for example 6500 steps against a target of 6000. Status 0 at or below the target
                // disables the button. Any other status leaves the button enabled for sharing,
                // with its own text color and the sports_receive_bg background.
                if (model.receiveStatus == 0) {
                    if (todaySteps > targetSteps) {
                        canReceive = true;
                        receiveTextView.setEnabled(true);
                        receiveTextView.setTextColor(0xFFFFFFFF);
                        receiveTextView.setBackgroundResource(R.drawable.sports_receive_gray_bg);
                    } else {
                        canReceive = false;
                        receiveTextView.setEnabled(false);
                        receiveTextView.setTextColor(0xFFFFFFFF);
                        receiveTextView.setBackgroundResource(R.drawable.sports_receive_gray_bg);
                    }

                } else {
                    canReceive = false;
                    receiveTextView.setEnabled(true);
                    receiveTextView.setTextColor(0xFF427CD4);
                    receiveTextView.setBackgroundResource(R.drawable.sports_receive_bg);
                }

                receiveTextView.setText(model.receiveText);
                stepProgress.setUnit(model.unit);
                stepProgress.setUnitTwo(model.unitTwo);
                int step = StepManager.getTodaySteps();
                // The ring's maximum is the larger of the target and today's live steps, so the
                // value never exceeds the maximum. For example, a target of 6000 with 9000 steps
                // sets the maximum to 9000 and draws a full ring.
                stepProgress.setMaxValue(targetSteps > step ? targetSteps : step);
                stepProgress.setValue(step);


                // Stores the total for the share buttons, then shows it with the prefix unless the
                // server's text already contains that prefix.
                if (!TextUtils.isEmpty(String.valueOf(model.week.totalBeans))) {

                    ShareConstants.totalBeans = model.week.totalBeans;


                    if (String.valueOf(model.week.totalBeans).contains("累计健康豆")) {
                        setHighlightText(model.week.totalBeans + "个", healthyBeansTextView);

                    } else {
                        setHighlightText("累计健康豆:" + model.week.totalBeans + "个", healthyBeansTextView);
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode result, String message) {
                // A failure shows the server's message, and the fields and views keep their
                // previous values.
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * getItemCount fixes the grid at eight cells, which fill two rows at four columns: positions 0
     * to 6 are days from courseList, and position 7 opens the full record. Once courseList is
     * non-empty, the day cells need it to hold at least seven entries.
     */
    private class MainAdapter extends BaseAdapter2 {
        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((MainViewHolder) holder, position);
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.sports_item_main, parent,
                    false));
        }

        protected void bindItem(MainViewHolder holder, final int position) throws Throwable {
            super.onBindViewHolderSafe(holder, position);
            // The last cell opens the full record list
            if (7 == position) {
                holder.circleProgress.setVisibility(View.GONE);
                holder.iconImageView.setVisibility(View.VISIBLE);
                holder.iconImageView.setImageResource(R.drawable.sports_detailed);
                holder.timeTextView.setText("全部明细");
                holder.stateTextView.setVisibility(View.INVISIBLE);
            } else {
                holder.stateTextView.setVisibility(View.VISIBLE);

                if (!courseList.isEmpty()) {


                    // Past days get an earned or not-earned label depending on beans, the course's
                    // date and a progress ring.
                    if (position < todayIndex) {
                        if (courseList.get(position).beans == 0) {
                            holder.stateTextView.setText("未赚取");
                        } else {
                            holder.stateTextView.setText("已赚取");

                        }
                        holder.circleProgress.setVisibility(View.VISIBLE);
                        holder.iconImageView.setVisibility(View.GONE);

                        holder.timeTextView.setText(courseList.get(position).date);

                        if (courseList.get(position).beansRate != 0 && courseList.get(position).beans != 0) {
                            // The maximum is beans divided by beansRate so that the ring's filled
                            // share reflects beansRate. The guard above keeps both values
                            // non-zero, which avoids a zero divisor.
                            holder.circleProgress.setMaxValue(courseList.get(position).beans / courseList.get
                                    (position).beansRate);
                            holder.circleProgress.setValue(courseList.get(position).beans);
                            holder.circleProgress.setValueColor(0xFFFF6A93);
                        } else {
                            // Without data the ring is drawn empty against a maximum of 100, in
                            // the fallback color.
                            holder.circleProgress.setMaxValue(100);
                            holder.circleProgress.setValue(0);
                            holder.circleProgress.setValueColor(0xFF999999);
                        }

                    }
                    // 今天
                    else if (position == todayIndex) {

                        if (courseList.get(position).beans == 0) {
                            holder.stateTextView.setText("待赚取");
                        } else {
                            holder.stateTextView.setText("已赚取");

                        }

                        holder.circleProgress.setVisibility(View.VISIBLE);
                        // This color is replaced just below when the day has beans and a rate.
                        holder.circleProgress.setValueColor(0xFF111111);
                        holder.iconImageView.setVisibility(View.GONE);
                        holder.timeTextView.setText("今天");
                        if (courseList.get(position).beansRate != 0 && courseList.get(position).beans != 0) {
                            holder.circleProgress.setMaxValue(courseList.get(position).beans / courseList.get
                                    (position).beansRate);
                            holder.circleProgress.setValue(courseList.get(position).beans);
                            holder.circleProgress.setValueColor(0xFFFF6A93);
                        } else {
                            holder.circleProgress.setMaxValue(100);
                            holder.circleProgress.setValue(0);
                            holder.circleProgress.setValueColor(0xFF999999);
                        }

                    } else {
                        // Future days show the run icon instead of a ring and always get the
                        // still-to-earn label.
                        holder.circleProgress.setVisibility(View.GONE);
                        holder.iconImageView.setVisibility(View.VISIBLE);
                        holder.timeTextView.setText(courseList.get(position).date);
                        holder.stateTextView.setText("待赚取");
                        holder.iconImageView.setImageResource(R.drawable.sports_run);
                    }
                }

            }


            // The listener is set or cleared on every bind, because a recycled holder may still
            // carry the detail listener from position 7.
            if (position == 7) {

                holder.recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the week's detail with a second argument of 0 when data exists,
                        // and otherwise shows a no-data toast.
                        if (courseList.size() > 0) {
                            SportsHostActivity.start(getContext(), SevenDayRecordFragment.newInstance(courseList, 0));
                        } else {
                            ToastUtils2.show("暂无数据");
                        }
                    }
                });
            } else {
                holder.recordLayout.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return 8;
        }
    }

}

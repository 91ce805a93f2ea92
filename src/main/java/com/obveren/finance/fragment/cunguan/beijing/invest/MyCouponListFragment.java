/*
 * Shows a paged list of the user's coupons for the action type given at creation, with
 * pull-to-refresh, load-more and a loading, empty or error state view. loadCoupons is the single
 * fetch path: it is guarded by isLoading, also refreshes the coupon counts for infoListener, and
 * on success replaces or appends to coupons before notifying loadMoreHelper. The adapter renders
 * each coupon with bindCoupon and bindTips, and usable or locked coupons open CouponDetailFragment
 * on tap. reloadData, run when the fragment becomes visible or on the state view's retry, resets
 * paging and loads page 1.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.model.CouponCountModel;
import com.obveren.finance.api.model.CouponListModel;
import com.obveren.finance.api.model.MyCouponItemModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCouponListFragment extends AutoRefreshFragment {

    private View loadingView;
    private LoadingHelper stateView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreHelper;

    /**
     * Page the list currently holds; starts at 1, is overwritten with the page number the server
     * returns, and load-more requests the one after it.
     */
    private int pageIndex = 1;
    private int pageCount;
    /**
     * Items requested per page; also the divisor in pageCountOf.
     */
    private int pageSize = 10;
    /**
     * Checked before clearing the list on page 1; it starts false and reloadData sets it false
     * again.
     */
    private boolean loadingMore=false;
    /**
     * Set true when a request starts and false when it ends either way; onRefresh, onLoadMore and
     * loadCoupons skip starting a new request while it is true.
     */
    private boolean isLoading = false;
    /**
     * Read from the arguments in initViews and sent with every list request.
     */
    private String actionType;
    public static final String KEY_ACTION_TYPE = "actionType";
    /**
     * Backing list for the adapter; replaced with a fresh list in initViews and filled by each
     * successful load.
     */
    private List<MyCouponItemModel> coupons=new ArrayList<>();
    /**
     * Receives the counts from loadAccountInfo, which calls it without a null check, so it has to
     * be set before the first load completes.
     */
    private OnInfoLoadedListener infoListener;

    public static MyCouponListFragment newInstance(String actionType) {
        MyCouponListFragment fragment = new MyCouponListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ACTION_TYPE, actionType);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setInfoListener(OnInfoLoadedListener listener) {
        infoListener = listener;
    }

    /**
     * When the fragment turns visible after it has resumed, page 1 is reloaded; a hint arriving
     * before resume does nothing here, and the load in initViews covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            reloadData();
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates and initializes once per instance; a recreated view reuses rootView, so the
        // list and its paging state carry over.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.finance_bjcg_frg_mycoupon_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        loadingView =  findView(R.id.paying_loadingView);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running just stops the spinner. Otherwise load-more is
                // switched off and page 1 is requested; onSuccess re-enables it from the page
                // count.
                if (!isLoading) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    loadCoupons(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // Replaces the list from the field initializer; the adapter reads the field on every call,
        // so it sees this list.
        coupons=new ArrayList<>();

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Built after the adapter is attached; this is the object notified of data changes
        // throughout this class.
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View lastView) {
                if (!isLoading) {
                    // Requests the page after the current one unless a request is already running.
                    loadCoupons(pageIndex + 1);
                }
            }
        };

        // Must be read before the first loadCoupons call below, which sends it.
        actionType= (String) getArguments().get(KEY_ACTION_TYPE);

        // The state view's retry action reloads from page 1.
        stateView = LoadingHelper.create(loadingView, new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });

        stateView.showLoading();
        loadCoupons(pageIndex);
    }

    /**
     * Resets paging and both flags before loading page 1; because isLoading is forced to false,
     * the new request starts even if an earlier one is still in flight.
     */
    private void reloadData(){
        pageIndex = 1;
        loadMoreHelper.notifyDataSetChanged();
        loadingMore=false;
        isLoading = false;
        loadCoupons(pageIndex);
    }

    /**
     * The parameter shadows the field: it is only the page to request, and the field is later
     * updated from the server's answer. Each call that passes the guard also refreshes the counts
     * through loadAccountInfo.
     */
    private void loadCoupons(final int pageIndex) {

        if (!isLoading) {
            isLoading = true;
            // Shows the spinner for every load, including the first load and load-more, unless a
            // pull already shows it.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

            loadAccountInfo();

            run(CouponApi.getMyCouponList(actionType,pageIndex + "", pageSize + ""),
                    new HttpCallback<CouponListModel>() {
                        @Override public void onSuccess(CouponListModel data) {
                            isLoading = false;
                            refreshLayout.setRefreshing(false);
                            // An empty or missing page shows the empty message; coupons and the
                            // adapter keep their previous contents.
                            if (data == null || data.list == null || data.list.size() == 0) {
                                stateView.showMessage("您还没有相关卡券");
                            } else {
                                stateView.hide();

                                MyCouponListFragment.this.pageIndex = data.pageInfo.pageIndex;
                                // The list is cleared and scrolled to the top only when the server
                                // reports page 1, so a refresh replaces the items and later pages
                                // append to them.
                                if (!loadingMore && coupons != null && MyCouponListFragment.this.pageIndex == 1) {
                                    coupons.clear();
                                    recyclerView.getLayoutManager().scrollToPosition(0);
                                }
                                coupons.addAll(data.list);
                                loadMoreHelper.notifyDataSetChanged();
                                // Load-more stays on until the current page equals the page count
                                // from the total; with 25 items and a page size of 10 it turns off
                                // on page 3.
                                loadMoreHelper.setLoadMoreEnabled(MyCouponListFragment.this.pageIndex != pageCountOf(data.pageInfo.total));
                            }
                        }

                        // Any failure shows the error state and leaves the list as it was.
                        @Override public void onFailure(ServerResultCode code, String msg) {
                            isLoading = false;
                            refreshLayout.setRefreshing(false);
                           stateView.showError(code,msg);
                        }
                    });
        }
    }

    /**
     * Fetches usable, used, expired and locked counts and passes them on as strings in the order
     * usable, locked, used, expired; a failed request is ignored.
     */
    public void loadAccountInfo() {
        run(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountModel>() {
            @Override public void onSuccess(CouponCountModel data) {
                if (data != null) {
                    String couponCount=""+ data.usableCount;
                    String backCount=""+data.usedCount;
                    String expireCount=""+data.expireCount;
                    String redLockedCount=""+data.lockedCount;
                    infoListener.onInfoLoaded(couponCount,redLockedCount,backCount,expireCount);
                }
            }

            @Override public void onFailure(ServerResultCode code, String msg) {
            }
        });
    }

    /**
     * Field initializers run after super(itemView), so each view is looked up once when the holder
     * is created and reused across binds.
     */
    class CouponViewHolder extends BaseViewHolder {
       private View couponView = findView(R.id.mycoupon_item_view);
       private View coverView = findView(R.id.mycoupon_item_cover);
       private TextView moneySign = (TextView) findView(R.id.mycoupon_item_money_sign);
       private TextView money =(TextView) findView(R.id.mycoupon_item_money);
       private TextView numSign = (TextView) findView(R.id.mycoupon_item_num_sign);
       private TextView typeText = (TextView) findView(R.id.mycoupon_item_type);
       private TextView ruleUpText = (TextView) findView(R.id.mycoupon_item_rule_up);
       private LinearLayout ruleView = (LinearLayout) findView(R.id.mycoupon_item_rule_view);
       private TextView ruleDownText = (TextView) findView(R.id.mycoupon_item_rule_down);
       private TextView timeText = (TextView) findView(R.id.mycoupon_item_time);
       private TextView lastDateText = (TextView)findView(R.id.mycoupon_item_lastdate);
       private ImageView coverImage = (ImageView)findView(R.id.mycoupon_cover);
       private TextView lockedText = (TextView) findView(R.id.mycoupon_locked);
        public CouponViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Created with the fragment instance and attached in initViews; it binds from the coupons
     * field and reports its size as the item count.
     */
    private BaseAdapter2 adapter=new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            CouponViewHolder mHolder= (CouponViewHolder) holder;
            bindCoupon(mHolder,position);
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView= LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_mycoupon_item,parent,false);
            return new CouponViewHolder(itemView);
        }

        // Holders are recycled, so the card is made visible first and each branch sets the views
        // it uses. Value text follows couponType (0 and 4 as a rate, 1 as cash, 3 as free, others
        // hide the card). Status then sets the look: 1 (used) and 2 (expired) get a grey
        // background and a stamp; 0 (usable) and 3 (locked) get a type background, the days-left
        // label and a tap that opens CouponDetailFragment with this item.
        public void bindCoupon(final CouponViewHolder holder, final int position) {
            final MyCouponItemModel item=coupons.get(position);
            final int couponType=item.couponType;
            int validType=item.validType;
            final int status=item.status;
            holder.itemView.setVisibility(View.VISIBLE);
            if (couponType==0||couponType==4) {                  //加息券
               holder.moneySign.setVisibility(View.GONE);
                String rateValue=""+item.rateValue;
                int count=rateValue.length();
                // Font size by printed length: "9.5" (3 characters) gets 40dip, "10.5" (4
                // characters) gets 35dip.
                if (count<=3){
                    holder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
                }else if (count>=4){
                    holder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                if (couponType==4){
                    // Type 4 shows the rate truncated to an int, e.g. 2.9 shows as "2".
                    int value= (int) item.rateValue;
                    holder.money.setText(""+value);
                }else {
                    holder.money.setText(""+item.rateValue);
                }
                holder.numSign.setVisibility(View.VISIBLE);

            }else if (couponType==1){         //返现券
                holder.moneySign.setVisibility(View.VISIBLE);
                String cashBackAmt=""+item.cashBackAmt;
                int count=cashBackAmt.length();
                if (count<=3){
                    holder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
                }else if (count>=4){
                    holder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                holder.money.setText(""+item.cashBackAmt);
                holder.numSign.setVisibility(View.GONE);
            }else if (couponType==3){                   //免费提现券
                holder.moneySign.setVisibility(View.GONE);
                holder.numSign.setVisibility(View.GONE);
                holder.money.setText("免费");
                holder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
            }else {
               holder.itemView.setVisibility(View.GONE);
            }
            if (status==1){    //已使用
                holder.lastDateText.setVisibility(View.GONE);
                holder.lockedText.setVisibility(View.GONE);
                // Used cards stop taking taps on the cover.
                holder.coverView.setClickable(false);
                holder.couponView.setBackgroundResource(R.drawable.finance_trgrey);
            //设置使用标识
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setBackgroundResource(R.drawable.finance_trused);
            }
            if (status==2){    //已失效
                holder.lastDateText.setVisibility(View.GONE);
                holder.lockedText.setVisibility(View.GONE);
                // Expired cards stop taking taps on the cover.
                holder.coverView.setClickable(false);
                holder.couponView.setBackgroundResource(R.drawable.finance_trgrey);
                //设置使用标识
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setBackgroundResource(R.drawable.finance_trfailure);
            }
            if(status==0||status==3){                          //可用或锁定
                if (status==0){
                    holder.coverImage.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.GONE);
                    holder.coverView.setClickable(true);
                    holder.coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentHostActivity.startFragment(getActivity(),CouponDetailFragment.newInstance(item));
                        }
                    });
                }else if (status==3){//锁定
                    // Locked coupons hide the days-left label here, but the validDays block below
                    // can show it again, and the couponType block below replaces this background.
                    holder.lastDateText.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.VISIBLE);
                    holder.couponView.setBackgroundResource(R.drawable.finance_tr_transfer);
                    holder.coverView.setClickable(true);
                    holder.coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentHostActivity.startFragment(getActivity(),CouponDetailFragment.newInstance(item));
                        }
                    });
                }
                if (couponType==0){
                    holder.lastDateText.setTextColor(Color.parseColor("#e73228"));
                    holder.couponView.setBackgroundResource(R.drawable.finance_coupon_interest);
                }else if (couponType==1){
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.couponView.setBackgroundResource(R.drawable.finance_trcash_back);
                }else if (couponType==3){
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.couponView.setBackgroundResource(R.drawable.finance_trformalities);
                }else if (couponType==4){
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.couponView.setBackgroundResource(R.drawable.finance_tr_transfer);
                }else {
                    holder.itemView.setVisibility(View.GONE);
                }
                    // Over 7 hides the label, 4 to 7 shows the count, and 3, 2 and 1 show fixed
                    // texts. Zero or below leaves whatever a previous bind set on this recycled
                    // holder.
                    if (item.validDays>7){
                        holder.lastDateText.setVisibility(View.GONE);
                    }else if (3<item.validDays&&item.validDays<=7){
                        holder.lastDateText.setVisibility(View.VISIBLE);
                        holder.lastDateText.setText("(剩余" + item.validDays + "天)");
                    }else if (item.validDays==3){
                        holder.lastDateText.setVisibility(View.VISIBLE);
                        holder.lastDateText.setText("(后天到期)");
                    }else if (item.validDays==2){
                        holder.lastDateText.setVisibility(View.VISIBLE);
                        holder.lastDateText.setText("(明天到期)");
                    }else if (item.validDays==1){
                        holder.lastDateText.setVisibility(View.VISIBLE);
                        holder.lastDateText.setText("(今天到期)");
                    }
            }
            holder.typeText.setText(item.couponName);
            // Empty tips clear both rows, so a recycled holder does not keep another coupon's
            // rules.
            if (!TextUtils.isEmpty(item.tips)){
                    bindTips(holder,position);
            }else {
                holder.ruleView.setVisibility(View.INVISIBLE);
                holder.ruleUpText.setText("");
                holder.ruleDownText.setText("");
            }
            // validType 0 shows only the end date; any other value shows start "至" end.
            if (validType==0){          //只显示到期日
               holder.timeText.setText(formatDate(item.validTo));
            }else{                      //显示起止日期
               holder.timeText.setText(formatDate(item.validFrom)
                        +"至"+formatDate(item.validTo));
            }

        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    };

    /**
     * Splits the item's tips at "<br/>" into at most two rows. "A<br/>B<br/>C" shows A and B and
     * drops C; "A<br/>" hides the row container; text without a separator goes to the first row
     * with the container INVISIBLE. Returns the two pieces joined, or "" without a separator;
     * exceptions are reported and also yield "".
     */
    private String bindTips(CouponViewHolder holder,int position) {
        String ruleContent="";
        try {
            String content=coupons.get(position).tips;
            if(content.indexOf("<br/>")!=-1){

                holder.ruleView.setVisibility(View.VISIBLE);

                String first=content.substring(0,content.indexOf("<br/>")).trim();

               holder.ruleUpText.setText(first);

                String second=content.substring(content.indexOf("<br/>")+"<br/>".length(),content.length()).trim();

                if (TextUtils.isEmpty(second)){

                   holder.ruleView.setVisibility(View.INVISIBLE);

                }else {

                    if (second.indexOf("<br/>")!=-1){

                        second=second.substring(0,second.indexOf("<br/>"));
                    }
                    second=second.trim();

                   holder.ruleDownText.setText(second);

                }
                ruleContent=first+second;
            }else{
               holder.ruleView.setVisibility(View.INVISIBLE);

               holder.ruleUpText.setText(content);

            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return ruleContent;
    }

    /**
     * Ceiling division of the total by pageSize, stored in pageCount: 25 gives 2 + 1 = 3, 20 gives
     * 2, 0 gives 0.
     */
    private int pageCountOf(int count) {
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        return pageCount;
    }

    /**
     * Formats epoch milliseconds as yyyy.MM.dd in the device's default time zone and locale,
     * building a new formatter on each call.
     */
    private String formatDate(long time) {
        String formatTime="";
        Date date=new Date(time);
        SimpleDateFormat date1=new SimpleDateFormat("yyyy.MM.dd");
        formatTime=date1.format(date);
        return  formatTime;
    }

    /**
     * Receives the four counts as text, in the order usable, locked, used, expired as
     * loadAccountInfo passes them.
     */
    public interface OnInfoLoadedListener {
        void onInfoLoaded(String couponCount,String redLockedCount,String backCount,String expireCount);
    }
}

/*
 * Centered dialog listing four fixed invoice-rule texts, one per RecyclerView row, with a close
 * button that dismisses it. The constructor runs setupViews, which stores the context the adapter
 * later inflates rows with, fills ruleItems and wires up the list and button. The adapter reads
 * ruleItems by position for both the row count and the row text.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;
import com.obveren.shopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票规则说明
 */
public class BillRuleDialog extends Dialog implements View.OnClickListener {

    /**
     * Row source for BillRuleAdapter; its size is the item count.
     */
    private List<String> ruleItems = new ArrayList<>();

    private void setupViews(Context context) {

        // Must be stored before the adapter is attached, because onCreateViewHolder inflates rows
        // with this field.
        this.context = context;

        setContentView(R.layout.shopping_dialog_bill_rule);

        // Clearing first keeps a repeat call from appending the four rules twice.
        ruleItems.clear();

        ruleItems.add("1、开票范围\n" +
                "自营一般贸易商品可以开票，发票金额不能高于订单实际支付金额，使用优惠券支付的金额不开具发票；使用赠送的E卡购买商品不开具发票；用非赠送E卡购买自营一般贸易商品的订单可以开票，发票金额不能高于订单实际支付金额，使用优惠券支付的金额不开具发票；购买E卡不能开具开票；一般情况下一张订单只能开具一张发票，但是订单购买多个商品，且发票开具内容为明细，一张发票无法全部开具的情况下，可能是会分开开具成一张以上的发票的。具体以您的订单和实际收到的发票为准。商家发票由商家开具，请联系卖家客服咨询；");
        ruleItems.add("2、电子发票\n" +
                "电子发票属于普通发票，法律效力等同于纸质普票发票，可作为售后、维权、报销凭据；电子发票会在订单完成后48小时内开具并发至您的邮箱，您可在邮箱下载PDF格式电子发票和打印。");
        ruleItems.add("3、普通发票和增值税专用发票\n" +
                "在订单完成后3-5个工作日开具并寄出");
        ruleItems.add("4、退换发票\n" +
                "您在收到发票后如果发现因销售方原因所致票据抬头、内容或金额错误，ACME自营商品请在自开票日期起60日内联系ACME客服人员为您安排办理换发票事宜，往返快递费用由责任方承担。第三方卖家商品请联系卖家客服咨询。无问题发票更换：电子发票（个人抬头）不支持换开纸质发票（个人抬头）；电子发票（个人抬头）换开纸质发票（公司抬头）可在30天内换开，运费由买家承担；已开普通发票（个人抬头）换开增值税专用发票（公司抬头）可在发票开具的15天之内可以进行修改），运费由买家承担，请联系ACME客服为您处理；企业用户暂时不支持普票换开增票，请您下单时谨慎选择。已开电子发票的订单退货：如果是整个订单的商品退货，则无需退回电子发票，会直接将电子发票做冲红（原电子发票显示无效）处理；如果是同一订单的部分商品退货，则会将原电子发票做冲红处理，并对未发生退货的商品重新自动开具电子发票；如果对商品申请了换货处理，则原电子发票依然有效。");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.shopping_dialog_bill_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new BillRuleAdapter());

        findViewById(R.id.bill_rule_close).setOnClickListener(this);

    }

    private Context context;

    public BillRuleDialog(@NonNull Context context) {
        super(context, R.style.ShoppingDialogCenterTheme);
        setupViews(context);
    }

    /**
     * Only the close button has an action; other ids are ignored.
     */
    private void handleViewClick(int viewId) {
        if (viewId == R.id.bill_rule_close) {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // In test mode exceptions from click handling propagate; otherwise they are logged and the
        // click has no further effect.
        if (AppPrefs.isTestMode()) {
            handleViewClick(v.getId());
        } else {
            try {
                handleViewClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    class BillRuleHolder extends BaseViewHolder {

        public BillRuleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Java runs this field initializer after the super constructor returns, so findView
         * searches the item view passed in.
         */
        private TextView textView = (TextView) super.findView(R.id.bill_item_txt);

    }

    class BillRuleAdapter extends BaseAdapter2 {

        @Override
        public BillRuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BillRuleHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_bill_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ruleItems.size();
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // The cast holds because onCreateViewHolder only creates BillRuleHolder instances.
            bindItem((BillRuleHolder) holder, position);
        }

        protected void bindItem(BillRuleHolder holder, int position) throws Throwable {
            holder.textView.setText(ruleItems.get(position));
        }
    }
}

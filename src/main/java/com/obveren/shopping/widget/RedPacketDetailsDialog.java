/*
 * Bottom dialog listing a red packet's usage records. The title joins the coupon name and the int
 * amount, so it shows no decimals, e.g. "name ￥5". One inflated row per record shows its order
 * number and whichever of the used, returned and expiry times are set. A null or empty record list
 * shows the empty view and adds no rows.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CouponPacketList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 红包使用明细：每条记录的订单号、使用、退回、过期时间
 */
public class RedPacketDetailsDialog extends Dialog {

    public RedPacketDetailsDialog(@NonNull Context context, List<CouponPacketList.CouponRecord> records,
                                  int deductMoney, String couponName) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setContentView(R.layout.shopping_dialog_red_packet_details);
        ((TextView) findViewById(R.id.red_packet_details_title)).setText(couponName + " ￥" + deductMoney);
        findViewById(R.id.red_packet_details_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewGroup container = (ViewGroup) findViewById(R.id.red_packet_details_list);
        if (records == null || records.isEmpty()) {
            findViewById(R.id.red_packet_details_empty).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.red_packet_details_empty).setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (CouponPacketList.CouponRecord record : records) {
            // Inflating without attaching lets the container's layout params apply; addView below
            // then attaches the row.
            View item = inflater.inflate(R.layout.shopping_item_red_packet_record, container, false);
            ((TextView) item.findViewById(R.id.red_packet_record_tid)).setText("订单号：" + record.tid);
            StringBuilder time = new StringBuilder();
            // A time of zero or less counts as unset and its line is left out. A newline is added
            // only when text already exists, e.g. used and expiry times set give two lines and no
            // returned line.
            if (record.usedTime > 0) {
                time.append("使用时间：").append(format(record.usedTime));
            }
            if (record.cancelTime > 0) {
                time.append(time.length() > 0 ? "\n" : "").append("退回时间：").append(format(record.cancelTime));
            }
            if (record.expireTime > 0) {
                time.append(time.length() > 0 ? "\n" : "").append("过期时间：").append(format(record.expireTime));
            }
            ((TextView) item.findViewById(R.id.red_packet_record_time)).setText(time);
            container.addView(item);
        }
    }

    private static String format(long seconds) {
        // Times are seconds since the epoch, scaled to milliseconds and formatted in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(seconds * 1000L));
    }
}

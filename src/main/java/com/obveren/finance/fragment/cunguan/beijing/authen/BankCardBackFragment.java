/*
 * Shows the bank card that is still bound: the bank name, the card number cut to its last four
 * digits, and numbered steps for unbinding it, where the words for online customer service open a
 * chat when tapped. newInstance puts the model in the arguments bundle and initViews reads it
 * back. onCreateViewSafe inflates the layout only once and keeps it in rootView, so the spans and
 * texts are built a single time per fragment instance.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.EventRegistry;
import com.obveren.crm.CustomerServiceManager;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.base.AutoRefreshFragment;

/**
 * 北京存管未绑定银行卡详情
 */
public class BankCardBackFragment extends AutoRefreshFragment {
    /**
     * Key for the model in the arguments bundle; newInstance and initViews must use the same
     * string.
     */
    private static final String KEY_BANK_MODEL = "bankModel";

    /**
     * The model travels in the arguments rather than a field, so the framework can restore it when
     * it recreates the fragment.
     */
    public static BankCardBackFragment newInstance(FinancialBjcgUserAuthenInfoModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BANK_MODEL, model);
        BankCardBackFragment fragment = new BankCardBackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // When the view is reused from rootView, initViews is not run again, so views and spans
        // are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_back_card, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("", this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            FinancialBjcgUserAuthenInfoModel model = (FinancialBjcgUserAuthenInfoModel) bundle.getSerializable(KEY_BANK_MODEL);
            if (model != null) {
                setText(R.id.bankCard_bankName, model.bankName);
                // Keeps only the last four characters, e.g. "6222021234567890" (16 characters)
                // becomes subSequence(12, 16) = "7890"; an empty or null number, or one of four
                // characters or fewer, is shown as it is.
                if (!TextUtils.isEmpty(model.cardNo) && model.cardNo.length() > 4) {
                    setText(R.id.bankCard_bankNumber, model.cardNo.subSequence(model.cardNo.length() - 4, model.cardNo.length()));
                } else {
                    setText(R.id.bankCard_bankNumber, model.cardNo);
                }
            }
        }

        TextView tv = (TextView) findView(R.id.bankCardDes);
        SpannableStringBuilder builder = new SpannableStringBuilder("1、联系在线客服（服务时间9:00-21:00），提交相关信息；\n" +
                "2、请提供示例商城账户、姓名、身份证证号、原银行卡号、原银行卡预留手机号；\n" +
                "3、1-3个工作日内，将会有专人来电核实（请注意接听号码为0123-45678的电话，不接、拒接、核对错误将影响解绑）；\n" +
                "4、解绑成功后，您可以到当前页面绑定新的银行卡");
        // The span is placed by fixed offsets 4 to 8 below, so changing the text before the
        // customer service words means moving those offsets too.
        ClickableSpan costomerSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomerServiceManager.startChat2("", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span only gets this blue colour and none of the
                // default link styling such as the underline.
                ds.setColor(Color.parseColor("#27a1e5"));
            }
        };
        //“在线客服”四字可点击，打开客服会话
        builder.setSpan(costomerSpan, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps never reach the ClickableSpan and the text would only
        // be drawn coloured.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
    }
}

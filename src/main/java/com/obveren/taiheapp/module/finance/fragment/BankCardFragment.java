/*
 * Shows the user's bound bank card, or, when none is bound, an empty layout whose tap starts
 * AccountGate's real-name check. On creation it inflates the layout, binds views, shows the
 * loading state and requests the bound cards; the LoadingHelper's retry runs the same request. A
 * successful response hides the loader and fills in the first card, then builds the unbind
 * instructions with a clickable span that opens customer service chat.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.crm.CustomerServiceManager;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.request.BankCardApi;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.BankCardsQueryItemModel;
import com.obveren.taiheapp.model.BankCardsQueryModel;

public class BankCardFragment extends TitleBarFragment {

    private LoadingHelper loadingHelper;
    private LinearLayout emptyLayout;
    private LinearLayout bindLayout;
    private TextView bankNameText;
    private TextView bankTypeText;
    private TextView bankNumberText;
    /**
     * Holds the first card from the latest response; it is set only when at least one card comes
     * back.
     */
    private BankCardsQueryItemModel bankCard;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_back_card, null);
        setTitle("");
        setContent(contentView);
        bindViews(contentView);
        loadBankCards();
    }

    /**
     * Looks views up through findView rather than the passed parent, so the content must already
     * be set, which onActivityCreated does first.
     */
    private void bindViews(View parent) {
        // empty
        emptyLayout = (LinearLayout) findView(R.id.bankCard_layout_empty);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh LoadingDialog2 and hands it to
                // AccountGate.ensureRealNameVerified together with the activity and this fragment.
                AccountGate.ensureRealNameVerified(new LoadingDialog2(getActivity()), getActivity(), BankCardFragment.this);
            }
        });
        // bind
        bindLayout = (LinearLayout) findView(R.id.bankCard_layout_bind);
        bankNameText = (TextView) findView(R.id.bankCard_bankName);
        bankTypeText = (TextView) findView(R.id.bankCard_bankType);
        bankNumberText = (TextView) findView(R.id.bankCard_bankNumber);
        // loading
        loadingHelper = LoadingHelper.create(findView(R.id.bankCard_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadBankCards();
            }
        });
        // The spinner is shown here, before loadBankCards runs, so the request starts with loading
        // already visible.
        loadingHelper.showLoading();
    }

    private void loadBankCards() {
        BankCardApi.getBindBankCards(new HttpCallback<BankCardsQueryModel>() {
            @Override
            public void onSuccess(BankCardsQueryModel bankCardsQueryModel) {
                try {
                    // A null body is reported as NO_DATA rather than being passed on to
                    // showBankCard.
                    if (bankCardsQueryModel == null) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "");
                    } else {
                        // The loader is hidden before showBankCard runs, so if showBankCard
                        // throws, the catch below brings back the error state.
                        loadingHelper.hide();
                        showBankCard(bankCardsQueryModel);
                    }
                } catch (Exception ex) {
                    loadingHelper.showError(ServerResultCode.SERVER_DOWN, "服务器有点忙，请稍后再试");
                    ToastUtils2.show("服务器有点忙，请稍后再试");
                    Logger.error(ex);
                }
            }

            // The error view gets the fixed busy message, while the toast shows the server's own
            // msg.
            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingHelper.showError(code, "服务器有点忙，请稍后再试");
                ToastUtils2.show(msg);
            }
        });
    }

    private void showBankCard(BankCardsQueryModel bankCardsQueryModel) {
        // With no cards the method returns before touching visibility, so the empty and bind
        // layouts keep the visibility they already had.
        if (bankCardsQueryModel.getTotalRecode() == 0 || bankCardsQueryModel.getBankCards() == null
                || bankCardsQueryModel.getBankCards().isEmpty()) {
            return;
        }
        // Only the first card is shown, even if the response holds more.
        bankCard = bankCardsQueryModel.getBankCards().get(0);
        bankNameText.setText(bankCard.getBankName());
        bankTypeText.setText(bankCard.getBankCardType());
        bankNumberText.setText(bankCard.getBankCardId());

        bindLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        TextView lian = (TextView) findView(R.id.bankCardLianDes);
        SpannableStringBuilder style = new SpannableStringBuilder("1、联系在线客服（服务时间9:00-21:00），提交相关信息；\n2、请提供示例平台账户、姓名、身份证证号、原银行卡号、原银行卡预留手机号；\n3、1-3个工作日内，将会有专人来电核实（请注意接听号码为0000-00000的电话，不接、拒接、核对错误将影响解绑）；\n4、解绑成功后，您可以到当前页面绑定新的银行卡");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomerServiceManager.startChat2("", "");
            }

            // Overriding without calling super skips the default link colour and underline, so
            // only this colour is applied.
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setColor(Color.parseColor("#f25a2b"));
            }
        };
        // Offsets 4 to 8 cover the four characters "在线客服" in the first item, which are the only
        // clickable part of the text.
        style.setSpan(clickableSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan; without
        // it the span would not respond.
        lian.setMovementMethod(LinkMovementMethod.getInstance());
        lian.setText(style);
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static BankCardFragment newInstance() {
        return new BankCardFragment();
    }
}

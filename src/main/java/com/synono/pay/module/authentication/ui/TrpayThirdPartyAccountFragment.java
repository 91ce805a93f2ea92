/*
 * Collects a user's real name, ID number and bank card, checks the card against the server, and
 * then submits a real-name authentication. Each edit field's listener updates a boolean flag, and
 * initBotton turns those flags into the Next button's enabled state. Typing 15 or more card digits
 * starts a silent lookup through reqBankCode. Pressing Next re-checks the length and runs the same
 * lookup with showDialog set, and a successful lookup opens a confirmation dialog. Confirming
 * calls reqAuthentication, which submits the values saved in the fields and closes the activity on
 * success.
 */
package com.synono.pay.module.authentication.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.authentication.api.AuthenticationApi;
import com.synono.pay.module.authentication.model.BankCodeModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.ClearEditText;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * The String fields carry input from one step to the next, and the boolean flags record which
 * inputs are currently acceptable.
 */
public class TrpayThirdPartyAccountFragment extends SdkBaseFragment {
    private TextView titleTextView;
    private ClearEditText realNameEditText;
    private ClearEditText idNoEditText;
    private com.synono.pay.widget.IntervalAddTagEditText bankCardEditText;
    private ImageView bankIconImageView;
    private TextView bankNameTextView;
    private TextView errorReminderTextView;
    private Button nextButton;
    /**
     * realName and idNo are read from their fields only when Next is clicked, so the dialog and
     * the submission use the values captured at that click, not the live text.
     */
    private String realName;
    private String idNo;
    private String bankCard;
    /**
     * bankCode and bankCardType are set only by a successful bank lookup, and reqAuthentication
     * refuses to submit while either is empty.
     */
    private String bankCode;
    private String bankCardType;
    /**
     * All three flags start false, matching the disabled Next button set up in onViewCreated.
     */
    private boolean realNameSatisfy;
    private boolean idNoSatisfy;
    private boolean bankCardSatisfy;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // A view that was already inflated is returned as is, so the layout is inflated at most
        // once per fragment instance and any text typed into it is kept.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_trpay_third_party_account, container, false);
        }
        return rootView;
    }

    public static TrpayThirdPartyAccountFragment newInstance() {
        TrpayThirdPartyAccountFragment fragment = new TrpayThirdPartyAccountFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial focus goes to the title rather than to the first input field.
        titleTextView = f(R.id.titleTextView);
        titleTextView.requestFocus();

        realNameEditText = f(R.id.realNameEditText);
        idNoEditText = f(R.id.idNoEditText);
        bankCardEditText = f(R.id.bankCardEditText);
        bankIconImageView = f(R.id.bankIconImageView);
        bankNameTextView = f(R.id.bankNameTextView);
        errorReminderTextView = f(R.id.errorReminderTextView);

        nextButton = f(R.id.nextButton);
        nextButton.setOnClickListener(this);
        TextView explainTextView = f(R.id.explainTextView);

        // The button starts disabled with the matching background, because none of the three flags
        // is true yet.
        nextButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        nextButton.setEnabled(false);
        explainTextView.setHighlightColor(Color.parseColor("#27a1e5"));
        SpannableString sp = new SpannableString(" 1、为保障账户安全，目前只支持绑定一张银行卡，以保证资金同卡进出，建议绑定常用的银行卡。【支持银行列表】\n" +
                " 2、由于央行规定非Ⅰ类银行卡账户充值提现有金额限制，建议您绑定Ⅰ类银行卡。\n" +
                " 3、实名认证需要年满16周岁以上。\n" +
                " 4、连连实名认证过程中充值的金额，在认证完成后，充值金额进入第三方账户余额，账户余额可选择提现或者投资。\n" +
                " 5、所充值的资金如未投资，隔日才能申请提现。\n " +
                "6、如遇到问题，请联系客服热线 400-000-0000。");
        // "【支持银行列表】" link opens the supported bank list
        sp.setSpan(new Clickable(clickListener), 45, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span set just above uses fixed character offsets 45 to 52 into this text, so any
        // edit to the text before the bracketed label moves the link off that label.
        explainTextView.setText(sp);
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod, so without this
        // line the link would not respond.
        explainTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The Next handler saves name and ID, strips the spaces the card field inserts, and then
        // checks the digit count. For example, "6222 0212 3456 789" becomes 15 digits and goes on
        // to the lookup, while 14 or 20 digits only show a toast.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName = realNameEditText.getText().toString();
                idNo = idNoEditText.getText().toString();
                bankCard = bankCardEditText.getText().toString().replace(" ", "").trim();
                if (bankCard.length() < 15 || bankCard.length() > 19) {
                    ToastUtils2.show("银行卡号为15-19位数字，请重新输入");
                } else {
                    reqBankCode(bankCard, true);
                }
            }
        }, nextButton);

        // A name counts as valid as soon as it is non-empty. No format check happens here.
        realNameEditText.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void handleEditAction(String inner_text) {
                if (inner_text.length() > 0) {
                    realNameSatisfy = true;
                } else {
                    realNameSatisfy = false;
                }
                initBotton();
            }
        });
        // Runs on every card edit. From 15 digits up it marks the card acceptable and starts a
        // lookup without the dialog. Below 15 digits it hides the bank name and icon and keeps the
        // error text invisible.
        bankCardEditText.setAfterTextChangedListener(new com.synono.pay.widget.IntervalAddTagEditText.AfterTextChangedListener() {
            @Override
            public void handleEditAction(String addWhiteSpeSetext) {
                // The spaces are removed before the length check, so the digit count is not
                // inflated by spaces.
                String willReqBankCard = bankCardEditText.getText().toString().replace(" ", "").trim();
                if (willReqBankCard.length() >= 15) {
                    // The flag is set before the lookup returns, and the lookup's callback may
                    // clear it again.
                    bankCardSatisfy = true;
                    reqBankCode(willReqBankCard, false);
                } else {
                    bankCardSatisfy = false;
                    errorReminderTextView.setText("请输入正确的银行卡");
                    errorReminderTextView.setVisibility(View.INVISIBLE);
                    bankIconImageView.setVisibility(View.GONE);
                    bankNameTextView.setVisibility(View.GONE);
                }
                initBotton();
            }
        });
        // The IME action repeats the 15 to 19 digit check as a toast and refreshes the bank card
        // field. It does not start a lookup.
        bankCardEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                bankCard = bankCardEditText.getText().toString().replace(" ", "").trim();
                if (bankCard.length() < 15 || bankCard.length() > 19) {
                    ToastUtils2.show("银行卡号为15-19位数字，请重新输入");
                }
                initBotton();
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        // As with the name, a non-empty ID number is treated as valid.
        idNoEditText.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void handleEditAction(String inner_text) {
                if (inner_text.length() > 0) {
                    idNoSatisfy = true;
                } else {
                    idNoSatisfy = false;
                }
                initBotton();
            }
        });
    }

    /**
     * Enables Next only when all three flags are true, and keeps the background drawable in step
     * with the enabled state.
     */
    private void initBotton() {
        if (realNameSatisfy && idNoSatisfy && bankCardSatisfy) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.trpay_authentication_button_bg);
        } else {
            nextButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Picks the icon drawable for the bank code returned by the lookup. A code with no case leaves
     * whatever image was shown before.
     */
    private void setBankIcon(String bankCode) {
        switch (bankCode) {
            case "01020000":
                bankIconImageView.setImageResource(R.drawable.trpay_gongshang);
                break;
            case "01030000":
                bankIconImageView.setImageResource(R.drawable.trpay_nongye);
                break;
            case "01040000":
                bankIconImageView.setImageResource(R.drawable.trpay_zhongguo);
                break;
            case "01050000":
                bankIconImageView.setImageResource(R.drawable.trpay_jianshe);
                break;
            case "03080000":
                bankIconImageView.setImageResource(R.drawable.trpay_zhaoshang);
                break;
            case "03100000":
                bankIconImageView.setImageResource(R.drawable.trpay_pufa);
                break;
            case "03030000":
                bankIconImageView.setImageResource(R.drawable.trpay_guangda);
                break;
            case "03070000":
                bankIconImageView.setImageResource(R.drawable.trpay_pingan);
                break;
            case "03040000":
                bankIconImageView.setImageResource(R.drawable.trpay_huaxia);
                break;
            case "03090000":
                bankIconImageView.setImageResource(R.drawable.trpay_xingye);
                break;
            case "03020000":
                bankIconImageView.setImageResource(R.drawable.trpay_zhongxin);
                break;
            case "01000000":
                bankIconImageView.setImageResource(R.drawable.trpay_youzhen);
                break;
            case "03050000":
                bankIconImageView.setImageResource(R.drawable.trpay_minsheng);
                break;
            case "03060000":
                bankIconImageView.setImageResource(R.drawable.trpay_guangfa);
                break;
            case "03010000":
                bankIconImageView.setImageResource(R.drawable.trpay_jiaotong);
                break;
            case "04083329":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_ningbo);
                break;
            case "04123330":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_wenzhoushangyeyinhang);
                break;
            case "04202220":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_dalian);
                break;
            case "04233310":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_hangzhoushangye);
                break;
            case "04240001":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_nanjing);
                break;
            case "04354910":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_zhengzhoushangye);
                break;
            case "04504520":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_qingdaoshanghang);
                break;
            case "04512420":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_jilinshangye);
                break;
            case "04593450":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_taizhoushangye);
                break;
            case "05083000":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_jiangsu);
                break;
            case "05253450":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_zhejiangmintai);
                break;
            case "14055810":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_guangzhounongxinshe);
                break;
            case "14173900":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_fujiannongxinshe);
                break;
            case "14243000":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_jiangsunongxin);
                break;
            case "64135810":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_guangzhou);
                break;
            case "65012900":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_shanghainongshang);
                break;
            case "04031000":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_beijing);
                break;
            case "04012900":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_shanghai);
                break;
            case "03170000":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_bohai);
                break;
            case "03160000":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_zheshang);
                break;
            case "03131100":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_tianjingshangye);
                break;
            case "03114560":
                bankIconImageView.setImageResource(R.drawable.trpay_bank_hengfeng);
                break;
        }
    }

    /**
     * Asks the server about the card. showDialog is true only for the Next click, so lookups
     * started by typing update the bank display and flags but never open the dialog or show a
     * toast.
     */
    private void reqBankCode(String bankCard, final boolean showDialog) {
        AuthenticationApi.reqBankCode(bankCard, new Callback<BankCodeModel>() {
            @Override
            public void onSuccess(BankCodeModel response) {
                // On success the card is accepted, the bank's type and code are saved for
                // submission, and the bank name and icon are shown.
                bankCardSatisfy = true;
                bankCardType = response.bankCardType;
                bankCode = response.bankCode;
                initBotton();
                bankIconImageView.setVisibility(View.VISIBLE);
                bankNameTextView.setVisibility(View.VISIBLE);
                bankNameTextView.setText(response.bankName);
                errorReminderTextView.setVisibility(View.INVISIBLE);
                setBankIcon(response.bankCode);
                // The confirmation dialog opens only for an explicit submit, and only while the
                // activity window has focus.
                if (showDialog && getActivity().hasWindowFocus()) {
                    showDialog();
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                // On failure the server's message is shown inline, the card flag is cleared, and
                // Next is disabled again. The toast appears only when the lookup came from the
                // Next button.
                bankCardSatisfy = false;
                errorReminderTextView.setVisibility(View.VISIBLE);
                errorReminderTextView.setText(errMsg);
                bankIconImageView.setVisibility(View.GONE);
                bankNameTextView.setVisibility(View.GONE);
                if (showDialog) {
                    ToastUtils2.show(errMsg);
                }
                initBotton();
            }
        });
    }

    /**
     * Builds the confirmation dialog with the saved name and ID. Only confirm leads to submission;
     * cancel just closes the dialog.
     */
    private void showDialog() {
        AuthenticationConfirmDialog dialog = new AuthenticationConfirmDialog(getContext(), realName, idNo, new AuthenticationConfirmDialog.Listener() {
            @Override
            public void confirmClick() {
                reqAuthentication();
            }

            @Override
            public void cancelClick() {
            }
        });
        Window dialogWindow = dialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 70% of the screen width. For example, a 1080-pixel-wide display gives a
        // 756-pixel-wide dialog.
        lp.width = (int) (d.getWidth() * 0.7); // 宽度，按屏幕宽度的0.7倍
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The checks run in the order name, ID, card, then bank details, and the first empty value
     * stops submission with its own toast.
     */
    private void reqAuthentication() {
        if (TextUtils.isEmpty(realName)) {
            ToastUtils2.show("请先填写姓名");
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            ToastUtils2.show("请先填写身份证号码");
            return;
        }
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils2.show("请先填写银行卡号码");
            return;
        }
        if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(bankCardType)) {
            ToastUtils2.show("缺少银行卡信息");
            return;
        }

        // The loading dialog appears only after every check has passed. Both callbacks hide it, so
        // it is not left on screen.
        showLoadingDialog();
        AuthenticationApi.reqAuthentication(realName, idNo, bankCard, bankCode, bankCardType, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoadingDialog();
                ToastUtils2.show("实名认证成功");
                // On success the hosting activity is closed, which ends the whole authentication
                // screen.
                getActivity().finish();
            }

            @Override
            public void onFail(int code, String errMsg) {
                ToastUtils2.show(errMsg);
                hideLoadingDialog();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Styles and handles the bank-list link inside the explanation text.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * Opens the supported-bank list as a new fragment on the back stack, so Back returns to
         * this form with its input kept.
         */
        public void onClick(View v) {
            replaceFragmentNeedToStack(TrpaySupportedBankFragment.newInstance());
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // Sets the link colour to the same value used as the view's highlight colour, so the
            // link text and its pressed highlight match.
            p.setColor(Color.parseColor("#27a1e5"));
        }
    }
}

/*
 * Binds an electronic card from a number typed by the user, passed in as an argument or received
 * through a SCAN_CARD event. A typed or received number is stripped of spaces and must have 20 or
 * 22 characters. It then goes through a fixed chain: check that a payment password is set, query
 * the card for its denomination and type, show a confirmation dialog, and request the bind.
 * Without a payment password, a prompt is offered that opens SetPayPwdFragment. A successful bind
 * posts ECARD_REFRESH_LIST with the queried card type and leaves the screen.
 */
package com.synono.pay.module.cardbag.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.dialog.BindCardDeterminationDialog;
import com.synono.pay.module.cardbag.dialog.BindEcardDialog;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardMessageModel;
import com.synono.pay.module.qrcode.activity.QRCodeScanActivity;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.IntervalAddTagEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ToastUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import pay.tairan.com.sdk.R;

/**
 * 绑定E卡
 */
public class BindEcardFragment extends SdkBaseFragment {
    /**
     * Argument key for a card number to prefill and process immediately.
     */
    public static final String BUNDLE_KEY_ECARD_NO = "EcardNo";
    private ImageView scan;
    private IntervalAddTagEditText cardNoEditText;
    private Button bind;
    private String eCardPassword;
    private String ecardType;
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * An empty Bundle is still set, so getArguments() is non-null in onCreateViewSafe, and the
     * lookup there returns null and is skipped.
     */
    public static BindEcardFragment newInstance() {
        Bundle args = new Bundle();
        BindEcardFragment fragment = new BindEcardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BindEcardFragment newInstance(String ecardNo) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ECARD_NO, ecardNo);
        BindEcardFragment fragment = new BindEcardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The prompt is shown only while the activity window has focus; otherwise it is silently
     * dropped.
     */
    private void setQuestion(String title) {
        if (getActivity().hasWindowFocus()) {
            new BindEcardDialog(2, getActivity(), title, "", new BindEcardDialog.Listener() {
                @Override
                public void onCancelButtonClick() {
                    //取消
                }

                @Override
                public void onSureButtonClick() {
                    FragmentHostActivity.openFragment(getContext(), SetPayPwdFragment.newInstance());
                }
            }).show();
        }
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_bind_e_card, container, false);
            scan = f(R.id.scan);
            cardNoEditText = f(R.id.cardNo);
            bind = f(R.id.bind);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QRCodeScanActivity.class);
                    startActivity(intent);
                }
            }, scan);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are removed before the length check, so a 24-character entry grouped
                    // by five spaces counts as 20 and passes.
                    final String cardNo = cardNoEditText.getText().toString().replace(" ", "").trim();
                    if (cardNo.length() != 20 && cardNo.length() != 22) {
                        ToastUtils2.show("请输入20或22位卡密/卡号+卡密");
                    } else {
                        // The card is queried only after the server confirms a payment password
                        // exists.
                        AccountApi.getPwdStatus( new Callback<PwdStatusModel>() {
                            @Override
                            public void onSuccess(PwdStatusModel response) {
                                if (response.setPayPassword) {
                                    queryEcardInformation(cardNo);
                                } else {
                                    setQuestion("您还没有设置支付密码，请先设置");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String message) {
                                ToastUtils2.show(message);
                            }
                        });
                    }
                }
            }, bind);

            //接收传入的卡号参数
            String eCardNO = getArguments().getString(BUNDLE_KEY_ECARD_NO);
            // A prefilled number runs the same flow as a scan result.
            if (!TextUtils.isEmpty(eCardNO)) {
                onReceiveResult(eCardNO);
            }
        }
        return rootView;
    }

    /**
     * 当收到扫码的结果时调用，
     *
     * @param result 扫码的结果
     */
    @Action(value = Actions.SCAN_CARD)
    public void onReceiveResult(String result) {
        // The field is filled even when the number has an invalid length, but the bind flow starts
        // automatically only for 20 or 22 characters, with no toast otherwise.
        if (!TextUtils.isEmpty(result)) {
            cardNoEditText.setText(result);
            cardNoEditText.setSelection(cardNoEditText.getText().length());
            final String cardNo = result.replace(" ", "").trim();
            eCardPassword = cardNo;
            if (cardNo.length() == 20 || cardNo.length() == 22) {
                AccountApi.getPwdStatus( new Callback<PwdStatusModel>() {
                    @Override
                    public void onSuccess(PwdStatusModel response) {
                        if (response.setPayPassword) {
                            queryEcardInformation(eCardPassword);
                        } else {
                            setQuestion("您还没有设置支付密码，请先设置");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        ToastUtils2.show(message);
                    }
                });
            }
        }
    }


    /**
     * 先对 E 卡的信息进行查询,用于显示在弹出来的框中
     */
    private void queryEcardInformation(final String cardNo) {
        EcardCenterApi.queryEcardMessage(cardNo, new Callback<EcardMessageModel>() {
            @Override
            public void onSuccess(EcardMessageModel response) {
                //金额格式化（#0.00）
                DecimalFormat format = new DecimalFormat("#0.00");
                // The denomination is shown with two decimals, for example 100 as "100.00".
                String ecardValue = String.valueOf(format.format(response.ecardDenomination));
                sureBindEvard(ecardValue, cardNo,response.ecardType);
                // bindEcard reads this field later, when the user confirms the dialog, to tag the
                // refresh event.
                ecardType = response.ecardType; //将卡片类型存到成员变量中，绑卡成功后使用
            }

            @Override
            public void onFail(int errorCode, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * 对绑定 E 卡进行请求
     *
     * @param cardNo 卡号
     */
    private void bindEcard(String cardNo) {
        EcardCenterApi.requestBindEcard(cardNo, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils2.show("绑卡成功");
                // The event carries the card type from the last query, then onBackPressed leaves
                // this screen.
                EventBus.getInstance().post(Actions.ECARD_REFRESH_LIST,ecardType); //绑卡成功后发出通知
                getActivity().onBackPressed();
            }
            @Override
            public void onFail(int errorCode, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * 显示 E卡的面值，对其进行 确认绑卡得操作 弹出框
     *
     * @param name 面值
     */
    private void sureBindEvard(String name, final String cardNo,String cardType) {
        final BindCardDeterminationDialog dialog = new BindCardDeterminationDialog(getActivity(),name,cardType, new BindCardDeterminationDialog.Listener() {
            @Override
            public void onCancelButtonClick() {
                //取消
            }
            @Override
            public void onSureButtonClick() {
                bindEcard(cardNo);
            }
        });
        dialog.show();
        // The window is read after show(), and its alpha is set to 1.0f so the dialog is fully
        // opaque.
        Window window = dialog.getWindow(); //获取对话框窗口
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
    }
}

/*
 * Shows the available balances for two e-card types, ECARD_RECHARGE and ECARD_ACTIVITY, along with
 * a banner for the frozen amount and entry points for details, sending red packets, auctions,
 * binding a card and a help page. onViewCreated binds the views and click handlers, then asks for
 * the frozen amount. onResume starts five independent requests whose callbacks update the views
 * and the redOpen and auctionEcardModel fields. The click handlers read those fields later. Two
 * event-bus actions reload the balances: a thaw reloads after a delay, and ECARD_REFRESH_LIST
 * reloads with the type it is given.
 */
package com.synono.pay.module.redpackets.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.dialog.FreezeEcardDialog;
import com.synono.pay.module.cardbag.fragment.BindEcardFragment;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.cardbag.model.ecardcenter.FreezeEcardListModel;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.AuctionEcardModel;
import com.synono.pay.module.redpackets.ui.model.EcardPayModle;
import com.synono.pay.module.redpackets.ui.model.WaitNumModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.NumberAnimTextView;
import com.obveren.core.eventbus.Action;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

public class TrpayAvailableEcardFragment extends SdkBaseFragment {
    /**
     * Written only by askingRedEnvelopes. It stays false until that request succeeds, so both
     * hand-out buttons show the not-supported toast until then.
     */
    private boolean redOpen; //红包是否开启
    private NumberAnimTextView rechargeableAmountTextView;
    private TextView rechargeableViewDetailsTextView;
    private TextView rechargeableHandOutRedEnvelopesTextView;
    private TextView rechargeableGoToTheAuctionTextView;
    private NumberAnimTextView amountTextView;
    private TextView viewDetailsTextView;
    private TextView handOutRedEnvelopesTextView;
    private TextView goToTheAuctionTextView;
    private Button btnAddEcardButton;
    private TextView explain;
    private LinearLayout thawEcardLinearLayout; //解冻e卡布局
    private LinearLayout rechargeableLinearLayout; //充值活动e卡布局
    private LinearLayout ecardLinearLayout; //平台e卡布局
    private TextView thawEcardAmount;
    /**
     * Null until auctionEcard succeeds. Both auction clicks check for null and fall back to
     * goToAuction(null, null).
     */
    private AuctionEcardModel auctionEcardModel; //拍卖e卡model
    private ImageView redImageView; // 红包图标

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance, and later calls return the same
        // hierarchy.
        if (rootView == null)
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_available_ecard, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rechargeableAmountTextView = f(R.id.rechargeableAmountTextView);
        rechargeableViewDetailsTextView = f(R.id.rechargeableViewDetailsTextView);
        rechargeableHandOutRedEnvelopesTextView = f(R.id.rechargeableHandOutRedEnvelopesTextView);
        rechargeableGoToTheAuctionTextView = f(R.id.rechargeableGoToTheAuctionTextView);
        amountTextView = f(R.id.amountTextView);
        viewDetailsTextView = f(R.id.viewDetailsTextView);
        handOutRedEnvelopesTextView = f(R.id.handOutRedEnvelopesTextView);
        goToTheAuctionTextView = f(R.id.goToTheAuctionTextView);
        btnAddEcardButton = f(R.id.btnAddEcardButton);
        explain = f(R.id.explain);
        thawEcardLinearLayout = f(R.id.thawEcardLinearLayout);
        rechargeableLinearLayout = f(R.id.rechargeableLinearLayout);
        ecardLinearLayout = f(R.id.ecardLinearLayout);
        thawEcardAmount = f(R.id.thawEcardAmount);

        //解冻e卡金额
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                EcardCenterApi.requestNewFreezeEcardList(new Callback<FreezeEcardListModel>() {
                    @Override
                    public void onSuccess(FreezeEcardListModel data) {
                        hideLoadingDialog();
                        // data is dereferenced without a null check.
                        if (data.freezeAmount > 0) {
                            new FreezeEcardDialog(getContext(), new Callback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    getFreezeAmount();
                                }

                                @Override
                                public void onFail(int status, String message) {
                                }
                            }).show();
                        } else {
                            thawEcardLinearLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int status, String message) {
                        hideLoadingDialog();
                        ToastUtils2.show(message);
                    }
                });
            }
        }, R.id.thawEcardLinearLayout);

        //前往竞拍
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (auctionEcardModel == null) {
                    goToAuction(null, null);
                    return;
                }
                // The platform-card link uses the activity switch and URL, while the recharge-card
                // handler below uses the recharge pair.
                goToAuction(auctionEcardModel.activityPm, auctionEcardModel.activityUrl);
            }
        }, R.id.goToTheAuctionTextView);

        //充值e卡前往竞拍
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (auctionEcardModel == null) {
                    goToAuction(null, null);
                    return;
                }
                goToAuction(auctionEcardModel.rechargePm, auctionEcardModel.rechargeUrl);
            }
        }, R.id.rechargeableGoToTheAuctionTextView);

        //查看充值活动e卡明细
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type string sent here matches the ecardType values that the balance loops
                // compare against.
                replaceFragmentNeedToBack(TrpayEcardDetailsFragment.newInstance("ECARD_RECHARGE"));
            }
        }, R.id.rechargeableViewDetailsTextView);

        //查看平台e卡明细
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragmentNeedToBack(TrpayEcardDetailsFragment.newInstance("ECARD_ACTIVITY"));
            }
        }, R.id.viewDetailsTextView);

        //发平台e卡红包
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redOpen reflects the last successful askingRedEnvelopes call made from onResume.
                if (redOpen) {
                    FragmentHostActivity.openFragment(getContext(), TrpayEcardRedFragment.newInstance("ECARD_ACTIVITY"));
                } else {
                    ToastUtils2.show("该功能暂不支持，敬请期待。");
                }
            }
        }, R.id.handOutRedEnvelopesTextView);

        //发充值e卡红包
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redOpen) {
                    FragmentHostActivity.openFragment(getContext(), TrpayEcardRedFragment.newInstance("ECARD_RECHARGE"));
                } else {
                    ToastUtils2.show("该功能暂不支持，敬请期待。");
                }
            }
        }, R.id.rechargeableHandOutRedEnvelopesTextView);

        //e卡介绍
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrpayWebService.openLink(getContext(), "e卡使用说明", "https://pay.example/fund_h5/#/ecard/intro");
            }
        }, R.id.explain);

        //调用添加e卡
        btnAddEcardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragmentNeedToBack(BindEcardFragment.newInstance());
            }
        });

        //查看可领红包
        redImageView = f(R.id.redImageView);
        redImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, 0) turns off the transition animation when the new
                // activity opens.
                startActivity(TrpayEcardRedActivity.newIntent(getContext()));
                getActivity().overridePendingTransition(0, 0);
            }
        });
        // onResume also calls getFreezeAmount, so on first display the frozen amount is requested
        // twice.
        getFreezeAmount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These five calls do not wait for one another, and their callbacks may arrive in any
        // order. Only requestEcardList shows a loading dialog.
        getFreezeAmount();
        requestAmountRedPackets();
        requestEcardList();
        askingRedEnvelopes();
        auctionEcard();
    }

    public static TrpayAvailableEcardFragment newInstance() {
        return new TrpayAvailableEcardFragment();
    }

    /**
     * pm为on时打开url，否则提示暂不支持
     */
    private void goToAuction(String pm, String url) {
        // A null or empty pm, or any value other than "on", shows the toast. For example, pm "off"
        // shows the toast, and pm "on" with an empty url does nothing at all.
        if (!TextUtils.isEmpty(pm)) {
            if ("on".equals(pm)) {
                if (!TextUtils.isEmpty(url))
                    TrpayWebService.openLink(getContext(), url);
            } else {
                ToastUtils2.show("该功能暂不支持，敬请期待。");
            }
        } else {
            ToastUtils2.show("该功能暂不支持，敬请期待。");
        }
    }


    @Action(value = Actions.THAWECARD)
    public void onThawEcardRefresh() {
        // The reload is posted on a view, so it runs on the UI thread after 1000 ms.
        rechargeableAmountTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestEcardList();
            }
        }, 1000);
    }

    /**
     * 拍卖e卡
     */
    public void auctionEcard() {
        // On failure, auctionEcardModel and the colours keep their previous values. Before the
        // first success, the model is still null.
        EcardCenterApi.auctionEcard(new Callback<AuctionEcardModel>() {
            @Override
            public void onSuccess(AuctionEcardModel data) {
                auctionEcardModel = data;
                // "on" gives each link its own highlight colour. Any other value, including null,
                // gives 0xFF999999, the same colour used for every off state in this class.
                if ("on".equals(auctionEcardModel.rechargePm)) {
                    rechargeableGoToTheAuctionTextView.setTextColor(0xFF20a9f2);
                } else {
                    rechargeableGoToTheAuctionTextView.setTextColor(0xFF999999);
                }
                if ("on".equals(auctionEcardModel.activityPm)) {
                    goToTheAuctionTextView.setTextColor(0xFF11c4b2);
                } else {
                    goToTheAuctionTextView.setTextColor(0xFF999999);
                }
            }

            @Override
            public void onFail(int status, String message) {
            }
        });
    }

    private void askingRedEnvelopes() {
        EcardCenterApi.askingRedEnvelopes(new Callback<EcardPayModle>() {
            @Override
            public void onSuccess(EcardPayModle data) {
                // Any value other than "on", including null, disables both buttons. A failed
                // request leaves redOpen and the colours as they were.
                if ("on".equals(data.redpacket)) {
                    redOpen = true;
                    rechargeableHandOutRedEnvelopesTextView.setTextColor(0xFF20a9f2);
                    handOutRedEnvelopesTextView.setTextColor(0xFF11c4b2);
                }else {
                    redOpen = false;
                    rechargeableHandOutRedEnvelopesTextView.setTextColor(0xFF999999);
                    handOutRedEnvelopesTextView.setTextColor(0xFF999999);
                }
            }

            @Override
            public void onFail(int status, String message) {
            }
        });
    }

    private void requestAmountRedPackets() {
        RedPacketApi.requestAmountRedPackets(new Callback<WaitNumModel>() {
            @Override
            public void onSuccess(WaitNumModel data) {
                // The icon shows only when waitNum is positive, so a value of zero or below hides
                // it.
                redImageView.setVisibility(data.waitNum > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    private void getFreezeAmount() {
        EcardCenterApi.requestNewFreezeEcardList(new Callback<FreezeEcardListModel>() {
            @Override
            public void onSuccess(FreezeEcardListModel data) {
                if (data.freezeAmount > 0) {
                    thawEcardLinearLayout.setVisibility(View.VISIBLE);
                    // freezeAmount is appended as it is, without the MoneyUtil formatting used for
                    // the balances.
                    thawEcardAmount.setText("e卡余额不够用？可解冻总额" + data.freezeAmount);
                } else {
                    thawEcardLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    @Action(value = Actions.ECARD_REFRESH_LIST)
    public void onEcardValidRefresh(final String type) {
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel data) {
                if (data == null) {
                    rechargeableAmountTextView.setText("0.00");
                    amountTextView.setText("0.00");
                } else {
                    if ("ECARD_RECHARGE".equals(type)) {
                        // If the list holds several entries of the same type, the last one wins,
                        // because each match overwrites the view.
                        for (int i = 0; i < data.list.size(); i++) {
                            if ("ECARD_RECHARGE".equals(data.list.get(i).ecardType))
                                rechargeableAmountTextView.setNumberString("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                            if ("ECARD_ACTIVITY".equals(data.list.get(i).ecardType))
                                amountTextView.setText("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                        }
                    } else {
                        for (int i = 0; i < data.list.size(); i++) {
                            if ("ECARD_RECHARGE".equals(data.list.get(i).ecardType))
                                rechargeableAmountTextView.setText("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                            if ("ECARD_ACTIVITY".equals(data.list.get(i).ecardType))
                                amountTextView.setNumberString("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                        }
                    }
                }
            }

            @Override
            public void onFail(int status, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    private void requestEcardList() {
        // The loading dialog is hidden in both callbacks. A null response leaves the previous
        // amounts on screen, unlike onEcardValidRefresh, which resets them to "0.00".
        showLoadingDialog();
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel data) {
                hideLoadingDialog();
                if (data != null) {
                    for (int i = 0; i < data.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(data.list.get(i).ecardType))
                            rechargeableAmountTextView.setText("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                        if ("ECARD_ACTIVITY".equals(data.list.get(i).ecardType))
                            amountTextView.setText("" + MoneyUtil.getDefStr(data.list.get(i).usableAmount));
                    }
                }
            }

            @Override
            public void onFail(int status, String message) {
                hideLoadingDialog();
                ToastUtils2.show(message);
            }
        });
    }

}

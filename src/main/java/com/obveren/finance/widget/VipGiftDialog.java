/*
 * Shows a membership gift popup whose text and background depend on giftInfo.popType. Close
 * reports to the server through PopupApi.close and then dismisses. Get claims the gift through
 * PopupApi.getGift, stores the result in giftModel, swaps the get button for the see button and
 * shows a success banner for two seconds. See opens giftModel.appUrl, or just dismisses for
 * TYPE_VIP. All requests share one LoadingDialog2. show is skipped while the session is paused or
 * while another dialog is showing.
 */
package com.obveren.finance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.constants.SessionConfig;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.PopupApi;
import com.obveren.finance.api.model.PopupInfo;
import com.obveren.finance.api.model.UserLevelPopup;

public class VipGiftDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These are compared with giftInfo.popType, and popType is also sent to the server in both
     * requests. A type matching none of them keeps the layout's default text and image.
     */
    public static final int TYPE_BIRTHDAY = 2;
    public static final int TYPE_UPGRADE = 3;
    public static final int TYPE_VIP = 4;
    public static final int TYPE_VIP_GIFT = 5;

    private UserLevelPopup giftInfo;

    /**
     * Filled only by a successful getGift response; the see handler takes the link from it.
     */
    private PopupInfo giftModel;
    private Context context;
    private View getView;
    private View seeView;
    private TextView descText;
    private View successView;
    private LoadingDialog2 loadingDialog;

    public VipGiftDialog(Context context, UserLevelPopup giftInfo) {
        super(context, R.style.FinanceDialogTransletTheme);
        // The popup cannot be cancelled, so it closes only through its own buttons, and the close
        // path first reports to the server.
        setCancelable(false);
        this.context = context;
        this.giftInfo = giftInfo;
        setContentView(LayoutInflater.from(context).inflate(R.layout.finance_vip_gift, null));
        successView = findViewById(R.id.dialogVipGiftSuccess);
        getView = findViewById(R.id.dialogVipGiftGet);
        seeView = findViewById(R.id.dialogVipGiftSee);
        descText = (TextView) findViewById(R.id.dialogVipGiftDes);
        ImageView bgView = (ImageView) findViewById(R.id.dialogVipGiftBg);
        findViewById(R.id.dialogVipGiftClose).setOnClickListener(this);

        getView.setOnClickListener(this);
        seeView.setOnClickListener(this);
        if (TYPE_BIRTHDAY == giftInfo.popType) {
            descText.setText("小泰为您精心准备了生日礼包\n恭祝生日快乐！");
            bgView.setImageResource(R.drawable.finance_vip_gift_birthday);
        } else if (TYPE_UPGRADE == giftInfo.popType) {
            descText.setText("" + giftInfo.levelName
                    + "");
            bgView.setImageResource(R.drawable.finance_vip_gift_upgrade);
        } else if (TYPE_VIP == giftInfo.popType) {
            descText.setText(giftInfo.levelName + "您有一份专属礼包待领取");
            bgView.setImageResource(R.drawable.finance_vip_gift_vip);
            // TYPE_VIP shows the see button instead of get, and its see tap only dismisses.
            getView.setVisibility(View.GONE);
            seeView.setVisibility(View.VISIBLE);
            ((TextView) seeView).setText("");
        }else if (TYPE_VIP_GIFT == giftInfo.popType) {
            descText.setText(giftInfo.levelName + "您有一份专属礼包待领取");
            bgView.setImageResource(R.drawable.finance_vip_gift_vip);
        }

        // One loading dialog is reused for every request this popup makes.
        loadingDialog = new LoadingDialog2(context);
    }

    @Override
    public void show() {
        try {
            // While the session is paused the popup returns without showing.
            if (SessionConfig.paused) {
                return;
            }

            // currentDialog comes from BaseDialog. Every branch here returns, so any other dialog
            // that is showing blocks this one, whatever its type.
            if (currentDialog != null && currentDialog.isShowing()) {
                if (currentDialog instanceof VipGiftDialog) {
                    return;
                } else if (currentDialog instanceof AuthenGuideDialog
                        || currentDialog instanceof AuthDataMigrationDialog) {
                    return;
                } else if (currentDialog instanceof VipGuideDialog) {
                    return;
                }
                return;
            }
            super.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.dialogVipGiftClose == id) { // 关闭
            // The popup closes only after the server confirms. On failure it stays open and shows
            // a toast.
            loadingDialog.show();
            HttpManager.execute(PopupApi.close(giftInfo.popType),
                    new HttpCallback<EmptyResponse>() {
                        @Override
                        public void onSuccess(EmptyResponse response) {
                            loadingDialog.dismiss();
                            VipGiftDialog.this.dismiss();
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String des) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(des);
                        }
                    });
        } else if (R.id.dialogVipGiftGet == id) { // 让用户点击领取
            loadingDialog.show();
            HttpManager.execute(PopupApi.getGift(giftInfo.popType, giftInfo.userEid),
                    new HttpCallback<PopupInfo>() {
                        @Override
                        public void onSuccess(PopupInfo response) {
                            loadingDialog.dismiss();
                            // A null body leaves the get button in place, so the user can try
                            // again.
                            if (null == response) {
                                ToastUtils2.show("服务器有点忙,请稍后再试");
                            } else {
                                giftModel = response;
                                getView.setVisibility(View.GONE);
                                seeView.setVisibility(View.VISIBLE);
                                successView.setVisibility(View.VISIBLE);
                                descText.setText("领取成功，请至“我的卡券”查看");
                                // Only the banner hides after 2000 ms; the see button stays for
                                // the user.
                                successView.postDelayed(new SafeRunnable() {
                                    @Override
                                    public void runWithExceptionCaught() throws Exception {
                                        successView.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String des) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(des);
                        }
                    });
        } else if (R.id.dialogVipGiftSee == id) { // 查看
            // 4 is the value of TYPE_VIP.
            if(4 == giftInfo.popType) {
                dismiss();
                return;
            }
            // An empty appUrl does nothing and leaves the popup open.
            if (!TextUtils.isEmpty(giftModel.appUrl)) {
                UrlRouter.open(context, giftModel.appUrl);
                dismiss();
            }
        }
    }
}

/*
 * Shows the signed-in user's invitation page and lets them share their invite link. When the page
 * opens, it starts two independent server requests. loadInviteInfo fills in the avatar, the login
 * name and a QR code of the invite URL, drawing the code on a worker thread only when no cached
 * PNG exists. prepareShare fetches the invite link and builds the shared ShareAction and
 * inviteUrl. The share buttons use these later, so a tap can only share once that request has
 * succeeded.
 */
package com.obveren.taiheapp.module.finance.fragment.invite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.CustomShareActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.InviteModel;
import com.obveren.taiheapp.model.InviteUserRewardsModel;
import com.obveren.taiheapp.module.finance.api.InviteApi;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ViewInjector;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InviteFriendsFragment extends TitleBarFragment implements View.OnClickListener {
    public static final String ARG_URL="url";
    /**
     * Title and description sent with every shared link, both through the share SDK and to
     * CustomShareActivity.
     */
    private static final String INVITE_TITLE="你的好友邀请你领取悦享汇1000元新人专享礼";
    private static final String INVITE_DESCRIPTION="悦享汇·一站式品质生活综合服务平台，全球好货、低价拼团，100多万用户的安心选择！";

    //====views===========
    @BindView(id = R.id.invitingFrd_tel)
    private TextView phoneText;
    @BindView(id = R.id.invitingFrd_code)
    private ImageView codeImage;
    @BindView(id = R.id.invitingFrd_icon_code)
    private ImageView iconCodeImage;
    @BindView(id = R.id.invitingFrd_weichat)
    private FrameLayout weChatButton;
    @BindView(id = R.id.invitingFrd_pengyouquan)
    private FrameLayout momentsButton;
    @BindView(id = R.id.invitingFrd_qq)
    private FrameLayout qqButton;
    @BindView(id = R.id.invitingFrd_more_btn)
    private TextView moreButton;

    /**
     * Controls the loading, error and retry overlay; the retry action reruns loadInviteInfo only,
     * not prepareShare.
     */
    private LoadingHelper loadingHelper;

    //share
    private ShareAction shareAction;

    /**
     * Path of the cached QR image, which the worker thread also writes to.
     */
    private String qrCodePath;

    /**
     * Created with the fragment, so it runs on the thread that built the fragment; it carries the
     * bitmap drawn on the worker thread back before it is put into the ImageView.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;

            codeImage.setImageBitmap(bitmap);
        }
    };
    /**
     * Only errors are handled, by logging the stack trace; start, result and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.error("", Log.getStackTraceString(throwable));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Stays null until prepareShare succeeds, so the "more" button can pass null to
     * CustomShareActivity before then.
     */
    private String inviteUrl;

    public static InviteFriendsFragment newInstance() {
        return new InviteFriendsFragment();
    }

    /**
     * Stores the URL under ARG_URL in the fragment arguments.
     */
    public static InviteFriendsFragment newInstanceWithUrl(String url){
        Bundle args=new Bundle();
        args.putString(ARG_URL,url);
        InviteFriendsFragment fragment=new InviteFriendsFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout is inflated with no parent and then handed to the title bar base class
        // through setContent.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_invitefriends, null);
        setTitle("邀请好友");
        setContent(view);

        // Binds the @BindView fields. This must run before the listeners below are attached, or
        // those fields are still null.
        ViewInjector.inject(getView(), this);

        weChatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // On retry the helper calls loadInviteInfo again, which repeats the rewards request and
        // the QR step.
        loadingHelper=LoadingHelper.create(view.findViewById(R.id.invitingFrd_loadingView), new Runnable() {
            @Override
            public void run() {
                loadInviteInfo();
            }
        });
        loadingHelper.showLoading();

        loadInviteInfo();

        // Prefetches the invite link so the share buttons have a ready ShareAction; the platform
        // passed here is not the one used, since each button sets its own.
        prepareShare(false,SHARE_MEDIA.EMAIL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.invitingFrd_weichat:
                // WeChat chat and Moments both depend on the WeChat app, while the QQ case checks
                // for QQ instead.
                if (!AppInstalls.isWeChatInstalled(getActivity())) {
                    ToastUtils2.show( "请先安装微信客户端");
                } else {
                    if(shareAction != null) {
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                    }else{
                        // Without a built action, this asks the server again; prepareShare only
                        // builds shareAction, so sharing happens on a later tap.
                        prepareShare(true,SHARE_MEDIA.WEIXIN);
                    }
                }
                break;
            case R.id.invitingFrd_pengyouquan:
                if (!AppInstalls.isWeChatInstalled(getActivity())) {
                    ToastUtils2.show( "请先安装微信客户端");
                } else {
                    if(shareAction!=null) {
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    }else{
                        prepareShare(true,SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
                break;
            case R.id.invitingFrd_qq:
                if (!AppInstalls.isQqInstalled(getActivity())) {
                    ToastUtils2.show( "请先安装QQ客户端");
                } else {
                    if(shareAction!=null) {
                        shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                    }else{
                        prepareShare(true,SHARE_MEDIA.QQ);
                    }
                }
                break;
            case R.id.invitingFrd_more_btn:
                startActivity(CustomShareActivity.newIntent(getActivity(), inviteUrl,INVITE_TITLE,INVITE_DESCRIPTION));
                // Passing 0, 0 turns off the enter and exit animations for the share activity.
                getActivity().overridePendingTransition(0, 0);
                break;
        }
    }

    private void loadInviteInfo(){
        InviteApi.getUserRewards(new HttpCallback<InviteUserRewardsModel>() {
            @Override
            public void onSuccess(final InviteUserRewardsModel model) {
                // A successful call with no body is shown as a no-data error with a "server busy"
                // message.
                if(model==null){
                    loadingHelper.showError(ServerResultCode.NO_DATA,"服务器有点忙");
                }else {
                    loadingHelper.hide();

                    ImageLoader2.load(UserPrefs.getUserAvatar())
                            .placeholder(R.drawable.trphoto)
                            .error(R.drawable.trphoto)
                            .into(iconCodeImage);
                    // The login name is shown as is; if it is empty, the label is hidden.
                    if (!TextUtils.isEmpty(model.loginName)) {
                        phoneText.setText(model.loginName);
                    } else {
                        phoneText.setVisibility(View.GONE);
                    }
                    // The cache file is named after the URL's hash code. For example, a hash of
                    // 12345 gives "12345.png", so a new invite URL leads to a new file and a fresh
                    // code.
                    File cacheFile=FileUtils.getCacheFile(""+ model.inviteUrl.hashCode()+".png");
                    qrCodePath=cacheFile.getPath();
                    Bitmap bitmap=ImageUtils.decodeFile(qrCodePath,500,500);

                    // When the cached file decodes, the code is shown at once; otherwise it is
                    // drawn and saved off the main thread.
                    if(bitmap!=null){
                        codeImage.setImageBitmap(bitmap);
                    }else{
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap codeBitmap = createQrCode(model.inviteUrl, 500, 500);
                                // Saves at quality 100 so the next visit finds the file and skips
                                // encoding.
                                ImageUtils.saveBitmap(qrCodePath,codeBitmap,100);

                                Message message = new Message();
                                message.obj = codeBitmap;

                                // The bitmap is handed to imageHandler rather than set here,
                                // because views must not be touched from this worker thread.
                                imageHandler.sendMessage(message);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.showError(code,message);
            }
        });
    }

    private void prepareShare(final boolean share, final SHARE_MEDIA shareMedia){
        InviteApi.getInviteFriends(new HttpCallback<InviteModel>() {
            @Override
            public void onSuccess(InviteModel inviteModel) {
                // The thumbnail is decoded from a bundled drawable on every successful call.
                UMImage thumb = new UMImage(getActivity(), BitmapFactory.decodeResource
                        (getResources(), R.drawable.trc_invite_share_logo));

                // inviteUrl and shareAction are both replaced on each success, so the latest
                // response wins.
                inviteUrl = inviteModel.getInviteUrl();
                UMWeb umWeb = new UMWeb(inviteModel.getInviteUrl());
                umWeb.setThumb(thumb);  //缩略图
                umWeb.setTitle(INVITE_TITLE); //标题
                umWeb.setDescription(INVITE_DESCRIPTION); //描述

                shareAction=new ShareAction(getActivity()).withMedia(umWeb).setCallback(shareListener);
            }

            // A failure leaves shareAction as it was, so the buttons keep trying prepareShare
            // again.
            @Override
            public void onFailure(ServerResultCode code, String message) {

            }
        });
    }

    private void maskPhone(String phone) {
        try {
            phone = phone.replace(" ", "");
            char[] ch = phone.toCharArray();
            if(phone.length()>=11){
                for (int i = 3; i < 9; i++)// 隐藏中间六位
                {
                    ch[i] = '*';
                }

                phoneText.setText(new String(ch));
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 生成二维码图片
     */
    private Bitmap createQrCode( String content, int width, int height){
        // Stays null and is returned as null if ZXing throws WriterException.
        Bitmap bitmap=null;
        try {
            com.google.zxing.MultiFormatWriter codeWriter=new com.google.zxing.MultiFormatWriter();
            // The returned matrix can differ from the size requested, so the real width and height
            // are read back before the bitmap is created.
            com.google.zxing.common.BitMatrix matrix = codeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, createQrHints());

            int bWidth=matrix.getWidth();
            int bHeight=matrix.getHeight();

            bitmap=Bitmap.createBitmap(bWidth,bHeight, Bitmap.Config.ARGB_8888);

            // Each set module becomes a black pixel and each unset one white, one pixel per matrix
            // cell.
            for(int i=0;i<bWidth;i++){
                for(int j=0;j<bHeight;j++){
                    bitmap.setPixel(i,j,matrix.get(i,j)? Color.BLACK:Color.WHITE);
                }
            }
        } catch (WriterException e) {
            Logger.error(e);
        }
        return bitmap;
    }

    private Map<EncodeHintType, Object> createQrHints(){
        Map<EncodeHintType,Object> hints=new HashMap<EncodeHintType,Object>();
        // Level H lets the code still scan with roughly 30% of it damaged. UTF-8 keeps non-ASCII
        // characters in the URL intact.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MAX_SIZE,500);
        hints.put(EncodeHintType.MIN_SIZE,500);

        return hints;
    }
}

/*
 * Shows a service menu whose rows open in-app web pages, a customer-service screen, or a dialog
 * leading to the phone dialer, and keeps an unread-message badge current. onActivityCreated
 * inflates the layout, hides the back button and calls initViews3. initViews3 routes each row's
 * taps to onClick, which dispatches on the view id. onResume refreshes the badge from
 * CustomerServiceManager.countUnread() and registers unreadListener, and onDestroySafe unregisters
 * it.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.utils.ViewVisibilityUtils;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.crm.CustomerServiceManager;
import com.obveren.crm.CustomerServiceNewsActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;

public class FinanceServiceFragment extends TitleBarFragment implements View.OnClickListener {

    //基本信息
    private static final String moreUrl = "";
    /**
     * Page addresses for WebViewActivity; each onClick case picks one of these constants by the
     * tapped view's id.
     */
    private static final String qualificationsUrl = "https://www.portal.example/wap/content-list.html?node_id=1";
    private static final String promiseUrl = "https://www.portal.example/wap/content-list.html?node_id=10";
    private static final String sopUrl = "https://www.portal.example/wap/content-list.html?node_id=14";
    private static final String trcUrl = "https://www.portal.example/wap/content-list.html?node_id=18";
    //理财常见问题
    private static final String helpCenterUrl = "https://help.portal.example/helpCenter/help_center_h5";
    private static final String questionUrl = "";
    private static final String securityUrl = "";
    private static final String productUrl = "";
    private static final String relatedUrl = "";

    /**
     * 拨打电话的对话框是否正在显示
     */
    private boolean telDialogShowing = false;
    private TextView unreadMessageView;
    private ImageView kefuImage;

    /**
     * Ignores the count it is passed and queries countUnread() again instead. The badge is hidden
     * at zero and shown otherwise; INVISIBLE keeps its layout space so neighbouring views do not
     * shift.
     */
    private CustomerServiceManager.UnreadListener unreadListener = new CustomerServiceManager.UnreadListener() {
        @Override
        public void onUnreadCountChanged(int unreadCount) {
            if (CustomerServiceManager.countUnread() == 0) {
                unreadMessageView.setVisibility(View.INVISIBLE);
            } else {
                unreadMessageView.setVisibility(View.VISIBLE);
            }
        }
    };

    public static FinanceServiceFragment newInstance() {
        return new FinanceServiceFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_new_more_service, null);
        setTitle("");
        setContent(view);
        ViewVisibilityUtils.hide(backButton);
        initViews3(view);
    }


    /**
     * Both kefuImage and the viewKeFu row lead to CustomerServiceNewsActivity: the image through
     * the newIntent factory, the row through openCustomerService.
     */
    private void initViews3(View view) {
        kefuImage = findView(R.id.kefu);
        unreadMessageView = findView(R.id.unreadMessageTextView);
        //拨打热线，在线咨询

        findView(R.id.viewTel).setOnClickListener(this);
        findView(R.id.viewKeFu).setOnClickListener(this);
        findView(R.id.trcMore).setOnClickListener(this);
        findView(R.id.viewGuide).setOnClickListener(this);
        findView(R.id.viewProblem).setOnClickListener(this);
        findView(R.id.viewService).setOnClickListener(this);
        findView(R.id.viewLogistics).setOnClickListener(this);
        findView(R.id.financeMore).setOnClickListener(this);
        findView(R.id.viewQuestion).setOnClickListener(this);
        findView(R.id.viewSecurity).setOnClickListener(this);
        findView(R.id.viewProduct).setOnClickListener(this);
        findView(R.id.viewRelated).setOnClickListener(this);
        kefuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CustomerServiceNewsActivity.newIntent(getContext()));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //显示消息
        if (CustomerServiceManager.countUnread() == 0) {
            unreadMessageView.setVisibility(View.INVISIBLE);
        } else {
            unreadMessageView.setVisibility(View.VISIBLE);
        }
        // Registered on every resume; the only removal is in onDestroySafe.
        CustomerServiceManager.addListener(unreadListener);
    }


    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        // Unregistering stops CustomerServiceManager from calling back into a destroyed fragment
        // and touching its badge view.
        CustomerServiceManager.removeListener(unreadListener);

    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, before the id dispatch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.viewTel:
                // The flag is set before the dialog is shown, so further taps while it is open do
                // nothing.
                if (!telDialogShowing) {
                    telDialogShowing = true;
                    // The dialog is reached through the static AlertHelper.dialog field. Each
                    // button dismisses it, nulls that field and clears telDialogShowing, so the
                    // next tap can open a fresh dialog.
                    AlertHelper.showDialog(getActivity(), getActivity().getString(R.string.about_num), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            telDialogShowing = false;
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    }, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer; the user still has to place the
                            // call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                            getActivity().startActivity(intent);
                            telDialogShowing = false;
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    });
                }
                break;
            case R.id.viewKeFu://意见客服
                openCustomerService();
                break;
            case R.id.trcMore:
                // Every web row passes an empty title plus one of the address constants to
                // WebViewActivity.createIntent.
                startActivity(WebViewActivity.createIntent(getActivity(), "", moreUrl));
                break;
            case R.id.viewGuide:
                startActivity(WebViewActivity.createIntent(getActivity(), "",qualificationsUrl));
                break;
            case R.id.viewProblem:
                startActivity(WebViewActivity.createIntent(getActivity(), "",promiseUrl));
                break;
            case R.id.viewService:
                startActivity(WebViewActivity.createIntent(getActivity(), "",sopUrl));
                break;
            case R.id.viewLogistics:
                startActivity(WebViewActivity.createIntent(getActivity(), "", trcUrl));
                break;
            case R.id.financeMore:
                startActivity(WebViewActivity.createIntent(getActivity(), "", helpCenterUrl));
                break;
            case R.id.viewQuestion:
                startActivity(WebViewActivity.createIntent(getActivity(), "", questionUrl));
                break;
            case R.id.viewSecurity:
                startActivity(WebViewActivity.createIntent(getActivity(), "", securityUrl));

                break;
            case R.id.viewProduct:
                startActivity(WebViewActivity.createIntent(getActivity(), "", productUrl));

                break;
            case R.id.viewRelated:
                startActivity(WebViewActivity.createIntent(getActivity(), "", relatedUrl));
                break;

            default:
                break;
        }
    }

    /**
     * Opens the customer-service screen with an explicit Intent, reaching the same activity the
     * kefu image opens through newIntent.
     */
    private void openCustomerService() {
        startActivity(new Intent(getActivity(), CustomerServiceNewsActivity.class));
    }


}

/*
 * Gets a liveness license over the network before face capture starts. When the page becomes
 * visible, authorize shows progress and runs the license calls on a new thread. That thread posts
 * message 1 or 2 to the handler. On the handler's thread, 1 opens LivenessActivity under
 * REQUEST_CODE_LIVENESS and 2 shows a retry button, which calls authorize again.
 */
package cn.velrara.velrara.installment.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velrara.velrara.installment.base.fragment.BaseFragment;

import com.megvii.a.b;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.a.a;

import pay.tairan.com.sdk.R;

public class LivenessLicenseFragment extends BaseFragment {

    /**
     * Request code under which the LivenessActivity result returns to the host activity.
     */
    public static final int REQUEST_CODE_LIVENESS = 200;
    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private Button retryButton;
    private TextView statusText;
    private Activity activity;
    private String licence;

    public static LivenessLicenseFragment newInstance() {
        return new LivenessLicenseFragment();
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Set before the views are bound, so setUserVisibleHint never starts authorize before the
        // first view creation.
        isViewCreated = true;
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_testing, container, false);
            loadingLayout = (LinearLayout) findView(R.id.loadingLayoutBarLinear);
            retryButton = (Button) findView(R.id.loadingLayoutAgainWarrantyBtn);
            statusText = (TextView) findView(R.id.loadingLayoutWarrantyText);
            progressBar = (ProgressBar) findView(R.id.loadingLayoutWarrantyBar);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authorize();
                }
            }, retryButton);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page is shown with its view in place, authorization runs again from the
        // start.
        if (isViewCreated && isVisibleToUser) {
            authorize();
        }
    }

    private void authorize() {
        // Read on the calling thread and stored in the field before the worker starts. The worker
        // then passes this stored value on.
        licence = a.c(activity);
        loadingLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        statusText.setText("正在联网授权中...");
        progressBar.setVisibility(View.VISIBLE);

        // The license calls run off the main thread. The views are changed only inside the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                b authorizer = new b(activity);
                final LivenessLicenseManager manager = new LivenessLicenseManager(activity);
                authorizer.a(manager);
                authorizer.c(licence);
                // The value returned by manager.a() picks the message: above zero posts 1, and
                // zero or below posts 2.
                if (manager.a() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    // The loading layout is hidden before the capture screen opens on the
                    // activity.
                    Intent intent = new Intent(activity, LivenessActivity.class);
                    activity.startActivityForResult(intent, REQUEST_CODE_LIVENESS);
                    break;
                case 2:
                    // On failure the user stays on this page, and the retry button calls authorize
                    // again.
                    retryButton.setVisibility(View.VISIBLE);
                    statusText.setText("联网授权失败！请检查网络或找服务商");
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Shows the outcome of the live-face check and sends the user onward. detectLiveness uploads the
 * captured images and the delta string through FaceIDApi. Its callback repaints the status views,
 * plays a success or failure sound and sets the passed and verified flags. handleResult does a
 * similar repaint from a JSON result but only sets passed. The next button reads both flags:
 * unless both are true it returns the host FaceIDActivity to page 1, otherwise it opens the
 * purchase certification link and finishes the activity. initViews must bind the views before
 * either result method runs, and the one MediaPlayer is released in onDestroySafe.
 */
package cn.velrara.velrara.installment.main.fragment;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velrara.velrara.installment.base.fragment.BaseFragment;
import cn.velrara.velrara.installment.main.activity.FaceIDActivity;
import cn.velrara.velrara.installment.main.view.FaceProgressBar;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.installment.api.FaceIDApi;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

public class FaceResultFragment extends BaseFragment {

    /*############################Data Field############################*/
    //是否验证通过
    private boolean passed = false;
    /**
     * Set true only by a detectLiveness response containing success, and set false on its failure
     * paths. The next button needs both this and passed before it leaves the flow.
     */
    private boolean verified;

    /*############################View Field############################*/
    //活体动画
    private FaceProgressBar faceBar;
    private ImageView progressImage;
    private TextView statusText;
    private TextView statusDescText;
    private TextView errorText;
    //按钮
    private Button nextButton;

    //播放提示音的播放器
    private MediaPlayer mediaPlayer = null;

    private RelativeLayout progressLayout;


    /*############################Action Field############################*/
    public static FaceResultFragment newInstance() {
        return new FaceResultFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated and bound only the first time. Later calls return the same root
        // with its listeners already attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_test_result, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View view) {
        faceBar = (FaceProgressBar) findView(R.id.faceBar);
        progressImage = (ImageView) findView(R.id.progressImg);

        statusText = (TextView) findView(R.id.txtStatus);
        statusDescText = (TextView) findView(R.id.txtStatusDes);
        errorText = (TextView) findView(R.id.tv_face_error);

        nextButton = (Button) findView(R.id.result_next);
        progressLayout = (RelativeLayout) findView(R.id.rl_progress);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed result goes back to page 1. So does a pass from handleResult without a
                // successful detectLiveness, because verified stays false. The cast requires the
                // host to be FaceIDActivity.
                if (!passed) {
                    ((FaceIDActivity) getActivity()).setCurrentPage(1);
                } else {
                    if (!verified) {
                        ((FaceIDActivity) getActivity()).setCurrentPage(1);
                    } else {
                        // Reached only when both flags are true: it opens the installment purchase
                        // page at its certification route, then closes the face flow.
                        TrpayWebService.openLink(getContext(), TrpayServerConfig.INSTALLMENT_PURCHASE + "#/certification");
                        getActivity().finish();
                    }
                }
            }
        }, nextButton);

        // Starts in the checking state so the status lines have text before any result arrives.
        showChecking();
    }

    /**
     * 展示检查中的情况
     */
    private void showChecking() {
        statusText.setText("检测中");
        statusText.setTextColor(Color.GRAY);
        statusDescText.setText("验证并加密传输数据中...");
        statusText.setVisibility(View.VISIBLE);
        statusDescText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only once the view exists, and each time the page becomes visible, the status is reset
        // to checking. A result shown earlier is overwritten by this.
        if (isViewCreated && isVisibleToUser) {
            showChecking();
        }
    }

    /**
     * The loading dialog stays up until one of the two callbacks dismisses it. Neither failure
     * path touches passed.
     */
    public void detectLiveness(HashMap<String, byte[]> imgMap, String delta) {
        HashMap<String, String> argMap = new HashMap<>();
        argMap.put("delta", delta);

        showLoadingDialog();
        FaceIDApi.inVivoDetection(imgMap, argMap, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                // This is a substring test on the raw response text, not on a parsed field. A body
                // that contains success anywhere takes the pass branch, and any other body is
                // treated as a failure.
                if (response.indexOf("success") != -1) {
                    progressLayout.setVisibility(View.VISIBLE);
                    faceBar.showResult(false, true, progressImage);
                    statusText.setText("活体检测成功");
                    statusText.setTextColor(Color.parseColor("#27a1e5"));
                    statusDescText.setTextColor(Color.parseColor("#27a1e5"));
                    statusDescText.setText("预计可增加500元额度");
                    statusText.setVisibility(View.VISIBLE);
                    statusDescText.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.INVISIBLE);
                    // Both flags are set together so the next button takes the certification
                    // route.
                    verified = true;
                    passed = true;
                    playSound(R.raw.meglive_success);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("继续认证");
                } else {
                    // passed keeps its old value, but verified is now false, so the button sends
                    // the user back to page 1.
                    verified = false;
                    progressLayout.setVisibility(View.VISIBLE);
                    faceBar.showResult(false, false, progressImage);
                    statusText.setText("认证失败");
                    statusText.setTextColor(Color.GRAY);
                    statusText.setVisibility(View.VISIBLE);
                    statusDescText.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("重新认证");
                    playSound(R.raw.meglive_failed);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A network or API failure shows the same failed state as a rejected response, and
                // also shows the error message as a toast.
                dismissLoadingDialog();
                verified = false;
                progressLayout.setVisibility(View.VISIBLE);
                faceBar.showResult(false, false, progressImage);
                statusText.setText("认证失败");
                statusText.setTextColor(Color.GRAY);
                statusText.setVisibility(View.VISIBLE);
                statusDescText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("重新认证");
                playSound(R.raw.meglive_failed);
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * 处理认证结果
     */
    public void handleResult(JSONObject json) {
        // passed becomes true only when the result text equals the verify_success string resource.
        // verified is not changed here. A JSONException, such as from a missing result or
        // resultcode key, is reported. It stops the repaint partway and leaves the earlier view
        // changes in place.
        try {
            progressLayout.setVisibility(View.VISIBLE);
            passed = json.getString("result").equals(getResources().getString(R.string.verify_success));
            faceBar.showResult(false, false, progressImage);
            statusText.setText(json.getString("result"));
            statusText.setTextColor(Color.GRAY);
            statusDescText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            int code = json.getInt("resultcode");
            // Only a code equal to verify_success plays the success tone. Every other value ends
            // in the failure tone.
            if (code == R.string.verify_success) {
                playSound(R.raw.meglive_success);
            } else if (code == R.string.liveness_detection_failed_not_video) {
                playSound(R.raw.meglive_failed);
            } else if (code == R.string.liveness_detection_failed_timeout) {
                playSound(R.raw.meglive_failed);
            } else if (code == R.string.liveness_detection_failed) {
                playSound(R.raw.meglive_failed);
            } else {//其他情况
                playSound(R.raw.meglive_failed);
            }
            // On a pass, the button keeps whatever text and visibility it had before.
            if (!passed) {
                nextButton.setVisibility(View.VISIBLE);
                setText(R.id.result_next, "重新认证");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 播放提示音
     */
    private void playSound(int mediaId) {
        // One player is created lazily and then reused. reset returns it to the idle state so a
        // new data source can be set, even if an earlier sound is still playing. If opening or
        // preparing the raw resource throws, the error is reported and that sound is skipped.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            // A raw resource is read as a descriptor plus an offset and a length, because it sits
            // inside the package file rather than in a file of its own.
            AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(mediaId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        // Nulling the field after release lets any later playSound call build a fresh player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

/*
 * Runs the gesture-setting screen as two steps held in firstPattern. The first drawing, of at
 * least MIN_POINTS cells, is stored, and the second drawing must match it by its patternToString
 * form. On a match, the LockPatternCodec encoding is uploaded. Only after the upload succeeds is a
 * PatternEncoder copy saved locally, the gesture marked as set, the time recorded and the screen
 * closed. A short first drawing, a mismatch or a server failure shows the wrong state, and
 * clearPatternRunnable clears the grid one second later unless a new stroke cancels it.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.LockPatternView;
import com.brateria.android.toolkit.security.PatternEncoder;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.GestureRepository;
import com.obveren.taiheapp.utils.LockPatternCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：至少连接4个点，两次绘制一致后保存到服务器和本地
 */
public class GestureSetFragment extends BaseFragment2 implements LockPatternView.OnPatternListener {

    /**
     * Example: a first drawing of 3 cells is rejected and one of 4 is accepted.
     */
    static final int MIN_POINTS = 4;

    private LockPatternView lockPatternView;
    private TextView gestureTipText;
    private LoadingDialog2 loadingDialog;

    // 第一次绘制的手势，为null时等待第一次绘制
    private List<LockPatternView.Cell> firstPattern;

    @Override
    protected Integer getLayoutId() {
        return R.layout.frg_gesture_set;
    }

    @Override
    protected void initViews(View view) {
        lockPatternView = findView(R.id.lock_pattern_view);
        gestureTipText = findView(R.id.gesture_tip_txt);
        lockPatternView.setOnPatternListener(this);
        loadingDialog = new LoadingDialog2(getActivity());
        gestureTipText.setText("请绘制手势密码");
        findView(R.id.title_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears SessionConfig.paused before closing, the same as a successful save.
                SessionConfig.paused = false;
                getActivity().finish();
            }
        });
    }

    @Override
    public void onPatternStart() {
        // Cancels a pending delayed clear so it cannot wipe the stroke that is just starting.
        lockPatternView.removeCallbacks(clearPatternRunnable);
    }

    @Override
    public void onPatternCleared() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return;
        }
        if (firstPattern == null) {
            // Example: 3 cells show the error and firstPattern stays null; 5 cells are stored and
            // wait for the second drawing.
            if (pattern.size() < MIN_POINTS) {
                showWrong("至少连接" + MIN_POINTS + "个点，请重新绘制");
            } else {
                // A copy is stored, so later changes to the list passed in cannot alter the first
                // pattern.
                firstPattern = new ArrayList<>(pattern);
                gestureTipText.setText("请再次绘制手势密码");
                // Cleared at once, with no delay, so the second drawing starts on an empty grid.
                lockPatternView.clearPattern();
            }
        } else if (LockPatternView.patternToString(firstPattern).equals(LockPatternView.patternToString(pattern))) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            savePattern(pattern);
        } else {
            // A mismatch goes back to step one, so both drawings must be redone.
            firstPattern = null;
            showWrong("与上次绘制不一致，请重新绘制");
        }
    }

    private void showWrong(String tip) {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        gestureTipText.setText(tip);
        gestureTipText.setTextColor(getResources().getColor(R.color.default_lock_patten_view_fill_wrong_color));
        // The grid is cleared 1000 ms after the error appears.
        lockPatternView.postDelayed(clearPatternRunnable, 1000);
    }

    private void savePattern(final List<LockPatternView.Cell> pattern) {
        loadingDialog.show();
        run(GestureRepository.modifyGesturePwd(LockPatternCodec.encode(pattern)), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                loadingDialog.dismiss();
                // The local copy uses a different encoding from the value sent to the server, and
                // is written only after the server accepts it.
                UserPrefs.setGesturePasswordContent(PatternEncoder.encode(LockPatternView.patternToString(pattern)));
                UserPrefs.setGestureSet(true);
                UserPrefs.setGestureTime(System.currentTimeMillis());
                ToastUtils2.show("手势密码设置成功");
                SessionConfig.paused = false;
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                // A server failure also goes back to step one and shows the server's message.
                firstPattern = null;
                showWrong(msg);
            }
        });
    }

    /**
     * Created when the fragment is constructed, before initViews, but it reads lockPatternView
     * only when it runs.
     */
    private Runnable clearPatternRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            lockPatternView.clearPattern();
        }
    };
}

/*
 * Shows a fingerprint prompt that the user cannot dismiss and reports at most one outcome to a
 * Callback2. show() starts authentication through FingerprintManagerCompat with a fresh
 * CancellationSignal. The system callbacks feed onSucceeded, onMismatch and onError, and the two
 * buttons feed onClick. Every path ends in finish, which the finished flag guards so later events
 * are ignored; finish cancels the pending scan, dismisses the dialog, then calls success or fail
 * with a reason code. The type picks the title and decides whether the use-password button is
 * shown.
 */
package com.obveren.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.util.ErrorReporter;

/**
 * 指纹验证对话框。type 决定标题：
 * 1 开启指纹解锁，2 指纹解锁，3 开启第三方指纹支付，4 第三方指纹支付，5 开启存管指纹支付，6 存管指纹支付，
 * 7 开启e卡指纹支付，8 e卡指纹支付。
 * 失败原因：{@link #FAIL_NOT_MATCH} 多次不匹配或识别出错，{@link #FAIL_CANCEL} 用户取消，
 * {@link #FAIL_LOCKOUT} 尝试次数过多被系统锁定，{@link #FAIL_USE_PASSWORD} 用户选择用登录密码（仅指纹解锁）
 */
public class FingerprintDialog extends Dialog implements View.OnClickListener {

    /**
     * Reason codes passed to Callback2.fail; finish receives 0 only on success, where the reason
     * is not used.
     */
    public static final int FAIL_NOT_MATCH = 1;
    public static final int FAIL_CANCEL = 2;
    public static final int FAIL_LOCKOUT = 3;
    public static final int FAIL_USE_PASSWORD = 4;

    /** 允许的不匹配次数 */
    static final int MAX_MISMATCH = 3;

    /**
     * Indexed directly by type, so the empty entry at index 0 lets types 1 to 8 line up; the
     * constructor falls back to a generic title for any type outside 1..8.
     */
    private static final String[] TITLES = {"", "开启指纹解锁", "指纹解锁", "开启第三方指纹支付", "第三方指纹支付",
            "开启存管指纹支付", "存管指纹支付", "开启e卡指纹支付", "e卡指纹支付"};

    private final int type;
    private final Callback2 callback;
    private final TextView hintView;
    /**
     * Created anew in each startAuthenticate and cancelled by finish so the system stops scanning.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Counts non-matching scans and is never reset within an instance.
     */
    private int mismatchCount;
    /**
     * Set only by finish; once true, every later success, mismatch, error or click does nothing,
     * so the callback fires at most once.
     */
    private boolean finished;

    public FingerprintDialog(Context context, int type, Callback2 callback) {
        super(context, R.style.BaseLoadingDialogStyle);
        this.type = type;
        this.callback = callback;
        // Back presses and outside taps cannot close it, so the only exits are the buttons and
        // authentication results, and each of them goes through finish.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_fingerprint, null);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView below, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        setContentView(view);

        ((TextView) view.findViewById(R.id.baseFingerprintTitle))
                .setText(type > 0 && type < TITLES.length ? TITLES[type] : "指纹验证");
        hintView = (TextView) view.findViewById(R.id.baseFingerprintHint);
        hintView.setText("请验证已有指纹");
        view.findViewById(R.id.baseFingerprintCancel).setOnClickListener(this);
        View otherView = view.findViewById(R.id.baseFingerprintOther);
        otherView.setOnClickListener(this);
        // The use-password option is offered only for type 2, fingerprint unlock, matching
        // FAIL_USE_PASSWORD.
        otherView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // Scanning starts only after the dialog is showing, so finish always has a shown dialog to
        // dismiss.
        startAuthenticate();
    }

    private void startAuthenticate() {
        try {
            cancellationSignal = new CancellationSignal();
            // Authenticates with no crypto object, flags 0 and no handler; success only means an
            // enrolled finger matched.
            FingerprintManagerCompat.from(getContext()).authenticate(null, 0, cancellationSignal,
                    new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            onSucceeded();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            onMismatch();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            // Help messages only replace the hint text and are not counted as
                            // mismatches.
                            if (helpString != null) {
                                hintView.setText(helpString);
                            }
                        }

                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            onError(errMsgId);
                        }
                    }, null);
        } catch (Exception e) {
            // A failure to start authentication is reported and then ends the dialog as a
            // non-match, so the caller still gets a result.
            ErrorReporter.report(e);
            finish(false, FAIL_NOT_MATCH);
        }
    }

    void onSucceeded() {
        finish(true, 0);
    }

    void onMismatch() {
        mismatchCount++;
        // With MAX_MISMATCH at 3, the first two bad scans show the retry hint and the third ends
        // the dialog with FAIL_NOT_MATCH.
        if (mismatchCount >= MAX_MISMATCH) {
            finish(false, FAIL_NOT_MATCH);
        } else {
            hintView.setText("指纹不匹配，请再试一次");
        }
    }

    void onError(int errMsgId) {
        // Error 5 is the cancel that finish itself triggers through the CancellationSignal;
        // ignoring it keeps the reason that was already reported.
        if (finished || errMsgId == 5 /* FINGERPRINT_ERROR_CANCELED：本对话框取消 */) {
            return;
        }
        // For example, codes 7 and 9 give FAIL_LOCKOUT, while any other error, such as hardware
        // being unavailable, gives FAIL_NOT_MATCH.
        finish(false, errMsgId == 7 || errMsgId == 9 /* FINGERPRINT_ERROR_LOCKOUT(_PERMANENT) */
                ? FAIL_LOCKOUT : FAIL_NOT_MATCH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseFingerprintCancel) {
            finish(false, FAIL_CANCEL);
        } else if (v.getId() == R.id.baseFingerprintOther) {
            finish(false, FAIL_USE_PASSWORD);
        }
    }

    /**
     * Steps run in a fixed order: mark finished, stop the scan, dismiss, then notify, so the
     * callback runs after the dialog is gone; a failing dismiss is reported but does not block the
     * callback.
     */
    private void finish(boolean success, int reason) {
        if (finished) {
            return;
        }
        finished = true;
        // The isCanceled check avoids cancelling the same signal twice.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        try {
            dismiss();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if (callback == null) {
            return;
        }
        if (success) {
            callback.success();
        } else {
            callback.fail(reason);
        }
    }

    /**
     * On each finish, one of these methods is called, and only when a callback was given.
     */
    public interface Callback2 {
        void success();

        void fail(int reason);
    }
}

/*
 * Collects a numeric password in a centered, frameless dialog and passes it to an
 * OnPasswordListener. initView binds the title, the input and two buttons: confirm forwards
 * non-empty input and closes the dialog, while cancel only closes it. The input is cleared on
 * every resume, so a reused instance starts empty.
 */
package com.example.broadcast;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cactus.ctbaselibrary.base.BaseDialogFragment;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.obveren.core.util.ToastUtils2;

/**
 * 密码输入弹框
 */

public class PasswordDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    TextView titleView;
    EditText passwordInput;
    Button cancelButton;
    Button confirmButton;


    private OnPasswordListener listener;

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the AppCompat dialog theme; window size and gravity come from setParams.
        setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        // Wrapping content on both axes sizes the window to the layout, and it is centered on
        // screen.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.broadcast_dialog_live_room_password;
    }



    @Override
    protected void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.btn_sure);


        // Asks for a number keypad and masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onDialogDismiss() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the last entry each time the dialog comes back to the foreground, including when
        // the same instance is shown again for another room.
        passwordInput.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_sure) {
            // Empty input keeps the dialog open with a prompt. Valid input reaches the listener
            // before dismiss, and with no listener set the dialog simply closes.
            if (!StringUtils.checkNull(passwordInput.getText().toString())) {
                if (listener != null) {
                    listener.onPasswordEntered(passwordInput.getText().toString());
                }
                dismiss();
            } else {
                ToastUtils2.show("请输入密码");
            }

        }
    }

    /**
     * Implemented by LiveListFragment, which verifies the password for the room it stored when the
     * item was clicked.
     */
    public interface OnPasswordListener {
        void onPasswordEntered(String password);
    }
}

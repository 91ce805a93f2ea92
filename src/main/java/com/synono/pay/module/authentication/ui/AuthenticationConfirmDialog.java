/*
 * Centered dialog that shows a name and ID number for the user to confirm. Both buttons dismiss
 * the dialog first and then call the matching Listener method, so listener must be non-null. A tap
 * outside also closes it but calls neither method.
 */
package com.synono.pay.module.authentication.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

public class AuthenticationConfirmDialog extends Dialog {

	private Context mContext;

	public AuthenticationConfirmDialog(@NonNull Context context,String name,String idNo, final Listener listener) {
		super(context, R.style.TrpayCommonCenterDialogStyle);
		mContext = context;

		// A transparent window background lets the inflated layout's own background show as the
		// dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setGravity(Gravity.CENTER);

		// Inflating with a null root means the layout's root layout params are ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_authentication_confirm, null);

		TextView tv_name = (TextView) view.findViewById(R.id.name);
		TextView tv_idNo = (TextView) view.findViewById(R.id.idNo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.confirm);

		tv_name.setText(name);
		tv_idNo.setText(idNo);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.cancelClick();
			}
		});


		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.confirmClick();
			}
		});



		setCanceledOnTouchOutside(true);
		setContentView(view);
	}

	public interface Listener {
		void cancelClick();

		void confirmClick();
	}

}

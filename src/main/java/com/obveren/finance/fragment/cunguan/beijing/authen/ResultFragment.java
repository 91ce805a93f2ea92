/*
 * Shows a result screen whose image, title and description are chosen by an int type argument;
 * types 4132, 4133, 4134 and 4135 each have a branch, and any other value leaves the inflated
 * layout unchanged. One factory also stores a FinanceBjcgPayResultModel, which only the 4132
 * branch reads to show an extra description and a button that routes to the model's url. Clicks on
 * the shared buttons either finish the activity or show an alert that starts a dial intent. Types
 * 4132 and 4134 also call FingerprintGuideDialog.showIfNeeded.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinanceBjcgPayResultModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.FingerprintGuideDialog;

public class ResultFragment extends AutoRefreshFragment {
    private static final String TYPE_ARG = "type";
    private static final String RESULT_MODEL_ARG = "resultModel";

    private ImageView resultImage;
    private TextView titleText;
    private TextView descText;

    /**
     * The parcelable model is read only when type is 4132; other types ignore it.
     */
    public static ResultFragment newInstance(FinanceBjcgPayResultModel result, int type) {

        Bundle args = new Bundle();
        args.putInt(TYPE_ARG, type);
        args.putParcelable(RESULT_MODEL_ARG, result);

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a model, the 4132 branch skips its extra description and button.
     */
    public static ResultFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(TYPE_ARG, type);

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_result_page, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // getInt returns 0 when the key is absent, and 0 matches no branch.
        int type = getArguments().getInt(TYPE_ARG);
        // The toolbar is set up for every type before branching; the 4132 and 4133 branches repeat
        // the same call.
        EventRegistry.setupToolbarFinish("", this);

        resultImage = (ImageView) findView(R.id.financialResultImg);
        titleText = (TextView) findView(R.id.financialResultTxt);
        descText = (TextView) findView(R.id.financialResultTxtDes);

        if (4132 == type) {
            //结果页：支付
            EventRegistry.setupToolbarFinish("", this);

            resultImage.setImageResource(R.drawable.finance_result_pay);
            setText(titleText, "");
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_trcheck, 0, 0, 0);
            setText(descText, "");

            // The null check guards the dereference of result.description on the next lines.
            if (null != getArguments().getParcelable(RESULT_MODEL_ARG)) {
                FinanceBjcgPayResultModel result = getArguments().getParcelable(RESULT_MODEL_ARG);
                setText(R.id.financialResultMoreDes, result.description);
                setVisiable(R.id.financialResultMoreDes, R.id.financialResultMoreBtn);
                // The more button gets its click listener only here, so onClickSafe can receive
                // that id only when a model was passed in.
                setClickListener(this, R.id.financialResultMoreBtn);
            }

            // Whether the guide actually appears is left to showIfNeeded.
            FingerprintGuideDialog.showIfNeeded(getActivity());

        } else if (4133 == type) {
            //结果页：充值
            EventRegistry.setupToolbarFinish("", this);
            resultImage.setImageResource(R.drawable.finance_result_recharge);

            setText(titleText, "");
            setText(descText, "\u8d44\u91d1\u5b9e\u65f6\u5230\u5e10\uff0c\u5145\u503c\u9ad8\u5cf0\u53ef\u80fd\u4f1a\u6709\u5ef6\u8fdf\uff01");
        } else if (4134 == type) {
            //提现成功 提交
            resultImage.setImageResource(R.drawable.finance_result_withdraw);

            setText(titleText, "");
            setText(descText, "\u8d44\u91d1\u5c06\u57281-2\u4e2a\u5de5\u4f5c\u65e5\u5230\u8d26\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01");

            FingerprintGuideDialog.showIfNeeded(getActivity());
        } else if (4135 == type) {
            //转让申请提交
            resultImage.setImageResource(R.drawable.finance_result_withdraw);

            setText(titleText, "\u6210\u529f\u63d0\u4ea4\u8f6c\u8ba9\u7533\u8bf7");
            setText(descText, "\u5c06\u57281-5\u4e2a\u5de5\u4f5c\u65e5\u5185\u5ba1\u6838\uff0c\u5ba1\u6838\u901a\u8fc7\u540e24\u5c0f\u65f6\u5185\u5230\u8d26");
            titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_trcheck, 0, 0, 0);
        }

        // These two buttons are wired for every type, including unknown ones.
        setClickListener(this, R.id.financialResultBtn, R.id.financialResultCall);
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        if (R.id.financialResultCall == id) {
            // The dial intent is started only from the alert's confirm listener, not directly by
            // the button.
            AlertHelper.showAlert(getActivity(), "", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                    getActivity().startActivity(intent);
                    // AlertHelper.dialog is a static field; it is dismissed after the dial
                    // activity has been started.
                    AlertHelper.dialog.dismiss();
                }
            });
        } else if (R.id.financialResultBtn == id) {
            getActivity().finish();
        } else if (R.id.financialResultMoreBtn == id) {
            // The model is non-null here because this button only has a listener when the model
            // was present.
            FinanceBjcgPayResultModel result = getArguments().getParcelable(RESULT_MODEL_ARG);
            // The target is opened first and the activity finished afterwards, so back navigation
            // does not return to this result page.
            UrlRouter.open(getActivity(), result.url);
            getActivity().finish();
        }
    }

}

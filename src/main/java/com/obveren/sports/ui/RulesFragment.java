/*
 * Shows rules text fetched from the server, with a back icon that finishes the host activity and a
 * share icon that shares today's steps and the shared bean total. The rules are requested once,
 * when the view is first created.
 */
package com.obveren.sports.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.sports.R;
import com.obveren.sports.api.SportsApi;
import com.obveren.sports.model.RulesModel;
import com.obveren.sports.step.StepCounter;
import com.obveren.sports.step.StepDataSource;
import com.obveren.sports.tools.ShareConstants;
import com.obveren.sports.tools.ShareHelper;
import com.obveren.sports.step.StepManager;

public class RulesFragment extends BaseFragment2 {

    private ImageView backImageView, shareImageView;
    private StepCounter stepInfo;
    private StepDataSource stepData;
    private TextView contentTextView;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.sports_rules, container, false);
            contentTextView = findView(R.id.content);
            backImageView = findView(R.id.backImageView);
            // Set directly on the view, while the share icon goes through setClickListener with
            // its id.
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            shareImageView = findView(R.id.shareImageView);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShareHelper.share(StepManager.getTodaySteps(), ShareConstants.totalBeans);

                }
            }, R.id.shareImageView);
            // Sits inside the first-creation branch, so the request runs once per fragment
            // instance rather than on every resume.
            loadRules();

        }
        return rootView;
    }

    public static RulesFragment newInstance() {
        return new RulesFragment();
    }


    private void loadRules() {
        run(SportsApi.getRules(), new HttpCallback<RulesModel>() {
            @Override
            public void onSuccess(RulesModel rules) {
                // The server's content is shown as it arrives; the failure callback does nothing,
                // so after an error the view keeps its inflated text.
                contentTextView.setText(rules.content);
            }

            @Override
            public void onFailure(ServerResultCode result, String message) {

            }
        });
    }
}

/*
 * Base class for installment-module fragments. It tracks whether the fragment's view currently
 * exists, and it forwards loading-dialog requests to the hosting activity when that activity is an
 * SdkBaseActivity.
 */
package cn.velrara.velrara.installment.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.synono.pay.common.base.SdkBaseActivity;
import com.obveren.base.common.base.BaseFragment2;

/**
 * 分期模块页面基类，宿主为支付SDK的Activity
 */
public class BaseFragment extends BaseFragment2 {
    /**
     * 视图是否已创建(ViewPager中的页面据此决定可见时是否刷新)
     */
    protected boolean isViewCreated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only after the superclass call, so the flag turns true once the view exists;
        // onDestroyView clears it again.
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    public void showLoadingDialog() {
        // If the host is not an SdkBaseActivity, or the fragment is detached and getActivity()
        // returns null, the instanceof check fails and nothing happens.
        if (getActivity() instanceof SdkBaseActivity) {
            ((SdkBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof SdkBaseActivity) {
            ((SdkBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }
}

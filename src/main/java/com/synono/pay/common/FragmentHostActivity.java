/*
 * Opens any fragment in its own activity. newIntent records the fragment's class name and
 * arguments in the Intent; on first creation the activity rebuilds the fragment from them into the
 * content area, and a back press goes to the fragment first when it can consume it.
 */
package com.synono.pay.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synono.pay.common.base.SdkBaseActivity;
import com.synono.pay.common.base.SdkBaseFragment;

/**
 * 承载支付SDK页面(Fragment)的Activity，页面放在内容区 android.R.id.content 中
 */
public class FragmentHostActivity extends SdkBaseActivity {
    private static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    private static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

    public static Intent newIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragment.getClass().getName());
        intent.putExtra(EXTRA_FRAGMENT_ARGS, fragment.getArguments());
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 新开一个页面承载 fragment
     */
    public static void openFragment(Context context, Fragment fragment) {
        context.startActivity(newIntent(context, fragment));
    }

    /**
     * Same as openFragment.
     */
    public static void startFragment(Context context, Fragment fragment) {
        openFragment(context, fragment);
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so no second instance
        // is added.
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            // Built by class name through reflection, so the fragment class needs a public
            // no-argument constructor, and only its arguments carry over, not the passed instance.
            Fragment fragment = Fragment.instantiate(this, className, getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, className)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment consumes back only if it is an SdkBaseFragment, is resumed and its
        // onBackpressed returns true.
        if (fragment instanceof SdkBaseFragment && fragment.isResumed() && ((SdkBaseFragment) fragment).onBackpressed()) {
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Host activity that shows a given Fragment instance. createIntent stores the instance in a static
 * map under a new numeric key and puts that key, the class name and the arguments into the intent.
 * onCreateSafe takes the instance out by key and shows it, or rebuilds it from the class name and
 * arguments when the map no longer holds it.
 */
package com.obveren.base.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的 Fragment 宿主页面：打开后显示传入的 Fragment。
 * 传入的实例在打开时直接使用（调用方可能在实例上设置了监听）；实例已不在（如进程被回收后重建）时，
 * 按 Intent 中的类名和参数重新创建
 */
public class FragmentHostActivity extends BaseActivity2 {

    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    public static final String EXTRA_FRAGMENT_ARGS = "fragment_args";
    public static final String EXTRA_FRAGMENT_KEY = "fragment_key";

    /**
     * Shared by createIntent and onCreateSafe. Every access is synchronized on this map, which
     * also guards nextKey.
     */
    private static final Map<String, Fragment> pendingFragments = new HashMap<>();
    private static int nextKey;

    public static Intent createIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragment.getClass().getName());
        if (fragment.getArguments() != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, fragment.getArguments());
        }
        String key;
        synchronized (pendingFragments) {
            // Pre-increment makes the first key "1", and each later call in the same process gets
            // a different key.
            key = String.valueOf(++nextKey);
            pendingFragments.put(key, fragment);
        }
        intent.putExtra(EXTRA_FRAGMENT_KEY, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startFragment(Context context, Fragment fragment) {
        context.startActivity(createIntent(context, fragment));
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        Fragment fragment;
        synchronized (pendingFragments) {
            // Uses remove rather than get, so each key yields its instance only once; launching
            // the same intent again falls back to the class name.
            fragment = pendingFragments.remove(getIntent().getStringExtra(EXTRA_FRAGMENT_KEY));
        }
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(CONTAINER_ID) != null) {
            // 系统恢复时 Fragment 已由 FragmentManager 重建
            return;
        }
        if (fragment == null) {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            if (className == null) {
                finish();
                return;
            }
            // Fragment.instantiate needs a public no-argument constructor, and the arguments are
            // null when the original fragment had none.
            fragment = Fragment.instantiate(this, className, getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
        }
        replaceFragment(fragment);
    }
}

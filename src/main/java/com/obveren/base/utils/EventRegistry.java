/*
 * Sets up the toolbar inside a BaseFragment2's root view: each method writes the title into
 * toolbar_title and attaches a handler to toolbar_back_btn, and two of them also show
 * toolbar_right_txt. They differ only in what the back button does: call onBackPressed on the
 * fragment's activity, finish that activity, or pass the click to the fragment itself. Call them
 * after the root view exists, since each looks its views up immediately and a missing id leads to
 * a NullPointerException on the first setter.
 */
package com.obveren.base.utils;

import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.base.BaseFragment2;

public class EventRegistry {

    public static void register(String title, final BaseFragment2 fragment) {
        final View rootView = fragment.getRootView();

        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleView.setText(title);

        View view = rootView.findViewById(R.id.toolbar_back_btn);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getActivity is read when the click happens, not when the toolbar is set up.
                fragment.getActivity().onBackPressed();
            }
        });
    }

    /**
     * finish closes the activity directly, without going through the back-press handling that
     * onBackPressed runs.
     */
    public static void setupToolbarFinish(String title, final BaseFragment2 fragment) {
        final View rootView = fragment.getRootView();

        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleView.setText(title);

        View view = rootView.findViewById(R.id.toolbar_back_btn);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragment.getActivity().finish();
            }
        });
    }

    public static void register(String title, String rightText, final BaseFragment2 fragment) {
        final View rootView = fragment.getRootView();

        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleView.setText(title);

        View view = rootView.findViewById(R.id.toolbar_back_btn);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                fragment.getActivity().onBackPressed();
            }
        });

        TextView rightTxt = (TextView) rootView.findViewById(R.id.toolbar_right_txt);
        rightTxt.setText(rightText);
        // The fragment itself is the right text's click listener, so its own onClick must tell
        // this view apart by id.
        rightTxt.setOnClickListener(fragment);
        rightTxt.setVisibility(View.VISIBLE);
    }

    public static void setupToolbarWithRightClick(String title, String rightText, final BaseFragment2 fragment) {
        final View rootView = fragment.getRootView();

        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleView.setText(title);

        // Here the back button also goes to the fragment, so the fragment's onClick must handle
        // both the back id and the right-text id.
        rootView.findViewById(R.id.toolbar_back_btn).setOnClickListener(fragment);

        TextView rightTxt = (TextView) rootView.findViewById(R.id.toolbar_right_txt);
        rightTxt.setText(rightText);
        rightTxt.setOnClickListener(fragment);
        rightTxt.setVisibility(View.VISIBLE);

    }
}

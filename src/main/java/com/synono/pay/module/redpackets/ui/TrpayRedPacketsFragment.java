/*
 * Hosts two tabs, received and issued red packets, in a ViewPager whose pages are two child
 * fragments created once in the constructor. The two text views act as tab buttons: a click
 * restyles them through initButton and moves the pager. A swipe reaches the same styling through
 * onPageSelected, so the highlighted tab follows the current page either way. Page 0 is the
 * received list and page 1 is the issued list.
 */
package com.synono.pay.module.redpackets.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;

import pay.tairan.com.sdk.R;

/**
 * 收到/发出的红包
 *
 */
public class TrpayRedPacketsFragment extends SdkBaseFragment {
    public final static int ITEM_FOOTER = 3;
    private ViewPager viewPager;
    private TextView receivedTextView;
    private TextView issuedTextView;
    /**
     * Created once per parent instance. The pager adapter hands back these same objects instead of
     * building new ones.
     */
    TrpayRedPacketsReceivedFragment trpayRedPacketsReceivedFragment;
    TrpayRedPacketsIssuedFragment trpayRedPacketsIssuedFragment;

    public TrpayRedPacketsFragment() {
        trpayRedPacketsReceivedFragment = TrpayRedPacketsReceivedFragment.newInstance();
        trpayRedPacketsIssuedFragment = TrpayRedPacketsIssuedFragment.newInstance();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflated only on the first call, and later calls return the cached rootView.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_red_packets, container, false);
        }
        return rootView;
    }

    public static TrpayRedPacketsFragment newInstance() {
        Bundle bundle = new Bundle();
        TrpayRedPacketsFragment trpayRedPacketsFragment = new TrpayRedPacketsFragment();
        trpayRedPacketsFragment.setArguments(bundle);
        return trpayRedPacketsFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) f(R.id.viewPager);
        receivedTextView = (TextView) f(R.id.receivedTextView);
        issuedTextView = (TextView) f(R.id.issuedTextView);
        // Highlights the received tab to match page 0, which the pager shows first.
        initButton(true);
        issuedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initButton(false);
                // The click styles the tabs itself. When the page actually changes, onPageSelected
                // also runs and applies the same style.
                viewPager.setCurrentItem(1);
            }
        });
        receivedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initButton(true);
                viewPager.setCurrentItem(0);
            }
        });


        // Uses the child fragment manager, so the pages belong to this fragment. A count of 2
        // matches the two tab buttons.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (position == 0) ? trpayRedPacketsReceivedFragment : trpayRedPacketsIssuedFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 selects the received tab, and any other position selects the issued
                // tab.
                initButton(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Swaps background drawables and text colors. The selected tab gets its red_bg drawable with
     * white text, and the other tab gets its white_bg drawable with 0xFFFA525B text.
     */
    private void initButton(boolean isReCeive) {
        if (isReCeive) {
            receivedTextView.setBackgroundResource(R.drawable.trpay_receive_red_bg);
            receivedTextView.setTextColor(Color.WHITE);
            issuedTextView.setBackgroundResource(R.drawable.trpay_issued_white_bg);
            issuedTextView.setTextColor(0xFFFA525B);
        } else {
            receivedTextView.setBackgroundResource(R.drawable.trpay_receive_white_bg);
            receivedTextView.setTextColor(0xFFFA525B);
            issuedTextView.setBackgroundResource(R.drawable.trpay_issued_red_bg);
            issuedTextView.setTextColor(Color.WHITE);
        }
    }
}

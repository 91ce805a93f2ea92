/*
 * Hosts three red-packet lists for one e-card type in a three-page ViewPager with three matching
 * tab labels. The card type comes from newInstance arguments and is forwarded to every child
 * fragment. Tab clicks and page swipes both go through initTab, so the highlighted tab follows the
 * visible page either way. A separate filter text opens TrpayRedPacketsFragment through
 * replaceFragmentNeedToBack.
 */
package com.synono.pay.module.redpackets.ui;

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
 * Description:电子卡红包
 */
public class TrpayEcardRedFragment extends SdkBaseFragment {

    private ViewPager viewPager;
    private TextView fightLuckRedTextView;
    private TextView splitBonusTextView;
    private TextView personalRedTextView;
    /**
     * Argument key written by newInstance and read when each child page is created.
     */
    public static final String ECARD_TYPE = "ecardType";
    private View leftView;
    private View rightView;
    /**
     * Set only when the pager asks for the page at its position, so each reference is null until
     * then.
     */
    TrpayEcardFightLuckRedFragment trpayEcardFightLuckRedFragment;
    TrpaySplitBonusFragment trpaySplitBonusFragment;
    TrpayPersonalRedFragment trpayPersonalRedFragment;
    private TextView screenTextView;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated root is kept and reused, so later view creations return the same view tree
        // instead of inflating a new one.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_ecard_red, container, false);
        }
        return rootView;
    }

    /**
     * The only place the card type argument is set; pages read getArguments() without a null
     * check, so the fragment must be built here.
     */
    public static TrpayEcardRedFragment newInstance(String ecardType) {
        Bundle bundle = new Bundle();
        bundle.putString(ECARD_TYPE, ecardType);
        TrpayEcardRedFragment trpayEcardRedFragment = new TrpayEcardRedFragment();
        trpayEcardRedFragment.setArguments(bundle);
        return trpayEcardRedFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.viewPager);
        fightLuckRedTextView = (TextView) findView(R.id.fightLuckRedTextView);
        splitBonusTextView = (TextView) findView(R.id.splitBonusTextView);
        personalRedTextView = (TextView) findView(R.id.personalRedTextView);
        leftView = findView(R.id.leftView);
        rightView = findView(R.id.rightView);
        screenTextView = (TextView) findView(R.id.screenTextView);
        // Highlights the first tab to match the pager's initial page 0.
        initTab(0);
        fightLuckRedTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTab(0);
                // If the page actually changes, onPageSelected calls initTab again with the same
                // index, which repeats the same styling.
                viewPager.setCurrentItem(0);
            }
        });

        splitBonusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(1);
                viewPager.setCurrentItem(1);
            }
        });
        personalRedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(2);
                viewPager.setCurrentItem(2);
            }
        });
        screenTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragmentNeedToBack(TrpayRedPacketsFragment.newInstance());
            }
        });
        // Uses the child fragment manager so the pages belong to this fragment. getItem only runs
        // when the pager creates a page, not on every switch.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Index 0 is the fight-luck list and 1 the split-bonus list. Any other index, in
                // practice 2, is the personal list, matching the tab order in initTab.
                if (position == 0) {
                    trpayEcardFightLuckRedFragment = TrpayEcardFightLuckRedFragment.newInstance(getArguments().getString(ECARD_TYPE));
                    return trpayEcardFightLuckRedFragment;
                } else if (1 == position) {
                    trpaySplitBonusFragment = TrpaySplitBonusFragment.newInstance(getArguments().getString(ECARD_TYPE));
                    return trpaySplitBonusFragment;

                } else {
                    trpayPersonalRedFragment = TrpayPersonalRedFragment.newInstance(getArguments().getString(ECARD_TYPE));
                    return trpayPersonalRedFragment;
                }

            }

            @Override
            public int getCount() {
                // Fixed at three to match the three tabs and the three branches of getItem and
                // initTab.
                return 3;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step when the user swipes instead of tapping.
                initTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The selected tab gets a red background with white text, and the others get white backgrounds
     * with red text. The left tabs use left-rounded drawables, the right tab a right-rounded one,
     * and the middle tab plain colours. `rightView` is visible only at index 0, `leftView` only at
     * index 2, and both are hidden at 1. Any index other than 0 or 1 styles the third tab.
     */
    private void initTab(int position) {
        if (position == 0) {
            fightLuckRedTextView.setBackgroundResource(R.drawable.trpay_red_left_bg);
            fightLuckRedTextView.setTextColor(0xFFFFFFFF);
            splitBonusTextView.setBackgroundResource(R.color.white);
            splitBonusTextView.setTextColor(0xFFFA525B);
            personalRedTextView.setBackgroundResource(R.drawable.trpay_white_right_bg);
            personalRedTextView.setTextColor(0xFFFA525B);
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.VISIBLE);

        } else if (1 == position) {
            fightLuckRedTextView.setBackgroundResource(R.drawable.trpay_white_left_bg);
            fightLuckRedTextView.setTextColor(0xFFFA525B);
            splitBonusTextView.setBackgroundResource(R.color.red);
            splitBonusTextView.setTextColor(0xFFFFFFFF);
            personalRedTextView.setBackgroundResource(R.drawable.trpay_white_right_bg);
            personalRedTextView.setTextColor(0xFFFA525B);
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        } else {
            fightLuckRedTextView.setBackgroundResource(R.drawable.trpay_white_left_bg);
            fightLuckRedTextView.setTextColor(0xFFFA525B);
            splitBonusTextView.setBackgroundResource(R.color.white);
            splitBonusTextView.setTextColor(0xFFFA525B);
            personalRedTextView.setBackgroundResource(R.drawable.trpay_red_right_bg);
            personalRedTextView.setTextColor(0xFFFFFFFF);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.INVISIBLE);
        }
    }
}

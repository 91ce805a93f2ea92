/*
 * Hosts the tab pages of an item's detail in a ViewPager linked to a TabLayout. Data comes in
 * through one of four setters, each storing its model together with a shared result code and
 * message. A setter rebuilds the pager at once when the view exists. Otherwise onCreateViewSafe
 * builds it later, once resultCode is non-null, so data may arrive before or after view creation.
 * itemType and loanInfoType pick the page set: "3", "4", "5", or "1" with "11", give three pages
 * (intro, composition, records) through createFragment, and every other case gives two (intro,
 * records). Each child page and the root view pass onShow on to the listener set by the parent.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;
import com.obveren.taiheapp.model.InvestLzDetailModel;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;
import com.obveren.taiheapp.model.LxTenderDetailsModel;

public class TabbedInvestDetailFragment extends LockFragment {
    /**
     * These keys match the literal strings used in newInstance and onCreateViewSafe. Note that
     * "loaninfoType" is spelled differently from the "loanInfoType" argument in
     * InvestDetailFragment.
     */
    private static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_ITEM_TYPE = "itemType";
    public static final String KEY_LOANINFO_TYPE = "loaninfoType";
    public static final String KEY_MODEL = "model";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String itemType;
    private String loanInfoType;
    /**
     * Must be set before the user can tap the root view or a child page, because those handlers
     * call it directly; only tab selection checks it for null.
     */
    private BaseInvestDetailFragment.PageSwitchListener listener;
    private String itemId;
    private InvestSbItemDetailModel sbModel;
    private InvestLzDetailModel lzModel;
    private InvestIcAndUxListModel icModel;
    private LxTenderDetailsModel lxModel;
    /**
     * Stays null until a setter runs, and onCreateViewSafe uses it as the sign that data has
     * arrived. Pages call getCode() on it, so setters must not pass a null code.
     */
    private ServerResultCode resultCode;
    private String message;

    public void setListener(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.listener = listener;
    }

    public static TabbedInvestDetailFragment newInstance(String itemId, String itemType, String
            loanInfoType) {
        TabbedInvestDetailFragment fragment = new TabbedInvestDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        bundle.putString("itemType", itemType);
        bundle.putString("loaninfoType", loanInfoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * All four setters share resultCode and message, so a later call to a different setter
     * replaces them but keeps the other models.
     */
    public void setSbData(InvestSbItemDetailModel model, ServerResultCode serverResultCode, String
            msg) {
        this.sbModel = model;
        resultCode = serverResultCode;
        message = msg;
        // viewPager is null until the view is created; in that case the pager is built at the end
        // of onCreateViewSafe instead.
        if (viewPager != null) {
            setupPager(viewPager, tabLayout);
        }
    }

    public void setLzData(InvestLzDetailModel model, ServerResultCode serverResultCode, String
            msg) {
        this.lzModel = model;
        resultCode = serverResultCode;
        message = msg;
        if (viewPager != null) {
            setupPager(viewPager, tabLayout);
        }
    }

    public void setIcData(InvestIcAndUxListModel model, ServerResultCode serverResultCode, String
            msg) {
        this.icModel = model;
        resultCode = serverResultCode;
        message = msg;
        if (viewPager != null) {
            setupPager(viewPager, tabLayout);
        }
    }

    public void setLxData(LxTenderDetailsModel model, ServerResultCode serverResultCode, String
            msg) {
        this.lxModel = model;
        resultCode = serverResultCode;
        message = msg;
        if (viewPager != null) {
            setupPager(viewPager, tabLayout);
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) throws Throwable {
        // The root view is kept across view re-creation, so inflation, argument reading and the
        // first pager setup happen only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_products_details, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShow();
                }
            });
            tabLayout = (TabLayout) findView(R.id.tabLayout);
            viewPager = (ViewPager) findView(R.id.viewpage);
            // Empty argument strings are skipped, leaving the fields null, and null matches none
            // of the itemType checks.
            if (getArguments() != null) {
                if (!TextUtils.isEmpty(getArguments().getString("itemId"))) {
                    itemId = getArguments().getString("itemId");
                }
                if (!TextUtils.isEmpty(getArguments().getString("itemType"))) {
                    itemType = getArguments().getString("itemType");
                }
                if (!TextUtils.isEmpty(getArguments().getString("loaninfoType"))) {
                    loanInfoType = getArguments().getString("loaninfoType");
                }
            }
            // Only itemType "1" gets the green tab colors; every other type keeps the layout's
            // defaults.
            if ("1".equals(itemType)) {
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_only));
                tabLayout.setTabTextColors(getResources().getColor(R.color
                        .trpay_font_normal), getResources().getColor(R.color.green_only));
            }
            if (resultCode != null) {
                setupPager(viewPager, tabLayout);
            }
        }
        return rootView;
    }

    private void setupPager(final ViewPager viewPager, TabLayout tabLayout) {
        // Each call installs a new FragmentStatePagerAdapter, so pages built from earlier data are
        // replaced by pages built from the fields as they are now.
        this.viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The three-page cases hand off to createFragment; these conditions must stay the
                // same as in getCount and getTabTitle.
                if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
                    return createFragment(position, null);
                } else if ("1".equals(itemType) && "11".equals(loanInfoType)) {
                    return createFragment(position, null);
                } else {
                    // In the two-page case, position 0 is built only for itemType "0" or "1", and
                    // position 1 is always the records list.
                    Fragment fragment = null;
                    if (position == 0) {
                        if ("0".equals(itemType)) {
                            fragment = InvestSbDetailFragment.newInstance(sbModel, resultCode.getCode(),
                                    message);
                            ((InvestSbDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                                @Override
                                public void onShow() {
                                    listener.onShow();
                                }

                                @Override
                                public void onHide() {

                                }
                            });
                        } else if ("1".equals(itemType)) {
                            fragment = InvestLzDetailFragment.newInstance(loanInfoType, lzModel, resultCode
                                    .getCode(), message);
                            ((InvestLzDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                                @Override
                                public void onShow() {
                                    listener.onShow();
                                }

                                @Override
                                public void onHide() {

                                }
                            });
                        }
                    } else if (position == 1) {
                        // The records page takes itemType first and itemId last, the same order as
                        // page 2 in createFragment.
                        fragment = InvestDetailListFragment.newInstance(itemType, "investRecords",
                                loanInfoType, itemId);
                        ((InvestDetailListFragment) fragment).setCallback(new BaseInvestDetailFragment.PageSwitchListener() {

                            @Override
                            public void onShow() {
                                listener.onShow();
                            }

                            @Override
                            public void onHide() {

                            }
                        });
                    }
                    return fragment;
                }
            }

            @Override
            public int getCount() {
                // The page count must agree with getItem and getTabTitle, or tabs and pages fall
                // out of step.
                if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
                    return 3;
                } else if ("1".equals(itemType) && "11".equals(loanInfoType)) {
                    return 3;
                } else {
                    return 2;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }
        });
        // addOnPageChangeListener adds to the listeners already there, so each setupPager call
        // registers one more tab-sync listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //当tabLayout切换时，让其关联的viewPager也切换
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem())
                        == 1);
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // Builds the tabs from the adapter's getPageTitle. This runs after the adapter is set, so
        // the count and titles match the new pages.
        tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    /**
     * Returns null for a position outside the current page set.
     */
    private String getTabTitle(int position) {
        if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
            if (position == 0) {
                return "项目介绍";
            } else if (position == 1) {
                return "项目组成";
            } else if (position == 2) {
                return "投资记录";
            }
        } else if ("1".equals(itemType) && "11".equals(loanInfoType)) {
            if (position == 0) {
                return "项目介绍";
            } else if (position == 1) {
                return "项目组成";
            } else if (position == 2) {
                return "投资记录";
            }
        } else {
            if (position == 0) {
                return "项目介绍";
            } else if (position == 1) {
                return "投资记录";
            }
        }
        return null;
    }

    /**
     * The fragment parameter only holds the result. Callers pass null, so an itemType or position
     * that no branch matches returns null.
     */
    private Fragment createFragment(int position, Fragment fragment) {
        if (position == 0) {
            // itemType "1" reaches this method only together with loanInfoType "11".
            if ("1".equals(itemType)) {
                fragment = InvestLzDetailFragment.newInstance(loanInfoType, lzModel, resultCode.getCode(),
                        message);
                ((InvestLzDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                    @Override
                    public void onShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onHide() {

                    }
                });
            } else if ("3".equals(itemType)) {
                // Types "3" and "4" both show icModel in the same detail fragment.
                fragment = InvestIcDetailFragment.newInstance(icModel, resultCode.getCode(), message);
                ((InvestIcDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                    @Override
                    public void onShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onHide() {

                    }
                });
            } else if ("4".equals(itemType)) {
                fragment = InvestIcDetailFragment.newInstance(icModel, resultCode.getCode(), message);
                ((InvestIcDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                    @Override
                    public void onShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onHide() {

                    }
                });
            } else if ("5".equals(itemType)) {
                // Type "5" is the only type that uses lxModel.
                fragment = TplusXDetailFragment.newInstance(lxModel, resultCode.getCode(), message);
                ((TplusXDetailFragment) fragment).setListener(new BaseInvestDetailFragment.PageSwitchListener() {

                    @Override
                    public void onShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onHide() {

                    }
                });
            }
        } else if (position == 1) {
            // The composition page uses the three-argument factory, with itemId first and the
            // "products" tag in second place.
            fragment = InvestDetailListFragment.newInstance(itemId, "products", loanInfoType);
            ((InvestDetailListFragment) fragment).setCallback(new BaseInvestDetailFragment.PageSwitchListener() {

                @Override
                public void onShow() {
                    listener.onShow();
                }

                @Override
                public void onHide() {

                }
            });
        } else if (position == 2) {
            fragment = InvestDetailListFragment.newInstance(itemType, "investRecords",
                    loanInfoType, itemId);
            ((InvestDetailListFragment) fragment).setCallback(new BaseInvestDetailFragment.PageSwitchListener() {
                @Override
                public void onShow() {
                    listener.onShow();
                }

                @Override
                public void onHide() {

                }
            });
        }
        return fragment;
    }

}

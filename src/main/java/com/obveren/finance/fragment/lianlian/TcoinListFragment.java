/*
 * Bill screen for T coins, with four radio tabs identified by TAB_ALL, TAB_GET, TAB_USE and
 * TAB_DUE. Each time a tab is shown, a new TCoinListFragment built with that tab's index replaces
 * whatever sits in the tcoin_frlay container, through the child fragment manager. selectedTab
 * remembers which tab is showing. A click recolours all four buttons, and the child list is
 * rebuilt only when the tab actually changes.
 */
package com.obveren.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obveren.base.utils.EventRegistry;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;

public class TcoinListFragment extends AutoRefreshFragment {
    private Fragment currentFragment;
    private RadioButton allButton;
    private RadioButton getButton;
    private RadioButton useButton;
    private RadioButton dueButton;
    /**
     * Starts on TAB_ALL. initViews shows this tab when the root view is first built.
     */
    private int selectedTab = TAB_ALL;
    /**
     * These constants are the indexes passed to the child list fragment.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_GET = 1;
    public static final int TAB_USE = 2;
    public static final int TAB_DUE = 3;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        EventRegistry.register("T币清单", this);
        allButton = (RadioButton) findView(R.id.list_all);
        getButton = (RadioButton) findView(R.id.list_get);
        useButton = (RadioButton) findView(R.id.list_use);
        dueButton = (RadioButton) findView(R.id.list_due);

        setClickListener(this, R.id.list_all, R.id.list_get, R.id.list_use, R.id.list_due);
        showTab(selectedTab);
    }

    private void showTab(int position) {
        // A fresh child is built on every call, and replace removes whichever child was previously
        // in the container.
        currentFragment = new TCoinListFragment(position);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tcoin_frlay, currentFragment);
        // commit schedules the transaction, so the new child appears once the fragment manager
        // runs it, not within this call.
        fragmentTransaction.commit();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.list_all) {
            setTabSelected(allButton, true);
            setTabSelected(getButton, false);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, false);
            // Colours are reset before the equality check, so tapping the active tab re-applies
            // the colours but does not rebuild the list.
            if (selectedTab == TAB_ALL) {
                return;
            }
            selectedTab = TAB_ALL;
        } else if (id == R.id.list_get) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, true);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, false);
            if (selectedTab == TAB_GET) {
                return;
            }
            selectedTab = TAB_GET;
        } else if (id == R.id.list_use) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, false);
            setTabSelected(useButton, true);
            setTabSelected(dueButton, false);
            if (selectedTab == TAB_USE) {
                return;
            }
            selectedTab = TAB_USE;
        } else if (id == R.id.list_due) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, false);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, true);
            if (selectedTab == TAB_DUE) {
                return;
            }
            selectedTab = TAB_DUE;
        }
        // Reached after a tab change. A click id matching none of the four tabs also lands here
        // and rebuilds the current tab.
        showTab(selectedTab);
    }

    /**
     * Only the text colour changes here; the checked state is left to the RadioButton itself.
     * Selected text is white, unselected text uses "#27a1e5".
     */
    private void setTabSelected(RadioButton button, boolean isSelected) {
        if (isSelected) {
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setTextColor(Color.parseColor("#27a1e5"));
        }
    }
}

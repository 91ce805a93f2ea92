/*
 * Hosts a two-tab message center: the pager shows thirdPartyFragment at position 0 and
 * beijingFragment at position 1, and the toolbar and a bottom bar drive an edit mode over the
 * current tab. The toolbar's right button toggles edit mode. Edit mode locks paging and hides the
 * tabs, so the tab cannot change while messages are being selected. The children call
 * updateBottomActions, updateMarkButton and setRightButtonVisible as their selection and data
 * change. The bottom buttons confirm through a dialog and then call the matching bulk method on
 * the current child, and the children read the public editMode field when they bind and click
 * rows.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.AccountViewPager;

/**
 * 消息中心
 */
public class MessageCenterFragment extends AutoRefreshFragment {

    private TabLayout tabLayout;
    private AccountViewPager viewPager;
    private MessageFragment beijingFragment;
    private ThirdPartyMessageFragment thirdPartyFragment;

    /**
     * Public because both child fragments read it: their adapters show row checkboxes, and their
     * item clicks toggle selection instead of marking read, only while it is true.
     */
    public boolean editMode = false;

    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated once and kept in rootView, so coming back to this fragment reuses
        // the same pager and children instead of building them again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_msg, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        setText(R.id.toolbar_title, "消息中心");
        setText(R.id.toolbar_right_txt, "编辑");
        // The edit button starts hidden; a child shows it through setRightButtonVisible once its
        // list loads with data.
        setGone(R.id.toolbar_right_txt);
        setClickListener(this,
                R.id.toolbar_back_btn,
                R.id.toolbar_right_txt,
                R.id.msgMark,
                R.id.msgDelete,
                R.id.msgMarkAll,
                R.id.msgDeleteAll);

        tabLayout = (TabLayout) findView(R.id.msgCenterTablayout);
        viewPager = (AccountViewPager) findView(R.id.msgCenterViewPager);
        viewPager.setScrollable(true);
        // getItem returns whatever the child fields hold when the pager asks for a page, and
        // instantiateItem then overwrites those fields with the instance the fragment manager
        // hands back.
        viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        beijingFragment = MessageFragment.newInstance();
        thirdPartyFragment = ThirdPartyMessageFragment.newInstance();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is zero only when a page sits fully in place, so the edit button
                // is disabled mid-swipe and edit mode cannot start between two tabs.
                findView(R.id.toolbar_right_txt).setEnabled(positionOffset == 0);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        // Captured as final before any dialog opens, so each confirm callback acts on the tab that
        // was current when the button was pressed.
        final int currentItem = viewPager.getCurrentItem();
        if (R.id.toolbar_back_btn == id) {
            getActivity().onBackPressed();
        } else if (R.id.toolbar_right_txt == id) {
            toggleEditMode(currentItem);
        } else if (R.id.msgMark == id) {
            AlertHelper.show(getActivity(),
                    "确定将选中的消息设为已读？",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position 0 is the third-party list and any other position is the
                            // beijingFragment list, matching MessagePagerAdapter.getItem.
                            if (currentItem == 0) {
                                thirdPartyFragment.markSelectedRead();
                            } else {
                                beijingFragment.markSelectedRead();
                            }
                            // The dialog is held in AlertHelper's static field, so the callback
                            // both dismisses it and clears that field.
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    });
        } else if (R.id.msgDelete == id) {
            AlertHelper.show(getActivity(),
                    "确定删除选中的消息？",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentItem == 0) {
                                thirdPartyFragment.deleteSelected();
                            } else {
                                beijingFragment.deleteSelected();
                            }
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    });
        } else if (R.id.msgMarkAll == id) {
            AlertHelper.show(getActivity(),
                    "确定将全部消息设为已读？",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentItem == 0) {
                                thirdPartyFragment.markAllRead();
                            } else {
                                beijingFragment.markAllRead();
                            }
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    });
        } else if (R.id.msgDeleteAll == id) {
            AlertHelper.show(getActivity(),
                    "确定删除全部消息？",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two children name their delete-everything method differently:
                            // deleteAll on tab 0, clearAll on tab 1.
                            if (currentItem == 0) {
                                thirdPartyFragment.deleteAll();
                            } else {
                                beijingFragment.clearAll();
                            }
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    });
        }
    }

    /**
     * Flips editMode and reshapes the toolbar, tabs and bottom bars for the given tab, then
     * rebinds that tab's list so rows show or hide their checkboxes. Leaving edit mode also
     * empties that child's selection, so the next edit session starts with none selected.
     */
    public void toggleEditMode(int currentItem) {
        // 退出
        if (editMode) {
            editMode = false;
            ((ImageView) findView(R.id.toolbar_back_btn)).setImageResource(R.drawable.base_toolbar_back);
            viewPager.setScrollable(true);
            setVisiable(tabLayout);
            setGone(R.id.msgBottomView);
            setText(R.id.toolbar_right_txt, "编辑");
            if (currentItem == 0) {
                setGone(thirdPartyFragment.bottomView);
                thirdPartyFragment.selectedMessages.clear();
            } else {
                setGone(beijingFragment.bottomView);
                beijingFragment.selectedMessages.clear();
            }
        }
        // 进入
        else {
            editMode = true;
            ((ImageView) findView(R.id.toolbar_back_btn)).setImageResource(R.drawable.base_toolbar_close_black);
            viewPager.setScrollable(false);
            setGone(tabLayout);
            setText(R.id.toolbar_right_txt, "完成");
            setText(R.id.msgMark, "标记已读");
            findView(R.id.msgMark).setEnabled(true);
            // The buttons that act on a selection start hidden and the whole-list buttons start
            // shown, because nothing is selected yet; updateBottomActions swaps them once a row is
            // checked.
            setGone(R.id.msgDelete, R.id.msgMark);
            setVisiable(R.id.msgBottomView, R.id.msgDeleteAll, R.id.msgMarkAll);
            if (currentItem == 0) {
                setVisiable(thirdPartyFragment.bottomView);
            } else {
                setVisiable(beijingFragment.bottomView);
            }
        }
        if (currentItem == 0) {
            thirdPartyFragment.recyclerView.getAdapter().notifyDataSetChanged();
        } else if (currentItem == 1) {
            beijingFragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 由adapter里check触发
     */
    public void updateBottomActions(boolean hidden) {
        // hidden is true when the child's selection is empty; then the whole-list actions show,
        // otherwise the actions on the selection show. Outside edit mode the call changes nothing.
        if (editMode) {
            if (hidden) {
                setVisiable(R.id.msgDeleteAll, R.id.msgMarkAll);
                setGone(R.id.msgDelete, R.id.msgMark);
            } else {
                setVisiable(R.id.msgDelete, R.id.msgMark);
                setGone(R.id.msgDeleteAll, R.id.msgMarkAll);
            }
        }
    }

    /**
     * 标记已读按钮的启用和禁用
     */
    public void updateMarkButton(boolean enable) {
        // The child passes true when at least one selected row still has readState "1"; otherwise
        // the button switches to its disabled already-read text.
        if (editMode) {
            if (enable) {
                setText(R.id.msgMark, "标记已读");
                findView(R.id.msgMark).setEnabled(true);
            } else {
                setText(R.id.msgMark, "已读");
                findView(R.id.msgMark).setEnabled(false);
            }
        }
    }

    /**
     * 无数据时没有编辑按钮
     */
    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            setVisiable(R.id.toolbar_right_txt);
        } else {
            // With no data, the bottom action bar is hidden along with the edit button.
            setGone(R.id.toolbar_right_txt, R.id.msgBottomView);
        }
    }

    @Override
    public boolean onBackpressed() {
        // Returning true consumes the back press, so while editing, back only leaves edit mode
        // instead of closing the screen.
        if (editMode) {
            toggleEditMode(viewPager.getCurrentItem());
            return true;
        } else {
            return false;
        }
    }

    /**
     * pager adapter
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? thirdPartyFragment : beijingFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the manager already holds for this
            // position if there is one, and the one from getItem otherwise. Storing it keeps the
            // fields pointing at the instance on screen, which onClickSafe and toggleEditMode rely
            // on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                thirdPartyFragment = (ThirdPartyMessageFragment) fragment;
            } else {
                beijingFragment = (MessageFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "第三方账户" : "北京银行账户";
        }
    }
}

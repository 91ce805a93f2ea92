/*
 * Hosts the login screen: a horizontal wheel of saved account profiles above a two-page pager
 * holding the password and SMS login fragments, plus QQ and WeChat entry points. The profile list
 * is read from DataCache under ACCOUNT_USER_PROFILE_LIST and shown by AccountItemAdapter. Each
 * change of selection is broadcast on the EventBus as EVENT_ACCOUNT_SELECTED with the phone and
 * the whole list, which LoginPwFragment uses to fill its phone field. A shared editMode flag shows
 * the close button on every item. A long press turns it on; clicks, page scrolls and
 * EVENT_EXIT_EDIT_MODE turn it off. Removing an item writes the shortened list back to the cache.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.codes.EventCodes;
import com.obveren.account.http.model.UserBasicModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginEventCodes;
import com.obveren.account.login.ThirdPartyLogin;
import com.obveren.account.widget.AccountRecyclerWheelView;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.ToastUtils2;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment2 {

    private AccountRecyclerWheelView wheelView;
    private ViewPager viewPager;
    private View smsTab, pwTab;

    private Dialog loadingDialog;
    /**
     * Saved profiles shown in the wheel. The cached list replaces it as a whole, and removals edit
     * it in place, so the cache is rewritten after each remove.
     */
    private ArrayList<UserProfileModel> profiles = new ArrayList<>();
    /**
     * Index into profiles of the selected account. bindItem shows a name only for this item, so
     * the adapter must be refreshed whenever the index changes.
     */
    private int selectedIndex = 0;
    /**
     * When true, every item shows its close button. Each place that clears the flag also calls
     * notifyDataSetChanged, so items already bound pick up the change.
     */
    private boolean editMode = false;
    /**
     * Set through the EVENT_QQ_LOGIN action. While true, onResumeSafe leaves loadingDialog showing
     * instead of dismissing it.
     */
    private boolean keepDialog = false;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once. Later calls return the same view, so
        // initViews does not rebind listeners or build a second pager adapter.
        if (rootView ==null) {
            rootView = inflater.inflate(R.layout.account_frg_login_new, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Pairs with unregister in onDestroySafe. The @Action methods below receive events only
        // between the two calls.
        EventBus.getInstance().register(this);
        // The cached list arrives through a callback. onProfileListReceived uses wheelView, so it
        // needs initViews to have run by the time the result is delivered.
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                onProfileListReceived((ArrayList<UserProfileModel>) result);
            }

            public void onProfileListReceived(ArrayList<UserProfileModel> result) {
                // A null or empty list hides accountLoginEmptyView. A non-empty list shows that
                // view and becomes the adapter's data.
                if (result != null && result.size() > 0) {
                    setVisiable(R.id.accountLoginEmptyView);
                    profiles = result;
                    wheelView.getAdapter().notifyDataSetChanged();
                    // Posting defers the scroll to a later pass of the view's message queue, after
                    // the adapter change above has been handled. With three or more profiles the
                    // wheel starts on index 1: for [A, B, C], B is centred and its phone is
                    // broadcast. With one or two profiles, selectedIndex stays 0 and no selection
                    // event is posted here.
                    wheelView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (profiles.size() > 2) {
                                selectedIndex = 1;
                                ((LinearLayoutManager) wheelView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                                EventBus.getInstance().post(LoginEventCodes.EVENT_ACCOUNT_SELECTED, profiles.get(1).phone,profiles);
                            }
                            wheelView.getAdapter().notifyDataSetChanged();
                        }
                    });
                } else {
                    setGone(R.id.accountLoginEmptyView);
                }
            }
        }, "ACCOUNT_USER_PROFILE_LIST");

        // setCancelable(false) stops the back key from dismissing it. The same dialog is handed to
        // ThirdPartyLogin in onClickSafe.
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // When the user comes back, a loading dialog that is still showing is dismissed, unless
        // keepDialog was set by EVENT_QQ_LOGIN.
        if (loadingDialog != null && !keepDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {

        // Each time the root view is built, the session is marked logged out. LoginPwFragment sets
        // it back to true only after a successful login.
        LoginState.setLoggedIn(false);

        pwTab = findView(R.id.accountLoginPw);
        smsTab = findView(R.id.accountLoginSms);
        pwTab.setSelected(true);
        smsTab.setSelected(false);

        // Clicks on these views and on the two tabs all arrive in onClickSafe.
        setClickListener(this, R.id.accountRootView, R.id.accountLoginQQ, R.id.accountLoginWx);
        setClickListener(this, pwTab, smsTab);

        ViewUtils.bindCloseButton(findView(R.id.accountLoginClose));

        // 用户列表滚轮
        wheelView = (AccountRecyclerWheelView) findView(R.id.accountLoginRecycler);
        // Selecting an item through the wheel does three things: it updates selectedIndex,
        // broadcasts that profile's phone, and rebinds items so only the new selection shows its
        // name. With an empty list nothing happens.
        wheelView.setupWheel(3, new AccountItemAdapter(), new AccountRecyclerWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View v) {
                if (getProfileCount() != 0) {
                    selectedIndex = position;
                    EventBus.getInstance().post(LoginEventCodes.EVENT_ACCOUNT_SELECTED, profiles.get(selectedIndex).phone, profiles);
                    wheelView.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // 账号登录Viewpager
        viewPager = (ViewPager) findView(R.id.accountLoginViewPager);
        // Page 0 is the password form and page 1 the SMS form. The tab ids map to the same indices
        // in onClickSafe.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? LoginPwFragment.newInstance() : LoginSmsFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page drag hides the keyboard and leaves edit mode, so close buttons
                // disappear as soon as the user switches forms.
                hideInput();
                if (editMode) {
                    editMode = false;
                    wheelView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes, matching what a tab click does.
                if (position == 0) {
                    pwTab.setSelected(true);
                    smsTab.setSelected(false);
                } else {
                    pwTab.setSelected(false);
                    smsTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClickSafe(View v) {
        // Every click handled here ends edit mode before the click's own action runs.
        if (editMode) {
            editMode = false;
            wheelView.getAdapter().notifyDataSetChanged();
        }
        int id = v.getId();
        if (id == R.id.accountLoginPw) {
            pwTab.setSelected(true);
            smsTab.setSelected(false);
            // false jumps straight to the page without the swipe animation. onPageSelected then
            // sets the same tab state again.
            viewPager.setCurrentItem(0, false);
        } else if (id == R.id.accountLoginSms) {
            pwTab.setSelected(false);
            smsTab.setSelected(true);
            viewPager.setCurrentItem(1, false);
        } else if (id == R.id.accountLoginQQ) {
            // ThirdPartyLogin receives this fragment's loading dialog and calls retryWithToken
            // with a token and a dialog. loginWithThirdParty then exchanges the token for the
            // third-party profile.
            ThirdPartyLogin.loginWithQq(loadingDialog, this, new ThirdPartyLogin.TokenRetryCallback() {
                @Override
                public void retryWithToken(final String token, final Dialog loadingDialog) {
                    loginWithThirdParty(token, "QQ", loadingDialog);
                }
            });
        } else if (id == R.id.accountLoginWx) {
            ThirdPartyLogin.loginWithWechat(loadingDialog, this, new ThirdPartyLogin.TokenRetryCallback() {
                @Override
                public void retryWithToken(final String token, final Dialog loadingDialog) {
                    loginWithThirdParty(token, "微信", loadingDialog);
                }
            });
        }
    }

    /**
     * Looks up the avatar and nickname of the third-party account for the token. It then pushes
     * AccountRelateFragment onto the back stack with them, the type label and the token. The
     * dialog passed in is dismissed on both outcomes, and a failure shows the server message.
     */
    private void loginWithThirdParty(String token, final String type, final Dialog loadingDialog) {
        final String authToken = token;
        run(AccountApi2.getThirdProfileInfo(token), new HttpCallback<UserBasicModel>() {
            @Override
            public void onSuccess(UserBasicModel data) {
                loadingDialog.dismiss();
                replaceFragmentNeedToStack(AccountRelateFragment.newInstance(data.avatar, data.nickName, type, authToken));
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    @Action(value = EventCodes.EVENT_QQ_LOGIN)
    public void setKeepDialog(boolean keepDialog) {
        this.keepDialog = keepDialog;
    }

    @Action(value = LoginEventCodes.EVENT_EXIT_EDIT_MODE)
    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            wheelView.getAdapter().notifyDataSetChanged();
        }
    }

    @Action(value = LoginEventCodes.EVENT_FINISH_LOGIN)
    public void finishHost() {
        getActivity().finish();
    }

    private int getProfileCount() {
        // Treats a null list as empty, which guards the click handlers and getItemCount.
        return profiles == null ? 0 : profiles.size();
    }

    /**
     * Adapter over profiles. bindItem captures the bound position in each listener. Every change
     * to profiles is followed by notifyDataSetChanged, which rebinds the items and refreshes those
     * captured positions.
     */
    class AccountItemAdapter extends BaseAdapter2 {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((AccountItemHolder) holder, position);
        }

        @Override
        public AccountItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.account_frg_login_img_item, parent, false));
        }

        void bindItem(final AccountItemHolder holder, final int position) {
            final UserProfileModel profile = profiles.get(position);
            // Shows the nickname, or the phone when the nickname is null or empty.
            if (TextUtils.isEmpty(profile.nickName)) {
                setText(holder.nameView, profile.phone);
            } else {
                setText(holder.nameView, profile.nickName);
            }

            // Only the selected item shows its name. The others are made invisible rather than
            // gone, so they keep their space in the layout.
            if (position == selectedIndex) {
                setVisiable(holder.nameView);
            } else {
                setInvisiable(holder.nameView);
            }

            if (editMode) {
                setVisiable(holder.closeButton);
            } else {
                setGone(holder.closeButton);
            }

            ImageLoader2.load(profile.avatar)
                    .placeholder(R.drawable.trphoto)
                    .error(R.drawable.trphoto)
                    .into(holder.avatarView);

            // A long press enters edit mode for every item at once, and updateScale runs after the
            // rebind. Returning true consumes the press, so no click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        editMode = true;
                        wheelView.getAdapter().notifyDataSetChanged();
                        wheelView.updateScale();
                    }
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an item beside the centre scrolls the wheel one third of its width
                    // toward it. For example, a width of 900 px gives a 300 px scroll, positive to
                    // the right and negative to the left. Tapping the selected item does not
                    // scroll.
                    if (position > selectedIndex) {
                        wheelView.smoothScrollBy(wheelView.getWidth() / 3, 0);
                    } else if (position < selectedIndex) {
                        wheelView.smoothScrollBy(-wheelView.getWidth() / 3, 0);
                    }
                    if (editMode) {
                        editMode = false;
                        wheelView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bound profile and saves the shortened list back under the same
                    // cache key, so the next DataCache.get sees the removal.
                    if (getProfileCount() != 0) {
                        editMode = false;
                        profiles.remove(position);
                        DataCache.put("ACCOUNT_USER_PROFILE_LIST", profiles);
                        // When the last profile goes, the stored login name and avatar are
                        // cleared. An empty phone is broadcast, and accountLoginEmptyView is
                        // hidden.
                        if (getProfileCount() == 0) {
                            UserPrefs.setLoginAcctName("");
                            UserPrefs.setUserAvatar("");
                            EventBus.getInstance().post(LoginEventCodes.EVENT_ACCOUNT_SELECTED, "", profiles);
                            setGone(R.id.accountLoginEmptyView);
                        } else {
                            if (View.GONE == findView(R.id.accountLoginEmptyView).getVisibility()) {
                                setVisiable(R.id.accountLoginEmptyView);
                            }
                            // Keeps selectedIndex on a valid item. Removing an item before the
                            // selection shifts the index down by one, and removing the last item
                            // while it is selected steps back. For [A, B, C] with C selected,
                            // removing C gives 2 >= 2, so B becomes selected. With B selected,
                            // removing A moves the index to 0, still B. Removing the selected B
                            // leaves index 1, which is now C.
                            if (position < selectedIndex || selectedIndex >= getProfileCount()) {
                                selectedIndex--;
                            }
                            // Broadcasts the phone of whichever profile is now selected, so the
                            // forms follow the removal.
                            EventBus.getInstance().post(LoginEventCodes.EVENT_ACCOUNT_SELECTED, profiles.get(selectedIndex).phone, profiles);
                        }
                        // Rebinding refreshes every item's captured position, selection and
                        // close-button state after the removal.
                        wheelView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows getProfileCount, so a null list shows no items.
            return getProfileCount();
        }
    }

    /**
     * Holder for one wheel item. Its constructor installs long-press and click handling that reads
     * the item's position from the clicked view's tag.
     */
    class AccountItemHolder extends BaseViewHolder {
        private AppCompatImageView avatarView;
        private TextView nameView;
        private View closeButton;

        public AccountItemHolder(View itemView) {
            super(itemView);
            avatarView = (AppCompatImageView) findView(R.id.accountLoginItemImg);
            closeButton = findView(R.id.accountLoginItemClose);
            nameView = (TextView) findView(R.id.accountLoginItemName);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        editMode = true;
                        wheelView.getAdapter().notifyDataSetChanged();
                        wheelView.updateScale();
                    }
                    return true;
                }
            });

            itemView.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The close button removes the profile at that position and saves the list under the
            // same cache key. When none remain, the stored login name and avatar are cleared.
            if (R.id.accountLoginItemClose == view.getId()) {
                if (getProfileCount() != 0) {
                    editMode = false;
                    profiles.remove(position);
                    DataCache.put("ACCOUNT_USER_PROFILE_LIST", profiles);
                    if (getProfileCount() == 0) {
                        UserPrefs.setLoginAcctName("");
                        UserPrefs.setUserAvatar("");
                        setGone(R.id.accountLoginEmptyView);
                    } else {
                        if (View.GONE == findView(R.id.accountLoginEmptyView).getVisibility()) {
                            setVisiable(R.id.accountLoginEmptyView);
                        }
                    }
                    wheelView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // Other clicks scroll the wheel a third of its width toward the item and end edit
                // mode.
                if (position > selectedIndex) {
                    wheelView.smoothScrollBy(wheelView.getWidth() / 3, 0);
                } else if (position < selectedIndex) {
                    wheelView.smoothScrollBy(-wheelView.getWidth() / 3, 0);
                }
                if (editMode) {
                    editMode = false;
                    wheelView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}

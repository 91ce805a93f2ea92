/*
 * Builds a grid of setting entries from server-supplied groups, one grid per group, followed by a
 * filler view. refresh leads to loadSettings. While nothing is shown, loadSettings renders any
 * cached copy from DataCache first and then fetches from the server. fetchSettings re-renders and
 * saves to the cache only when the groups differ from those on screen. Tapping an entry either
 * opens login, if the entry needs it, or routes its link.
 */
package com.obveren.taiheapp.module.trc.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.model.bean.MySettingBean;
import com.obveren.taiheapp.R;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.taiheapp.api.request.app.ShoppingApi;

import java.util.List;

public class TrcUserGridFragment extends BaseFragment {
    public List<List<MySettingBean.Item>> gridGroups;

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) throws Throwable {
        // Only the empty container is created here; content appears after refresh is called.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.trc_fragment_setting_part, view, false);
        }
        return rootView;
    }

    public static TrcUserGridFragment newInstance() {
        TrcUserGridFragment trcUserGridFragment = new TrcUserGridFragment();
        return trcUserGridFragment;
    }

    private void loadSettings() {
        // A null gridGroups means nothing is on screen, so the cache is read first. fetchSettings
        // runs even when the cache is empty.
        if (gridGroups == null) {
            DataCache.get(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object data) {
                    applyCached((MySettingBean) data);
                }

                public void applyCached(MySettingBean cachedData) {
                    if (cachedData != null) {
                        gridGroups = cachedData.groups;
                        renderGroups(gridGroups);
                    }
                    fetchSettings();
                }
            }, "TRC_USER_GRID_FRAGMENT_SETTING_PART");
        } else {
            fetchSettings();
        }
    }

    private void fetchSettings() {
        run(ShoppingApi.getMySetting(AppPrefs.getAppVersion()), new HttpCallback<MySettingBean>() {
            @Override
            public void onSuccess(MySettingBean menuGroups) {
                // Comparing with the shown list skips rebuilding the views and rewriting the cache
                // when the server returns the same groups.
                if (!menuGroups.groups.equals(gridGroups)) {
                    gridGroups = menuGroups.groups;
                    renderGroups(menuGroups.groups);
                    DataCache.save("TRC_USER_GRID_FRAGMENT_SETTING_PART", menuGroups);
                }
            }

            @Override
            public void onError(ServerResultCode code, String message) {
            }
        });
    }

    /**
     * The container is cleared first, so re-rendering replaces the grids instead of appending to
     * them.
     */
    private void renderGroups(List<List<MySettingBean.Item>> grids) {
        ViewGroup container = (ViewGroup) rootView;
        container.removeAllViews();
        for (List<MySettingBean.Item> grid : grids) {
            SimpleGridLayout gridLayout = (SimpleGridLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_user_page_gridlayout, (ViewGroup) this.rootView, false);
            for (final MySettingBean.Item entry : grid) {
                View item = createItemView(gridLayout, entry);
                gridLayout.addView(item);
            }
            container.addView(gridLayout);
        }
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#f4f4f4"));
        // -1 is MATCH_PARENT in both directions, so the grey view fills the space left below the
        // grids.
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        container.addView(divider);
    }

    private View createItemView(SimpleGridLayout gridLayout, final MySettingBean.Item entry) {
        FrameLayout item = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.trc_fragment_item_setting_part, gridLayout, false);

        ImgView bgImage = findViewIn(R.id.trcSettingPartTitleImageBgView, item);
        ImgView titleImage = findViewIn(R.id.trcSettingPartTitleImageView, item);
        TextView titleText = findViewIn(R.id.trcSettingPartTitleTextView, item);
        TextView descText = findViewIn(R.id.trcSettingPartTextView, item);

        ImageLoader2.load(entry.bgImageUrl).noPlaceholder().into(bgImage);
        ImageLoader2.display(entry.iconUrl, titleImage);
        titleText.setText(entry.title);
        // INVISIBLE rather than GONE keeps the space a description would take.
        if (TextUtils.isEmpty(entry.description))
            descText.setVisibility(View.INVISIBLE);
        else
            descText.setText(entry.description);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" triggers the login check. An entry with no link shows
                // a toast instead of routing.
                if ("1".equals(entry.needLogin) && !UserPrefs.isUserLoggedIn()) {
                    startActivity(LoginActivity.createIntent(getActivity()));
                } else {
                    if (!TextUtils.isEmpty(entry.link))
                        UrlRouter.open(getActivity(), entry.link);
                    else
                        ToastUtils2.show("无法查看");
                }
            }
        }, item);
        return item;
    }

    /**
     * Each call fetches again, but the cache is read only while gridGroups is still null.
     */
    public void refresh() {
        loadSettings();
    }
}

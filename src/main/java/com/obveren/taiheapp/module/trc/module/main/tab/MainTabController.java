/*
 * Fills the bottom tab bar's icons and titles from a list of tab styles. The constructor reads the
 * list cached under TRC_MAIN_ACTIVITY_TAB_CONFIG and renders it, then requests the current list
 * from the server and, if it differs, renders and caches that one instead. loadTabs fetches each
 * style's normal and selected bitmaps on an IO thread, combines them into selection-aware
 * drawables and sets them on the main thread; once all have loaded, it colours and titles each tab
 * and sizes its icon. updateTabIcon scales an icon from a 26 dp base by the style's selected or
 * normal scale. Each container child is read as a ViewGroup with the icon at index 0 and the title
 * at index 1.
 */
package com.obveren.taiheapp.module.trc.module.main.tab;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.model.bean.TabStyles;
import com.obveren.taiheapp.api.request.app.ShoppingApi;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main tab controller (底部 Tab 切换 Controller)
 * <p>按配置设置底部 Tab View 的 icon 和 title（先读缓存，再从服务端更新）。</p>
 */
public class MainTabController {

    /**
     * The bottom bar; its children are read as tabs by position, matching tabConfig indices.
     */
    private ViewGroup tabContainer;
    /**
     * The current style list, one entry per tab in display order; it is replaced when the server
     * returns a different list.
     */
    private List<TabStyles.TabStyle> tabConfig;

    public MainTabController(View container) {
        this.tabContainer = (ViewGroup) container;
        // The cached list arrives through the callback and is cast to an ArrayList of tab styles
        // before use.
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object object) {
                applyTabs((ArrayList<TabStyles.TabStyle>) object);
            }

            public void applyTabs(ArrayList<TabStyles.TabStyle> tabStyles) {
                tabConfig = tabStyles;
                loadTabs();
                //if not latest,save and regenerate
                HttpManager.execute(
                        ShoppingApi.getBottomConfigs(),
                        new HttpCallback<ArrayList<TabStyles.TabStyle>>() {
                            @Override
                            public void onSuccess(ArrayList<TabStyles.TabStyle> result) {
                                // List equality compares element by element, so an unchanged
                                // server list skips reloading images and rewriting the cache.
                                if (!result.equals(tabConfig)) {
                                    tabConfig = result;
                                    loadTabs();
                                    DataCache.save("TRC_MAIN_ACTIVITY_TAB_CONFIG", result);
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String msg) {
                            }
                        });
            }
        }, "TRC_MAIN_ACTIVITY_TAB_CONFIG");
    }

    public void updateTabIcon(int tabPosition) {
        ViewGroup tab = (ViewGroup) tabContainer.getChildAt(tabPosition);
        // Skips resizing when there are no tabs, no config yet, or any null style entry.
        if (tabContainer.getChildCount() != 0 && null != tabConfig && !tabConfig.contains(null)) {
            ImageView icon = (ImageView) tab.getChildAt(0);
            int height = icon.getLayoutParams().height;
            TabStyles.TabStyle tabStyle = tabConfig.get(tabPosition);
            // The target height is the 26 dp base times the scale: if dpToPx(26) gives 78 px and
            // selectedScale is 1.2, the selected icon becomes 93 px after the int cast.
            int selectedHeight = tab.isSelected() ? (int) (DisplayUtils.dpToPx(26) * tabStyle.selectedScale) : (int) (DisplayUtils.dpToPx(26) * tabStyle.normalScale);
            // A layout is requested only when the height actually changes.
            if (height != selectedHeight) {
                icon.getLayoutParams().height = selectedHeight;
                icon.requestLayout();
            }
        }
    }

    private void loadTabs() {
        // A list with any null entry is not rendered at all.
        if (null != tabConfig && !tabConfig.contains(null)) {
            try {
                // Maps each built drawable back to its style, because the subscriber receives only
                // the drawable and needs the style to find the tab position.
                final Map<StateListDrawable, TabStyles.TabStyle> drawableStyles = new HashMap<>(5);
                // Bitmaps are fetched with get() on the IO scheduler, and the results are applied
                // on the Android main thread.
                Observable.fromIterable(tabConfig).map(new Function<TabStyles.TabStyle, StateListDrawable>() {
                    @Override
                    public StateListDrawable apply(@NonNull TabStyles.TabStyle tabStyle) throws Exception {
                        StateListDrawable sld = new StateListDrawable();
                        try {
                            Bitmap normal = ImageLoader2.load(tabStyle.normalImageUrl).get();
                            Bitmap selected = ImageLoader2.load(tabStyle.selectedImageUrl).get();
                            // The selected state is added first because a state list uses the
                            // first matching entry, so a selected tab shows the selected bitmap
                            // and any other enabled tab shows the normal one.
                            sld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selected));
                            sld.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(normal));
                            drawableStyles.put(sld, tabStyle);
                            return sld;
                        } catch (Exception e) {
                            // Rethrows as an unchecked error, so a failed image load ends the
                            // stream through the error consumer, which ignores it; the completion
                            // action then does not run, and titles and colours stay unset.
                            throw io.reactivex.exceptions.Exceptions.propagate(e);
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<StateListDrawable>() {
                            @Override
                            public void accept(@NonNull StateListDrawable stateListDrawable) throws Exception {
                                // A style not found in the current tabConfig gives -1, and its
                                // drawable is dropped.
                                int tabPosition = tabConfig.indexOf(drawableStyles.get(stateListDrawable));
                                if (tabPosition >= 0) {
                                    ((ImageView) ((ViewGroup) tabContainer.getChildAt(tabPosition)).getChildAt(0)).setImageDrawable(stateListDrawable);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                            }
                        }, new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs only after every icon has loaded and walks positions 0 to
                                // 4, one for each TabPosition constant.
                                for (int tabPosition = 0; tabPosition < 5; tabPosition++) {
                                    TabStyles.TabStyle tabStyle = tabConfig.get(tabPosition);
                                    ViewGroup tab = (ViewGroup) tabContainer.getChildAt(tabPosition);
                                    updateTabIcon(tabPosition);
                                    TextView title = (TextView) tab.getChildAt(1);
                                    // Uses the same first-match rule as the icons: the selected
                                    // colour for the selected tab, the normal colour otherwise.
                                    title.setTextColor(new ColorStateList(new int[][]{
                                            new int[]{android.R.attr.state_selected},
                                            new int[]{android.R.attr.state_enabled},
                                    }, new int[]{
                                            Color.parseColor(tabStyle.selectedColor),
                                            Color.parseColor(tabStyle.normalColor)
                                    }));
                                    title.setText(tabStyle.title);
                                }
                            }
                        });

            } catch (Throwable e) {
                // Catches only errors raised while setting up the stream; failures during loading
                // go to the error consumer instead.
                ErrorReporter.report(e);
            }
        }
    }
}

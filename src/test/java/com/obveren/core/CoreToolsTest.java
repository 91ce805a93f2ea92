/*
 * Tests core utilities under Robolectric with native graphics, so bitmaps hold real pixels. It
 * covers EventBus dispatch to @Action methods, DataCache persistence and its deferred reads,
 * LoadingImageView downloads with their bitmap cache, the measuring of FixRatioImageView and
 * SimpleGridLayout, and ClickUtils throttling. setUp initialises AppContext and gives each test a
 * fresh resumed Activity to host views. Two tests poll the main looper against wall-clock
 * deadlines because their results arrive later through the main looper.
 */
package com.obveren.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obveren.core.base.AppContext;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.DataCache;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.img.CacheFiles;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Core's event bus, page data cache, network images and the ratio/grid widgets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreToolsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static class Page {
        final List<String> calls = new ArrayList<>();

        @Action(value = 1002)
        public void selectTab(String tabType) {
            calls.add("selectTab:" + tabType);
        }

        @Action(2003)
        public void refresh() {
            calls.add("refresh");
        }
    }

    /**
     * Adds a method listening to two codes, while the inherited methods must still be found on a
     * subclass instance.
     */
    public static class ChildPage extends Page {
        @Action(value = {1002, 1003})
        public void both(String arg) {
            calls.add("both:" + arg);
        }
    }

    /** post(code, args) calls every registered @Action method listing that code (value= or positional), inherited ones too. */
    @Test
    public void eventBusDispatchesToActionMethods() {
        ChildPage page = new ChildPage();
        // getInstance and getDefault return the same bus, so posts through either one reach the
        // page.
        assertSame(EventBus.getInstance(), EventBus.getDefault());
        EventBus.getInstance().register(page);
        EventBus.getDefault().post(1002, "3");
        EventBus.getInstance().post(2003);
        EventBus.getInstance().post(1003, "x");
        // A code that no method lists is ignored without error.
        EventBus.getInstance().post(9999, "nobody");
        EventBus.getInstance().unregister(page);
        // After unregister nothing more is recorded, so the last entry stays both:x.
        EventBus.getInstance().post(1002, "after");
        // Code 1002 reaches both selectTab and both in no fixed order, so the first two entries
        // are sorted before comparing.
        java.util.Collections.sort(page.calls.subList(0, 2));
        assertEquals("[both:3, selectTab:3, refresh, both:x]", page.calls.toString());
    }

    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /** What a page saved is loaded back typed (a list of its models) after the in-memory copy is gone, as after a restart. */
    @Test
    public void dataCacheKeepsPageDataAcrossRestart() throws Exception {
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item("定期", 3));
        items.add(new Item("活期", 5));
        DataCache.save("FINANCIAL_TAB_TYPE_LIST", items);
        DataCache.put("COUNT", new Item("total", 8));

        // The in-memory map is a private static field. Clearing it forces the next reads to come
        // from storage, as after a restart.
        Field memory = DataCache.class.getDeclaredField("memory");
        memory.setAccessible(true);
        ((Map) memory.get(null)).clear();

        final Object[] loaded = {"none"};
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                loaded[0] = data;
            }
        }, "FINANCIAL_TAB_TYPE_LIST");
        // load does not answer synchronously even when the data exists; the callback runs only
        // once the main looper is idled.
        assertEquals("delivered later, on the main thread", "none", loaded[0]);
        waitUntilNot(loaded, "none");
        // Reading name and count through the cast shows the elements came back as Item objects
        // rather than generic maps.
        @SuppressWarnings("unchecked")
        ArrayList<Item> list = (ArrayList<Item>) loaded[0];
        assertEquals(2, list.size());
        assertEquals("活期", list.get(1).name);
        assertEquals(5, list.get(1).count);
        assertEquals(8, DataCache.get("COUNT", Item.class).count);

        // After remove and another cleared memory map, get returns null, so the removal reached
        // storage too.
        DataCache.remove("COUNT");
        ((Map) memory.get(null)).clear();
        assertNull(DataCache.get("COUNT", Item.class));
        loaded[0] = "none";
        // read of a key that was never saved still calls back, with null.
        DataCache.read(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                loaded[0] = data;
            }
        }, "NEVER_SAVED");
        waitUntilNot(loaded, "none");
        assertNull(loaded[0]);
    }

    /**
     * Polls until holder[0] is no longer the exact sentinel object, compared by identity, idling
     * the main looper each round. It fails after ten seconds.
     */
    private static void waitUntilNot(Object[] holder, Object value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (holder[0] == value) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
            Thread.sleep(5);
        }
    }

    /** A LoadingImageView downloads, decodes and shows a network image; a second view of the same size shows it from the cache. */
    @Test
    public void loadingImageViewShowsNetworkImageAndCachesIt() throws Exception {
        Server server = Server.shared(new File("src/test/resources/com/obveren/core/server"));
        // The server is shared across tests, so requests recorded by earlier tests are drained
        // first; otherwise the path assertion below could see an older request.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        CacheFiles.setCacheDir(activity.getCacheDir());
        String url = server.url() + "core/logo.png";
        FrameLayout root = new FrameLayout(activity);
        LoadingImageView first = new LoadingImageView(activity);
        LoadingImageView second = new LoadingImageView(activity);
        root.addView(first, new FrameLayout.LayoutParams(100, 100));
        root.addView(second, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Idling runs the pending layout pass so both views have their 100x100 size before load is
        // called.
        shadowOf(Looper.getMainLooper()).idle();

        first.load(url, false);
        long end = System.currentTimeMillis() + 10000;
        while (first.getCurBitmap() == null) {
            // Advances the main looper clock in 250 ms steps while the download runs, with a
            // ten-second wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (System.currentTimeMillis() > end) {
                fail("image not shown");
            }
            Thread.sleep(10);
        }
        Bitmap bitmap = first.getCurBitmap();
        // Reading one pixel checks that decoded image data is shown.
        assertEquals(0xFFC81E1E, bitmap.getPixel(4, 4));
        assertEquals("/core/logo.png", server.takeRequest().getPath());

        second.load(url, false);
        // The same Bitmap instance, with no second request within 100 ms, shows that the cached
        // bitmap was used synchronously.
        assertSame(bitmap, second.getCurBitmap());
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void ratioAndGridWidgetsSizeTheirContent() {
        AttributeSet ratioAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratio, "0.5").build();
        FixRatioImageView banner = new FixRatioImageView(activity, ratioAttrs);
        banner.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With ratio 0.5, an exact width of 200 and an unspecified height, the height is 200 × 0.5
        // = 100.
        assertEquals(100, banner.getMeasuredHeight());

        AttributeSet gridAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.grid_column, "2")
                .addAttribute(R.attr.grid_divider_width, "10px")
                .addAttribute(R.attr.grid_item_height_width_ratio, "0.5").build();
        SimpleGridLayout grid = new SimpleGridLayout(activity, gridAttrs);
        View[] cells = new View[3];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new View(activity);
            grid.addView(cells[i]);
        }
        // Two columns in 210 px with one 10 px divider leave (210 − 10) / 2 = 100 px per cell, and
        // ratio 0.5 makes each cell 50 tall.
        grid.measure(View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        assertEquals(110, grid.getMeasuredHeight());          // 2 rows of 50 + one divider
        // The second cell starts after the first cell and the divider: 100 + 10 = 110.
        assertEquals(110, cells[1].getLeft());
        // The third cell wraps to row two: 50 + 10 = 60.
        assertEquals(60, cells[2].getTop());
        assertEquals(100, cells[2].getWidth());
        assertNotNull(grid);
        assertFalse(grid.willNotDraw());                     // its dividers are drawn

        SimpleGridLayout styled = new SimpleGridLayout(activity, gridAttrs, 0, 0);
        styled.addView(new View(activity));
        styled.measure(View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(50, styled.getMeasuredHeight());        // the style constructor reads the same attributes
    }

    @Test
    public void throttledClickIsClickableAgainAfterAFailingClick() {
        View button = new View(activity);
        activity.setContentView(button);
        ClickUtils.setOnThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throw new IllegalStateException("no data");
            }
        }, 500, button);
        // The listener's exception does not escape performClick. The button is disabled for the
        // 500 ms window and enabled again afterwards, even though the click failed.
        button.performClick();
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(button.isClickable());
    }
}

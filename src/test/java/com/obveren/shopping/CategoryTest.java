package com.obveren.shopping;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.obveren.shopping.component.category.CategoryBrandFragment;
import com.obveren.shopping.component.category.CategoryFragment;
import com.obveren.shopping.component.category.CategorySubFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** trc://category browses the server's categories down to the recommended goods; the brand list loads. */
public class CategoryTest extends ShoppingTestBase {

    @Test
    public void categoryRouteLoadsCategoriesSubCategoriesAndBrands() throws Exception {
        open("trc://category");
        final CategoryFragment categories = followFragment(CategoryFragment.class);
        final View list = categories.getView().findViewById(R.id.recyclerView);
        // header + 2 categories + "all brands" + header + 1 global-buy banner
        waitUntil(() -> itemCount(list) == 6);
        layout(list);
        assertShows(list, "全部分类 ");
        assertShows(list, "全球购物 ");

        // The sub page shows the parent category's title and two tabs with the first one selected,
        // and it must request category 12 and the first page of ten recommendations for
        // sub-category 21.
        open("trc://category?catId=12&subId=21");
        final CategorySubFragment sub = followFragment(CategorySubFragment.class);
        final TabLayout tabs = sub.getView().findViewById(R.id.tabLayout);
        waitUntil(() -> tabs.getTabCount() == 2);
        assertShows(sub.getView(), "美妆个护");
        assertEquals("面部护理", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        request("GET", "/app/category/12");
        request("GET", "/app/category/21/recommend?page=1&pageSize=10");

        // the "all brands" cell of the category page opens the brand list
        layout(list);
        // The click goes to the first clickView in the category list, which is the all-brands
        // cell.
        list.findViewById(R.id.clickView).performClick();
        final CategoryBrandFragment brands = followFragment(CategoryBrandFragment.class);
        final View brandList = brands.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> itemCount(brandList) == 3);
        layout(brandList);
        assertShows(brandList, "Apple");
        assertShows(brandList, "Sony");

        // opened again, the saved brands stay when the server has none to list now
        serveVariant("GET/app/brands.json", "{\"groups\":[]}");
        list.findViewById(R.id.clickView).performClick();
        final View again = followFragment(CategoryBrandFragment.class).getView().findViewById(R.id.recyclerView);
        request("GET", "/app/brands");
        // With no count change to wait for, the test idles ten times, 50 ms apart, so a late empty
        // response would already be applied before it checks that the three saved brands remain.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(3, itemCount(again));
    }
}

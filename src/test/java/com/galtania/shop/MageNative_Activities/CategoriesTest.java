/*
 * Robolectric test for the categories screen in the demo store: it checks that the tabs carry the
 * collection titles in order and that selecting a tab loads that collection's product names into
 * its grid.
 */
package com.galtania.shop.MageNative_Activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /** Product names of the grid on the tab at position, once loaded. */
    private static List<String> tab(MageNative_Categories categories, int position, int count) {
        ViewPager pager = categories.findViewById(R.id.MageNative_categorypager);
        ((TabLayout) categories.findViewById(R.id.MageNative_categorytabs)).getTabAt(position).select();
        // The page fragment is found by the tag a FragmentPagerAdapter gives its pages,
        // "android:switcher:" plus the pager id and the position, so the page must already have
        // been created by selecting its tab.
        View page = categories.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
        RecyclerView grid = page.findViewById(R.id.Featured_recycler_view);
        // Products load asynchronously, so the helper waits until the grid's adapter holds exactly
        // the expected count before reading the names.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (MageNative_Subcat_data_model product : ((MageNative_Subcat_RecyclerView_Adapter) grid.getAdapter()).arrayList) {
            names.add(product.getProduct_name());
        }
        return names;
    }

    @Test
    public void oneTabPerCollectionEachWithItsProducts() {
        // Starts with an empty MageNative_MainActivity.cursor map, so state left by an earlier
        // test cannot leak in.
        MageNative_MainActivity.cursor = new HashMap<>();
        // commit is synchronous, so the demo store type is saved before the activity is built.
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "demo").commit();
        MageNative_Categories categories = Robolectric.buildActivity(MageNative_Categories.class).setup().get();
        TabLayout tabs = categories.findViewById(R.id.MageNative_categorytabs);
        waitFor(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("New Arrivals", "Summer Essentials", "Home & Kitchen", "Sale", "All Products"), titles);

        assertEquals(Arrays.asList("Linen Shirt", "Canvas Sneakers", "Denim Jacket", "Wool Beanie", "Leather Tote"), tab(categories, 0, 5));
        // Position 3 is the Sale tab; its list overlaps the first tab's, since both contain the
        // sneakers and the jacket.
        assertEquals(Arrays.asList("Canvas Sneakers", "Denim Jacket", "Straw Hat", "Swim Shorts", "Cotton Throw"), tab(categories, 3, 5));
    }
}

/*
 * Tests search from the search page to the results page. It covers suggestions while typing, the
 * keyboard search key, a tapped suggestion, voice input, a search with no match and an empty
 * search. Each test first sets the state that launch would leave behind, so the search screens can
 * run without the splash. The results helper opens the results screen with the intent that the
 * search page started. It waits for the loader to close and reads the product models back from the
 * list adapter.
 */
package com.galtania.shop.MageNative_Activities;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** What the splash leaves behind: store type, and the currency of the shop's "${{amount}}". */
    @Before
    public void launched() {
        // Prices are formatted with this static currency code, so without it the "$49.00" style
        // assertions would not hold.
        MageNative_MainActivity.currencycode = "$";
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "demo").commit();
    }

    /**
     * Collects each adapter item's toString(), for example the suggestion list ["Cotton Tee",
     * "Cotton Throw"].
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** The results page for an intent the search page started, once its answer is shown. */
    private static List<MageNative_Subcat_data_model> results(Intent intent) {
        MageNative_Searchview view = Robolectric.buildActivity(MageNative_Searchview.class, intent).setup().get();
        // The results arrive asynchronously; the loader dialog closing marks that the answer has
        // been shown.
        waitFor(() -> !view.loader.isShowing());
        RecyclerView list = view.findViewById(R.id.MageNative_searchlist);
        // Reads the adapter's arrayList field directly, so the assertions see the models rather
        // than the rendered rows.
        return ((MageNative_Searchview_Recycler_Adapter) list.getAdapter()).arrayList;
    }

    @Test
    public void suggestionsFromThreeLettersAndTheSearchKeyShowTheMatchingProducts() {
        MageNative_Search search = Robolectric.buildActivity(MageNative_Search.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.search_items);
        field.setText("co");
        // The looper is idled for two seconds so that any pending suggestion request could finish;
        // the adapter staying null shows that two letters ("co") fetch nothing.
        Shadows.shadowOf(search.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(field.getAdapter());
        field.setText("cot");
        waitFor(() -> field.getAdapter() != null);
        assertEquals(Arrays.asList("Cotton Tee", "Cotton Throw"), items(field.getAdapter()));

        // The search key starts the results screen with exactly the typed text, "cot", as the ID
        // extra, not a suggestion.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = nextStarted(search);
        assertEquals("MageNative_Searchview", screen(found));
        assertEquals("cot", found.getStringExtra("ID"));
        List<MageNative_Subcat_data_model> products = results(found);
        assertEquals(2, products.size());
        assertEquals("Cotton Throw", products.get(1).getProduct_name());
        // Both prices of the second product are formatted with "$": a special price of 49.00 and a
        // compare price of 65.00.
        assertEquals("$49.00", products.get(1).getSpecial_price());
        assertEquals("$65.00", products.get(1).getComparePrice());

        // Picking the suggestion at position 1 searches for that suggestion's full title, "Cotton
        // Throw", instead of the typed "cot".
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Cotton Throw", nextStarted(search).getStringExtra("ID"));
    }

    @Test
    public void eachNewTermGetsSuggestionsAndWhatIsTypedMeanwhileStays() {
        MageNative_Search search = Robolectric.buildActivity(MageNative_Search.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.search_items);
        field.setText("cot");
        // The second text is typed before the first term's suggestions arrive; the suggestions
        // that arrive must not replace what the user typed.
        field.setText("cotton t");
        waitFor(() -> field.getAdapter() != null);
        assertEquals("cotton t", field.getText().toString());

        // A new term that matches nothing from the earlier one must still get its own suggestions,
        // here including "Ceramic Mug".
        field.setText("cer");
        waitFor(() -> items(field.getAdapter()).contains("Ceramic Mug"));
    }

    @Test
    public void aVoiceResultIsSearched() {
        MageNative_Search search = Robolectric.buildActivity(MageNative_Search.class).setup().get();
        search.findViewById(R.id.voice_search).performClick();
        Intent asked = nextStarted(search);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Shadows.shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("ceramic mug", "ceramic bug"))));
        Intent found = nextStarted(search);
        assertEquals("ceramic mug", found.getStringExtra("ID"));
        assertEquals("Ceramic Mug", results(found).get(0).getProduct_name());
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndAnEmptyOneListsEverything() {
        // A search for "teapot" matches nothing: the list is empty and the "product not found"
        // toast is shown.
        assertEquals(0, results(new Intent().putExtra("ID", "teapot")).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.productnotfound), ShadowToast.getTextOfLatestToast());

        MageNative_Search search = Robolectric.buildActivity(MageNative_Search.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.search_items)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Pressing search with an empty field still opens the results screen, which then lists all
        // 13 products.
        assertEquals(13, results(nextStarted(search)).size());
    }
}

/*
 * Tests the checkout address screen, whose "add_id" extra picks its mode: guest form, new
 * customer's form, saved-address picker or edit of a saved address. Each path ends in the loader
 * screen with a "json" extra holding the URL of the store's web checkout page. The page() helper
 * fetches that page so the tests can check its cart lines, customer and ship-to line. The helpers
 * open the form once countries have loaded, fill fields by position, pick a country, and idle the
 * main looper so that posted work runs.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.galtania.shop.MageNative_CartActivities.CartTest;
import com.galtania.shop.MageNative_Customer.CustomerTest;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_LoaderActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutAddressTest {

    static MageNative_Checkout_Address open(Intent intent) {
        MageNative_Checkout_Address a = Robolectric.buildActivity(MageNative_Checkout_Address.class, intent).setup().get();
        waitFor(() -> a.country_spin.getCount() > 1);   // the countries from getcountries
        // A short idle lets the selection and visibility work that follows the country load run
        // before the caller touches the form.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void fill(MageNative_Checkout_Address a, String... v) {
        // Values map by position to first name, last name, e-mail, address line, city and phone. A
        // null value leaves that field untouched, and fewer than six values fill only the leading
        // fields.
        EditText[] fields = {a.first_name, a.last_name, a.address_email, a.address_line_1, a.city, a.phonenumber};
        for (int i = 0; i < v.length; i++) if (v[i] != null) fields[i].setText(v[i]);
    }

    @SuppressWarnings("unchecked")
    static void country(MageNative_Checkout_Address a, String name) {
        // The country is chosen by its position in the adapter's list of names, then idled so that
        // the state and zip fields update.
        a.country_spin.setSelection(((ArrayAdapter<String>) a.country_spin.getAdapter()).getPosition(name));
        idle();
    }

    /** Fills a valid U.S. address (e-mail only where the form has it) and continues; returns what is started. */
    public static Intent submit(String addId, String email) {
        MageNative_Checkout_Address a = open(new Intent().putExtra("add_id", addId));
        fill(a, "Ann", "Lee", email, "1 Main Street", "Springfield", "5550100");
        country(a, "United States");
        // State position 2 of the United States is the state that appears as "Texas" in
        // US_ADDRESS.
        a.state_spin.setSelection(2);
        a.zipcode.setText("73301");
        a.continue_checkout.performClick();
        return nextStarted(a);
    }

    /** Points the app's Storefront client at a shop host that does not resolve, so every call fails. */
    public static void unreachableStore() {
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor
                .putString("storetype", "instantdemo").putString("edt_shop_url", "unknown-shop.invalid").commit();
    }

    /** The store's web checkout page (or any page) as the server gives it. */
    public static String page(String url) {
        // Reads the whole response as UTF-8; any network or I/O failure is turned into an
        // AssertionError so that the test fails with the cause.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static MageNative_Address_List_RecyclerViewHolder row(MageNative_Checkout_Address a, String city) {
        // Only the rows currently laid out are searched; the holder is matched by the text of its
        // city view.
        for (int i = 0; i < a.addresslist.getChildCount(); i++) {
            MageNative_Address_List_RecyclerViewHolder h = (MageNative_Address_List_RecyclerViewHolder) a.addresslist.getChildViewHolder(a.addresslist.getChildAt(i));
            if (h.city.getText().toString().equals(city)) return h;
        }
        throw new AssertionError("no address in " + city);
    }

    /**
     * This is the expected ship-to line for the address that submit() fills, with state position 2
     * and zip 73301.
     */
    static final String US_ADDRESS = "Ship to: Ann Lee, 1 Main Street, Springfield, Texas, United States, 73301, 5550100";

    @Test
    public void guestFormEndsInTheStoresCheckoutWithTheCartLines() {
        // Puts two of variant 8001 in the cart; the checkout page shows them as one Linen Shirt
        // line, "White / M", with "x 2".
        CartTest.cart(8001, 2);
        Intent next = submit("guest", "ann@test.example");
        // The loader screen is told through its static categoryId that it is loading a checkout
        // page.
        assertEquals("MageNative_LoaderActivity", screen(next));
        assertEquals("checkout", MageNative_LoaderActivity.categoryId);
        String page = page(next.getStringExtra("json"));
        assertTrue(page, page.contains("<td>Linen Shirt</td><td>White / M</td><td>x 2</td>"));
        assertTrue(page, page.contains("Customer: guest</p><p>Email: ann@test.example"));
        assertTrue(page, page.contains(US_ADDRESS));
    }

    @Test
    public void guestFormChecksStopAtTheFirstBadFieldAndTheStoreHasTheLastWord() {
        CartTest.cart(8004, 1);   // sold out since it went into the cart
        MageNative_Checkout_Address a = open(new Intent().putExtra("add_id", "guest"));
        // Each row holds six field values, then the id name of the field expected to fail and the
        // name of the string resource for its error. Only one field per row is bad, so the check
        // that stops at the first bad field reports exactly that one.
        String[][] cases = {
                {"", "Lee", "ann@test.example", "1 Main", "Springfield", "555", "firstname", "empty"},
                {"Ann2", "Lee", "ann@test.example", "1 Main", "Springfield", "555", "firstname", "contain_illegal_characters"},
                {"Ann", "", "ann@test.example", "1 Main", "Springfield", "555", "lastname", "empty"},
                {"Ann", "Lee!", "ann@test.example", "1 Main", "Springfield", "555", "lastname", "contain_illegal_characters"},
                {"Ann", "Lee", "", "1 Main", "Springfield", "555", "address_email", "empty"},
                {"Ann", "Lee", "ann@test", "1 Main", "Springfield", "555", "address_email", "invalidemailid"},
                {"Ann", "Lee", "ann@test.example", "", "Springfield", "555", "address_line_1", "empty"},
                {"Ann", "Lee", "ann@test.example", "1 Main", "", "555", "city", "empty"},
                {"Ann", "Lee", "ann@test.example", "1 Main", "Springfield 9", "555", "city", "contain_illegal_characters"},
                {"Ann", "Lee", "ann@test.example", "1 Main", "Springfield", "", "phonenumber", "empty"}};
        for (String[] c : cases) {
            fill(a, Arrays.copyOf(c, 6));
            a.continue_checkout.performClick();
            EditText field = a.findViewById(a.getResources().getIdentifier(c[6], "id", a.getPackageName()));
            // Ids and messages are looked up by resource name; the field name is passed as the
            // assertion message to show which case failed.
            assertEquals(c[6], a.getString(a.getResources().getIdentifier(c[7], "string", a.getPackageName())), String.valueOf(field.getError()));
        }
        fill(a, "Mary Ann", "O'Neil", "ann@test.example", "1 Main", "San José", "555");   // ordinary names pass
        a.continue_checkout.performClick();
        assertEquals(a.getString(R.string.selectacountryfirst), ShadowToast.getTextOfLatestToast());

        country(a, "United States");
        // The United States shows three states in a visible spinner, and with the zip still empty
        // the next continue stops on the zip field.
        assertEquals(3, a.state_spin.getCount());
        assertEquals(View.VISIBLE, a.state_spin.getVisibility());
        a.continue_checkout.performClick();
        assertEquals(a.getString(R.string.emptyfield), String.valueOf(a.zipcode.getError()));
        country(a, "United Kingdom");
        // The United Kingdom has no states, so the spinner is hidden while the zip field stays
        // usable.
        assertEquals(View.GONE, a.state_spin.getVisibility());
        assertTrue(a.zipcode.isEnabled());
        country(a, "Hong Kong");
        assertEquals(View.GONE, a.zipcode.getVisibility());
        a.continue_checkout.performClick();
        // Once every local check passes, the store itself refuses the order because variant 8004
        // sold out after it was added; its message is shown and nothing is started.
        waitFor(() -> "Linen Shirt - Blue / L is sold out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        unreachableStore();   // a failed request frees the screen and asks to try again
        a.continue_checkout.performClick();
        // Success here needs both the "retry" toast and the loader closed, so the screen is left
        // usable after a failed request.
        waitFor(() -> a.getString(R.string.retry).equals(ShadowToast.getTextOfLatestToast()) && !a.loader.isShowing());
    }


    @Test
    public void signedInCustomerPicksASavedAddressOrEditsOne() {
        CustomerTest.logInStockCustomer();
        CartTest.cart(8011, 1);
        MageNative_Checkout_Address a = open(new Intent().putExtra("add_id", "old_user"));
        // The stock customer's saved addresses load asynchronously; at least two rows are needed
        // before one can be picked.
        waitFor(() -> a.addresslist.getChildCount() >= 2);
        a.continue_checkout.performClick();
        // Continuing without a chosen address only shows the "select an address" toast.
        assertEquals(a.getString(R.string.selectanAddress), ShadowToast.getTextOfLatestToast());
        MageNative_Address_List_RecyclerViewHolder toronto = row(a, "Toronto");
        toronto.address_item.performClick();
        assertTrue(toronto.addr_radio.isChecked());
        int chosen = toronto.getAdapterPosition();   // the row's holder recycled for the other address, and back
        // With two rows at positions 0 and 1, 1 - chosen is the other row. Binding the Toronto
        // holder there clears its radio, and binding it back checks it again. This shows that the
        // checked state follows the adapter position, not the holder.
        a.adapter.onBindViewHolder(toronto, 1 - chosen);
        assertFalse(toronto.addr_radio.isChecked());
        a.adapter.onBindViewHolder(toronto, chosen);
        assertTrue(toronto.addr_radio.isChecked());
        a.continue_checkout.performClick();
        String page = page(nextStarted(a).getStringExtra("json"));
        // For a signed-in customer the checkout uses the account's e-mail and the chosen saved
        // address.
        assertTrue(page, page.contains("Email: customer@galtania.example"));
        assertTrue(page, page.contains("Ship to: Maria Lopez, 221 Queen Street West, Toronto, Ontario, Canada, M5V 1Z2, +14165550188"));

        row(a, "Toronto").edit.performClick();
        Intent edit = nextStarted(a);
        // Editing a saved address reopens this same screen in "update" mode with its fields filled
        // from that address.
        assertEquals("update", edit.getStringExtra("add_id"));
        MageNative_Checkout_Address u = open(edit);
        assertEquals("Canada", u.country_spin.getSelectedItem());
        assertEquals("Ontario", u.state_spin.getSelectedItem());
        assertEquals("M5V 1Z2", u.zipcode.getText().toString());
        u.address_line_1.setText("5 King Street");
        u.continue_checkout.performClick();
        // The edited address line is used by the checkout right away.
        page = page(nextStarted(u).getStringExtra("json"));
        assertTrue(page, page.contains("Ship to: Maria Lopez, 5 King Street, Toronto, Ontario, Canada, M5V 1Z2, +14165550188"));
    }

    @Test
    public void newCustomersAddressGoesToTheBookAndIntoOneCheckout() {
        CustomerTest.newCustomer();
        CartTest.cart(8026, 1);
        // The new customer's form is submitted without an e-mail, leaving that field untouched.
        Intent next = submit("user", null);
        assertTrue(page(next.getStringExtra("json")).contains(US_ADDRESS));

        // Reopening in saved-address mode shows the address that the previous checkout stored in
        // the book.
        MageNative_Checkout_Address book = open(new Intent().putExtra("add_id", "old_user"));
        waitFor(() -> book.addresslist.getChildCount() == 1);
        assertEquals("1 Main Street", row(book, "Springfield").addressline1.getText().toString());
        assertNull(shadowOf(book).getNextStartedActivity());   // one checkout, one web checkout

        book.add_new_address.performClick();   // a further address, also kept in the book
        fill(book, "Ann", "Lee", null, "9 Elm Road", "Dallas", "5550100");
        // No state is picked after choosing the United States, so the spinner keeps its default,
        // which the checkout page shows as California.
        country(book, "United States");
        book.zipcode.setText("75201");
        book.continue_checkout.performClick();
        assertTrue(page(nextStarted(book).getStringExtra("json")).contains("9 Elm Road, Dallas, California"));
        MageNative_Checkout_Address again = open(new Intent().putExtra("add_id", "old_user"));
        // The extra address joins the book, which then holds two entries.
        waitFor(() -> again.addresslist.getChildCount() == 2);
    }
}

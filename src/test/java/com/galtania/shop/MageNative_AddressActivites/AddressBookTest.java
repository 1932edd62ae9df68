/*
 * Tests the customer address book: the address list, the empty-book page, and the add, update and
 * delete screens. The shared helpers fill and save a valid Canadian address and open the list once
 * it shows a given number of rows. They are package-static so other tests can use them. Tests
 * begin with a customer from the CustomerTest helpers. Some use unreachableStore or swap the
 * stored store type to make requests fail and then succeed again.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.MageNative_AddressActivites.CheckoutAddressTest.unreachableStore;
import static com.galtania.shop.MageNative_Customer.CustomerTest.logInStockCustomer;
import static com.galtania.shop.MageNative_Customer.CustomerTest.newCustomer;
import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * Sets the text of the EditText with the given id on the given activity.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView inside a list row, for example the city of the first address.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Selects every position whose item equals the text, so with duplicates the last match wins.
     * It then waits until the spinner reports that item as selected, because selection listeners
     * may load dependent data such as provinces.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> item.equals(spinner.getSelectedItem()));
    }

    /** The add-address screen with its countries loaded. */
    static MageNative_Add_Address addScreen() {
        MageNative_Add_Address add = Robolectric.buildActivity(MageNative_Add_Address.class).setup().get();
        // The save button is enabled only once the countries have loaded, so waiting on it means
        // the country spinner is filled.
        waitFor(() -> add.findViewById(R.id.save).isEnabled());
        // Only the fields that do not depend on the country are filled; country, province and zip
        // are left for the caller.
        type(add, R.id.firstname, "Nora");
        type(add, R.id.lastname, "Tester");
        type(add, R.id.address_line_1, "1 King Street");
        type(add, R.id.city, "Toronto");
        type(add, R.id.phonenumber, "+14165550100");
        return add;
    }

    static Intent saveAddress() {
        MageNative_Add_Address add = addScreen();
        Spinner states = add.findViewById(R.id.state_spin);
        select(add.findViewById(R.id.country_spin), "Canada");
        // Choosing Canada loads its provinces asynchronously; the state spinner becomes visible
        // with three entries before Quebec can be picked.
        waitFor(() -> states.getVisibility() == View.VISIBLE && states.getCount() == 3);
        select(states, "Quebec");
        assertEquals(View.VISIBLE, add.findViewById(R.id.zipcode).getVisibility());
        type(add, R.id.zipcode, "H2X 1Y4");
        add.findViewById(R.id.save).performClick();
        Intent next = nextStarted(add);
        // The "saved" toast is checked after the next screen has started, so it confirms that a
        // successful save both showed the toast and moved on.
        assertEquals(add.getString(R.string.savedaddress), ShadowToast.getTextOfLatestToast());
        return next;
    }

    static RecyclerView listShown(int rows) {
        MageNative_AddressList list = Robolectric.buildActivity(MageNative_AddressList.class).setup().get();
        RecyclerView view = list.findViewById(R.id.addresslist);
        // Waits for exactly the given number of rows, so a duplicate or leftover address would
        // make the wait fail rather than pass.
        waitFor(() -> view.getChildCount() == rows);
        return view;
    }

    @Test
    public void theAddressBookListsTheCustomersAddresses() {
        // The stock customer already has two saved addresses: San Francisco (California) first and
        // an Ontario address second.
        logInStockCustomer();
        RecyclerView list = listShown(2);
        View first = list.getChildAt(0);
        assertEquals("12 Market Street", text(first, R.id.addressline1));
        assertEquals("San Francisco", text(first, R.id.city));
        assertEquals("California", text(first, R.id.state));
        assertEquals("94105", text(first, R.id.zipcode));
        assertEquals("Ontario", text(list.getChildAt(1), R.id.state));

        // The list view's context is the list activity itself, so the add button is clicked on
        // that screen.
        Activity screen = (Activity) list.getContext();
        screen.findViewById(R.id.add_address).performClick();
        assertEquals("MageNative_Add_Address", screen(nextStarted(screen)));
    }

    @Test
    public void anEmptyBookLeadsToAddingAnAddressThatTheListThenShows() {
        newCustomer();
        MageNative_AddressList list = Robolectric.buildActivity(MageNative_AddressList.class).setup().get();
        // A customer with no addresses is sent straight from the list to the empty-address page.
        Intent empty = nextStarted(list);
        assertEquals("MageNative_Emptyaddress", screen(empty));
        MageNative_Emptyaddress emptyPage = Robolectric.buildActivity(MageNative_Emptyaddress.class, empty).setup().get();
        emptyPage.findViewById(R.id.add_address).performClick();
        assertEquals("MageNative_Add_Address", screen(nextStarted(emptyPage)));

        // After the save, the app returns to the address list, which then shows the single new
        // Toronto address.
        assertEquals("MageNative_AddressList", screen(saveAddress()));
        View row = listShown(1).getChildAt(0);
        assertEquals("Toronto", text(row, R.id.city));
        assertEquals("Quebec", text(row, R.id.state));
        assertEquals("Canada", text(row, R.id.country));
        assertEquals("H2X 1Y4", text(row, R.id.zipcode));
    }

    @Test
    public void addAddressChecks() {
        newCustomer();
        MageNative_Add_Address add = addScreen();
        type(add, R.id.firstname, "");
        add.findViewById(R.id.save).performClick();
        assertEquals(add.getString(R.string.emptyfield), ((EditText) add.findViewById(R.id.firstname)).getError().toString());

        type(add, R.id.firstname, "Nora");
        add.findViewById(R.id.save).performClick();
        assertEquals(add.getString(R.string.selectacountryfirst), ShadowToast.getTextOfLatestToast());

        // a country that needs a zip: an empty zip stops the save
        select(add.findViewById(R.id.country_spin), "Canada");
        waitFor(() -> add.findViewById(R.id.zipcode).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.save).performClick();
        assertEquals(add.getString(R.string.emptyfield), ((EditText) add.findViewById(R.id.zipcode)).getError().toString());

        // a country without provinces and zip: both are hidden
        select(add.findViewById(R.id.country_spin), "Hong Kong");
        // Hong Kong has neither provinces nor zip codes, so both the zip field and the state
        // spinner are hidden.
        waitFor(() -> add.findViewById(R.id.zipcode).getVisibility() == View.GONE);
        assertEquals(View.GONE, add.findViewById(R.id.state_spin).getVisibility());
        type(add, R.id.city, "Hong Kong 2");
        add.findViewById(R.id.save).performClick();
        assertEquals(add.getString(R.string.contain_illegal_characters), ((EditText) add.findViewById(R.id.city)).getError().toString());
        // None of the refused saves above started another screen.
        assertNull(shadowOf(add).getNextStartedActivity());

        // ordinary names pass; a failed request leaves save usable, and the next try saves one address
        type(add, R.id.firstname, "Mary Ann");
        // Spaces, apostrophes, hyphens and accented letters are accepted in names.
        type(add, R.id.lastname, "O'Neil-Dubé");
        type(add, R.id.city, "Hong Kong");
        unreachableStore();
        add.findViewById(R.id.save).performClick();
        // After the failed request, save must become clickable again; otherwise the retry below
        // could not run.
        waitFor(() -> add.findViewById(R.id.save).isClickable());
        // Pointing the store type back at the demo store lets the second save succeed; only one
        // address is stored, so the failed attempt added nothing.
        new MageNative_Storetype_Session(add).editor.putString("storetype", "demo").commit();
        add.findViewById(R.id.save).performClick();
        assertEquals("MageNative_AddressList", screen(nextStarted(add)));
        assertEquals("O'Neil-Dubé", text(listShown(1).getChildAt(0), R.id.lastname));
    }

    @Test
    public void anAddressListThatCannotLoadClosesItsLoader() {
        // An access token the store rejects still ends with the loader dismissed instead of left
        // spinning.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).saveaccesstoken("expired-token");
        MageNative_AddressList list = Robolectric.buildActivity(MageNative_AddressList.class).setup().get();
        waitFor(() -> !list.loader.isShowing());
        unreachableStore();
        MageNative_AddressList offline = Robolectric.buildActivity(MageNative_AddressList.class).setup().get();
        // When the store cannot be reached, the loader also closes and the "retry" toast is shown;
        // both are checked together because they arrive asynchronously.
        waitFor(() -> !offline.loader.isShowing() && offline.getString(R.string.retry).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateAnAddressFromTheList() {
        newCustomer();
        saveAddress();
        RecyclerView list = listShown(1);
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        Intent edit = nextStarted((Activity) list.getContext());
        assertEquals("MageNative_Update_Address", screen(edit));
        // The edit intent carries the row's current values; the saved province arrives as the
        // "state" extra.
        assertEquals("Quebec", edit.getStringExtra("state"));

        MageNative_Update_Address update = Robolectric.buildActivity(MageNative_Update_Address.class, edit).setup().get();
        Spinner states = update.findViewById(R.id.state_spin);
        // The update screen loads Canada's provinces before it can preselect "Quebec", so the test
        // waits for both visibility and selection.
        waitFor(() -> states.getVisibility() == View.VISIBLE && "Quebec".equals(states.getSelectedItem()));
        assertEquals("Canada", ((Spinner) update.findViewById(R.id.country_spin)).getSelectedItem());
        assertEquals("1 King Street", ((EditText) update.findViewById(R.id.address_line_1)).getText().toString());
        type(update, R.id.address_line_1, "9 Rue Sherbrooke");
        type(update, R.id.city, "Saint-Jérôme");
        select(states, "Ontario");
        update.findViewById(R.id.save).performClick();
        assertEquals("MageNative_AddressList", screen(nextStarted(update)));
        // The "updated" toast may appear only after the list screen has been started, so it is
        // awaited instead of asserted at once.
        waitFor(() -> update.getString(R.string.updatedsuccessfull).equals(ShadowToast.getTextOfLatestToast()));

        View row = listShown(1).getChildAt(0);
        assertEquals("9 Rue Sherbrooke", text(row, R.id.addressline1));
        assertEquals("Saint-Jérôme", text(row, R.id.city));
        assertEquals("Ontario", text(row, R.id.state));
    }

    @Test
    public void deleteAnAddressFromTheList() {
        newCustomer();
        saveAddress();
        RecyclerView list = listShown(1);
        Activity screen = (Activity) list.getContext();
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        // The edit intent is captured before the delete, so it still refers to the address that is
        // about to be removed.
        Intent edit = nextStarted(screen);
        list.getChildAt(0).findViewById(R.id.delet).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation in an AlertDialog; pressing its positive button performs
        // the delete and restarts the list screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("MageNative_AddressList", screen(nextStarted(screen)));

        MageNative_AddressList again = Robolectric.buildActivity(MageNative_AddressList.class).setup().get();
        // With its only address gone, a fresh list screen goes straight to the empty-address page.
        assertEquals("MageNative_Emptyaddress", screen(nextStarted(again)));

        // an update screen opened before the delete: the store's refusal is shown and the screen stays
        MageNative_Update_Address update = Robolectric.buildActivity(MageNative_Update_Address.class, edit).setup().get();
        waitFor(() -> "Quebec".equals(((Spinner) update.findViewById(R.id.state_spin)).getSelectedItem()));
        update.findViewById(R.id.save).performClick();
        // The store's own error message is shown as a toast, and no screen is started.
        waitFor(() -> ShadowToast.showedToast("Address does not exist"));
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}

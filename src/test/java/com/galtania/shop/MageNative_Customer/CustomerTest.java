/*
 * Robolectric tests for the login, register, forgot-password and profile-update screens against a
 * live store. The helpers build each activity with an add_id extra, type into its fields, click,
 * and return the intent it started. session() reads back what the screens saved, such as names,
 * password and access token. Store answers are awaited by polling for a toast text or a hidden
 * loader. Local field checks are read back as EditText errors and compared with string resources.
 * Later steps rely on session state left by earlier ones: profile() builds its intent from the
 * stored customer, so a login or newCustomer() must come first.
 */
package com.galtania.shop.MageNative_Customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Each call makes a new session object over the application context, so it sees whatever the
     * screens stored most recently.
     */
    static MageNative_SessionManagement session() {
        return new MageNative_SessionManagement(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error set, which lets callers tell "no error" apart from
     * an empty message.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Where login goes depends on add_id. With "false" or no extra it goes to the home page; with
     * "user" it goes to checkout with add_id "old_user".
     */
    static Intent login(String addId, String email, String password) {
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", addId)).setup().get();
        type(login, R.id.MageNative_user_name, email);
        type(login, R.id.MageNative_usr_password, password);
        login.findViewById(R.id.MageNative_Login).performClick();
        return nextStarted(login);
    }

    /** Logs in as the store's customer through the login screen. */
    public static void logInStockCustomer() {
        // The returned intent is ignored; only the saved session matters to callers.
        login("false", "customer@galtania.example", "galtania123");
    }

    static MageNative_Register registerScreen(String addId, String first, String email, String password, String confirm) {
        MageNative_Register register = Robolectric.buildActivity(MageNative_Register.class,
                new Intent().putExtra("add_id", addId)).setup().get();
        type(register, R.id.MageNative_FirstName, first);
        type(register, R.id.MageNative_LastName, "Tester");
        type(register, R.id.MageNative_Email, email);
        type(register, R.id.MageNative_register_password, password);
        type(register, R.id.MageNative_cnf_password, confirm);
        register.findViewById(R.id.MageNative_register).performClick();
        return register;
    }

    /** Registers a fresh customer through the register screen (logged in afterwards); returns the e-mail. */
    public static String newCustomer() {
        // The nanoTime suffix makes each address new, so the store never rejects a repeated run as
        // an already-taken email.
        String email = "c" + System.nanoTime() + "@test.example";
        // The started intent is thrown away; after a successful register the session already holds
        // the login.
        nextStarted(registerScreen("login", "Nora", email, "secret123", "secret123"));
        return email;
    }

    @Test
    public void loginWithTheStoreCustomerGoesWhereTheCallerSaid() {
        assertEquals("MageNative_Home_Page", screen(login("false", "customer@galtania.example", "galtania123")));
        assertEquals("Maria", session().getfname());
        assertEquals("galtania123", session().getpassword());
        // The token is kept so the second login can be shown to replace it with a different one.
        String token = session().getaccesstoken();

        Intent checkout = login("user", "customer@galtania.example", "galtania123");
        assertEquals("MageNative_Checkout_Address", screen(checkout));
        assertEquals("old_user", checkout.getStringExtra("add_id"));
        assertNotEquals(token, session().getaccesstoken());

        // opened with no add_id, as after a log-out
        assertEquals("MageNative_Home_Page", screen(login(null, "customer@galtania.example", "galtania123")));
    }

    @Test
    public void backFromACheckoutLoginReturnsToTheCartUnderneath() {
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", "user")).setup().get();
        // Backing out of a login opened from checkout returns to the cart listing and finishes the
        // login screen.
        login.onBackPressed();
        assertEquals("MageNative_CartListing", screen(nextStarted(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheStoreMessage() {
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", "false")).setup().get();
        type(login, R.id.MageNative_user_name, "customer@galtania.example");
        type(login, R.id.MageNative_usr_password, "wrongpassword");
        login.findViewById(R.id.MageNative_Login).performClick();
        // A wrong password puts the store's message in a toast, marks the user field, clears the
        // password field and saves no token.
        waitFor(() -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.incorrectemail), error(login, R.id.MageNative_user_name));
        assertEquals("", ((EditText) login.findViewById(R.id.MageNative_usr_password)).getText().toString());
        assertNull(session().getaccesstoken());
    }

    @Test
    public void loginFieldChecksStopAtTheFirstBadField() {
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", "false")).setup().get();
        // Each row gives the email, the password, which field should carry the error, and the name
        // of the string resource looked up by getIdentifier. Each row keeps the earlier fields
        // valid, so only its own check fires. A lone space counts as empty.
        String[][] cases = {
                {" ", "galtania123", "user", "emptyfield"},
                {"customer@galtania.example", "", "pass", "emptyfield"},
                {"customer@galtania", "galtania123", "user", "invalidemailid"},
                {"customer@galtania.example", "short", "pass", "minimum_8_character"}};
        for (String[] c : cases) {
            type(login, R.id.MageNative_user_name, c[0]);
            type(login, R.id.MageNative_usr_password, c[1]);
            login.findViewById(R.id.MageNative_Login).performClick();
            int field = c[2].equals("user") ? R.id.MageNative_user_name : R.id.MageNative_usr_password;
            int message = login.getResources().getIdentifier(c[3], "string", login.getPackageName());
            assertEquals(login.getString(message), error(login, field));
        }
        // Since every attempt stopped at a local check, no activity was started.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordForAKnownAndAnUnknownEmail() {
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", "false")).setup().get();
        login.findViewById(R.id.MageNative_forgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.warning);

        // An empty email is rejected on the spot, with no request sent.
        email.setText("");
        dialog.findViewById(R.id.sendemail).performClick();
        assertEquals(login.getString(R.string.emptyid), email.getError().toString());

        email.setText("nobody@galtania.example");
        dialog.findViewById(R.id.sendemail).performClick();
        // The expected text ends in a newline, so it must match the store's message exactly.
        waitFor(() -> "Could not find a customer with that email\n".equals(ShadowToast.getTextOfLatestToast()));

        email.setText("customer@galtania.example");
        dialog.findViewById(R.id.sendemail).performClick();
        waitFor(() -> login.getString(R.string.msgsent).equals(ShadowToast.getTextOfLatestToast()));
        // Once the reset email is sent, the login screen is started again.
        assertEquals("MageNative_Login", screen(nextStarted(login)));
    }

    @Test
    public void registerCreatesTheCustomerAndLogsIn() {
        String email = "r" + System.nanoTime() + "@test.example";
        Intent next = nextStarted(registerScreen("user", "Nora", email, "secret123", "secret123"));
        assertEquals("MageNative_Checkout_Address", screen(next));
        // Registering from checkout (add_id "user") goes to the checkout address with the same
        // add_id, and the new customer is saved as logged in.
        assertEquals("user", next.getStringExtra("add_id"));
        assertEquals(email, session().getemail());
        assertEquals("Nora Tester", session().getname());

        // the store now knows the customer: logging in with the same password works
        session().clearLoginSession();
        assertEquals("MageNative_Home_Page", screen(login("false", email, "secret123")));
    }

    @Test
    public void registerWithATakenEmailShowsTheStoreMessage() {
        MageNative_Register register = registerScreen("login", "Nora", "customer@galtania.example", "secret123", "secret123");
        waitFor(() -> "Email has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected registration saves no token and starts no screen.
        assertNull(session().getaccesstoken());
        assertNull(Shadows.shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerFormChecks() {
        // Each call builds a fresh register screen with exactly one bad field. "Nora1" fails
        // because of the digit.
        MageNative_Register r = registerScreen("login", "Nora1", "a@test.example", "secret123", "secret123");
        assertEquals(r.getString(R.string.contain_illegal_characters), error(r, R.id.MageNative_FirstName));
        r = registerScreen("login", "Nora", "a@test", "secret123", "secret123");
        assertEquals(r.getString(R.string.invalidemailid), error(r, R.id.MageNative_Email));
        r = registerScreen("login", "Nora", "a@test.example", "short", "short");
        assertEquals(r.getString(R.string.minimum_8_character), error(r, R.id.MageNative_register_password));
        r = registerScreen("login", "Nora", "a@test.example", "secret123", "secret124");
        assertEquals(r.getString(R.string.confirmnotmatch), error(r, R.id.MageNative_cnf_password));
        assertNull(Shadows.shadowOf(r).getNextStartedActivity());
    }

    /**
     * The form is prefilled from the stored session, so a logged-in customer must already exist.
     */
    static MageNative_Customer_Profile_Update profile() {
        MageNative_SessionManagement s = session();
        return Robolectric.buildActivity(MageNative_Customer_Profile_Update.class, new Intent()
                .putExtra("fname", s.getfname()).putExtra("lname", s.getlname()).putExtra("email", s.getemail())).setup().get();
    }

    @Test
    public void profileUpdateChangesTheNameAndLogsInAgain() {
        String email = newCustomer();
        String token = session().getaccesstoken();
        MageNative_Customer_Profile_Update p = profile();
        type(p, R.id.MageNative_FirstName, "Olga");
        type(p, R.id.MageNative_LastName, "Berg");
        p.findViewById(R.id.update).performClick();
        assertEquals("MageNative_Home_Page", screen(nextStarted(p)));
        assertEquals("Olga Berg", session().getname());
        assertEquals(email, session().getemail());
        // Saving the profile logs in again, so the access token changes while the email stays the
        // same.
        assertNotEquals(token, session().getaccesstoken());

        // with a new password: the store ends the old sessions, the app logs in with the new one
        p = profile();
        assertEquals("Olga", ((EditText) p.findViewById(R.id.MageNative_FirstName)).getText().toString());
        ((CheckBox) p.findViewById(R.id.change_password)).setChecked(true);
        type(p, R.id.edt_current_pass, "secret123");
        type(p, R.id.MageNative_register_password, "newsecret1");
        type(p, R.id.MageNative_cnf_password, "newsecret1");
        p.findViewById(R.id.update).performClick();
        assertEquals("MageNative_Home_Page", screen(nextStarted(p)));
        assertEquals("newsecret1", session().getpassword());
        session().clearLoginSession();
        assertEquals("MageNative_Home_Page", screen(login("false", email, "newsecret1")));
    }

    @Test
    public void profileUpdateChecks() {
        newCustomer();
        MageNative_Customer_Profile_Update p = profile();
        CheckBox change = p.findViewById(R.id.change_password);
        change.setChecked(true);
        type(p, R.id.edt_current_pass, "notmypassword");
        p.findViewById(R.id.update).performClick();
        // The error is asserted right after the click, with no wait, so this check is made before
        // any store request.
        assertEquals(p.getString(R.string.incorrectcur_pasword), error(p, R.id.edt_current_pass));
        type(p, R.id.edt_current_pass, "secret123");
        type(p, R.id.MageNative_register_password, "newsecret1");
        type(p, R.id.MageNative_cnf_password, "newsecret2");
        p.findViewById(R.id.update).performClick();
        assertEquals(p.getString(R.string.confirmnotmatch), error(p, R.id.MageNative_cnf_password));

        // With the box unticked, only the name fields are checked.
        change.setChecked(false);
        type(p, R.id.MageNative_FirstName, "Olga2");
        p.findViewById(R.id.update).performClick();
        assertEquals(p.getString(R.string.contain_illegal_characters), error(p, R.id.MageNative_FirstName));
        type(p, R.id.MageNative_FirstName, "Olga");
        type(p, R.id.MageNative_LastName, "");
        p.findViewById(R.id.update).performClick();
        assertEquals(p.getString(R.string.empty), error(p, R.id.MageNative_LastName));

        // a session the store no longer knows: the store's message, no new log-in
        session().saveaccesstoken("no-such-token");
        type(p, R.id.MageNative_LastName, "Berg");
        p.findViewById(R.id.update).performClick();
        waitFor(() -> "Customer access token is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no-such-token", session().getaccesstoken());
        assertNull(Shadows.shadowOf(p).getNextStartedActivity());
        assertFalse(p.loader.isShowing());
        assertTrue(p.findViewById(R.id.update).isClickable());
    }

    @Test
    public void aStoreThatCannotBeReachedEndsTheWaitOnEveryAccountScreen() {
        // The .invalid domain is reserved and never resolves, so every request fails on the
        // network. Each screen must still hide its loader.
        logInStockCustomer();
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor
                .putString("storetype", "instantdemo").putString("edt_shop_url", "nowhere.invalid").commit();
        // Clearing old toasts makes sure the toast checked below comes from this failed login.
        ShadowToast.reset();
        MageNative_Login login = Robolectric.buildActivity(MageNative_Login.class,
                new Intent().putExtra("add_id", "false")).setup().get();
        type(login, R.id.MageNative_user_name, "customer@galtania.example");
        type(login, R.id.MageNative_usr_password, "galtania123");
        login.findViewById(R.id.MageNative_Login).performClick();
        waitFor(() -> !login.circular_loader.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.MageNative_forgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.warning)).setText("customer@galtania.example");
        dialog.findViewById(R.id.sendemail).performClick();
        waitFor(() -> !login.circular_loader.isShowing());
        // After the failed request, the send button can be clicked again.
        assertTrue(dialog.findViewById(R.id.sendemail).isClickable());

        MageNative_Customer_Profile_Update p = profile();
        p.findViewById(R.id.update).performClick();
        // The profile update must end its wait the same way, hiding the loader and making update
        // clickable again.
        waitFor(() -> !p.loader.isShowing() && p.findViewById(R.id.update).isClickable());
    }
}

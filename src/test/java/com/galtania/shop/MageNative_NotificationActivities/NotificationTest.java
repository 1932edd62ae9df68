/*
 * Follows a push message from arrival to the screen its tap opens, and checks the notification
 * centre's list. push builds the data map the messaging service reads, delivers it through
 * onMessageReceived and returns the one notification posted. tap replays that notification's saved
 * intent into the splash activity and calls its private show method by reflection, so routing can
 * be checked even though the licence check refuses. Product and collection targets are compared as
 * Base64 gid strings built by gid.
 */
package com.galtania.shop.MageNative_NotificationActivities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Notification_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Empty;
import com.galtania.shop.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The push service gets the message; returns the notification it posted. */
    private Notification push(String id, String title, String linkType, String linkId) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("title", title);
        data.put("message", "message " + id);
        // payload is a JSON string with link_type and link_id. It is left out when linkType is
        // null, which sends the tap to the home page.
        if (linkType != null) {
            data.put("payload", "{\"link_type\":\"" + linkType + "\",\"link_id\":\"" + linkId + "\"}");
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first lets the one-notification assertion hold for each message, even when a
        // test pushes several in a row.
        manager.cancelAll();
        Robolectric.setupService(MageNative_MessagingService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * A tap on the notification: the splash starts with its intent. The licence check stays in force
     * (and refuses here), so the test goes on from where the splash continues after a passed check.
     */
    private Intent tap(Notification notification, String target) throws Exception {
        // The pending intent's saved intent is what a real tap would deliver to the splash.
        Intent tapped = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class, tapped).setup().get();
        Method show = MageNative_MainActivity.class.getDeclaredMethod("show");
        show.setAccessible(true);
        show.invoke(splash);
        Intent next;
        // The splash can start several screens, so started intents are taken one by one until one
        // names the target.
        do {
            next = nextStarted(splash);
        } while (!screen(next).equals(target)); // passes the expired page of the refused check
        return next;
    }

    private static String gid(String type, String n) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + n).getBytes());
    }

    @Test
    public void aPushIsStoredAndPostedAndItsTapOpensTheProductItNames() throws Exception {
        Notification notification = push("2", "Back in stock", "product", "7003");
        // The service stores the message in the notification session under its id, "2" here, as
        // well as posting it.
        assertTrue(new MageNative_Notification_Session(app).pref.contains("2"));
        assertEquals("Back in stock", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("message 2", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent product = tap(notification, "MageNative_ProductView");
        assertEquals(gid("Product", "7003"), product.getStringExtra("product_id"));
    }

    @Test
    public void theTapOpensTheWebPageOrCollectionItNamesOrElseTheHomePage() throws Exception {
        // A web_address passes link_id on unchanged as "link". A collection becomes a Collection
        // gid under "ID", and a message with no payload opens the home page.
        Intent web = tap(push("3", "Our story", "web_address", "https://galtania.myshopify.com/pages/about-us"), "MageNative_Web_View");
        assertEquals("https://galtania.myshopify.com/pages/about-us", web.getStringExtra("link"));
        Intent collection = tap(push("1", "Summer sale", "collection", "402"), "MageNative_Product_Listing");
        assertEquals(gid("Collection", "402"), collection.getStringExtra("ID"));
        tap(push("4", "Hello", null, null), "MageNative_Home_Page");
    }

    private static TextView title(MageNative_Notification_Centre centre, int row) {
        return (TextView) centre.notification_list.getChildAt(row).findViewById(R.id.notification_title);
    }

    @Test
    public void theCentreListsTheStoredNotificationsOpensATappedOneUntilClearAll() {
        MageNative_Notification_Session stored = new MageNative_Notification_Session(app);
        MageNative_MainActivity.save_n_ID = stored; // made by the splash screen
        // Stored entries are keyed by notification id, with the title as value.
        stored.editor.putString("1", "Summer sale").putString("3", "Our story").commit();
        MageNative_Wishlist_Empty screen = Robolectric.buildActivity(MageNative_Wishlist_Empty.class).setup().get();
        // Menu item 3 of the shell opens the centre.
        Shadows.shadowOf(screen).clickMenuItem(3);
        Intent next = nextStarted(screen);
        assertEquals("MageNative_Notification_Centre", screen(next));

        MageNative_Notification_Centre centre = Robolectric.buildActivity(MageNative_Notification_Centre.class, next).setup().get();
        waitFor(() -> centre.notification_list.getChildCount() == 2);
        String titles = title(centre, 0).getText() + "|" + title(centre, 1).getText();
        // The rows may come out in either order, so both are accepted and the "Summer sale" row is
        // then picked by its title.
        assertTrue(titles, titles.equals("Summer sale|Our story") || titles.equals("Our story|Summer sale"));
        // Tapping the row stored under id "1" must open the product listing for collection 402.
        centre.notification_list.getChildAt(titles.startsWith("Summer") ? 0 : 1).performClick();
        Intent sale = nextStarted(centre);
        assertEquals("MageNative_Product_Listing", screen(sale));
        assertEquals(gid("Collection", "402"), sale.getStringExtra("ID"));

        // clear_all hides the list, shows the empty view and empties the stored preferences. A
        // centre opened afterwards starts in the same empty state.
        centre.clear_all.performClick();
        assertEquals(View.GONE, centre.notification_list.getVisibility());
        assertEquals(View.VISIBLE, centre.no_notification.getVisibility());
        assertTrue(stored.pref.getAll().isEmpty());
        MageNative_Notification_Centre none = Robolectric.buildActivity(MageNative_Notification_Centre.class).setup().get();
        assertEquals(View.GONE, none.notification_list.getVisibility());
        assertEquals(View.VISIBLE, none.no_notification.getVisibility());
    }
}

/*
 * Checks the product page against the store: loading by product id or by handle, choosing a
 * variant through option cards, adding to the cart within the stock limit, image zoom, the QR
 * code, sharing, the wishlist heart, buy now, and loads that fail. open() builds the activity with
 * one extra and returns once the main view is visible and the badge view exists; text, badge,
 * pallet and pick then read or tap views on that page. The @Before method sets the static currency
 * code and the "demo" store type that the page reads. Cart and wishlist state is checked through
 * their preference sessions.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_ZoomImagePagerActivity;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static com.galtania.shop.ShopTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductViewTest {

    /** What the splash leaves behind: store type, and the currency from the shop's money format "${{amount}}". */
    @Before
    public void launched() {
        MageNative_MainActivity.currencycode = "$";
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "demo").commit();
    }

    static String gid(String type, int id) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + id).getBytes());
    }

    private static MageNative_ProductView open(String extra, String value) {
        MageNative_ProductView product = Robolectric.buildActivity(MageNative_ProductView.class,
                new Intent().putExtra(extra, value)).setup().get();
        // Both conditions are awaited because badge() dereferences notifCount.
        waitFor(() -> product.findViewById(R.id.main_product_view).getVisibility() == View.VISIBLE && product.notifCount != null);
        return product;
    }

    private static String text(MageNative_ProductView product, int id) {
        return ((TextView) product.findViewById(id)).getText().toString();
    }

    private static String badge(MageNative_ProductView product) {
        return ((TextView) product.notifCount.findViewById(R.id.MageNative_hotlist_hot)).getText().toString();
    }

    /** The option cards of the option row at index row. */
    private static ViewGroup pallet(MageNative_ProductView product, int row) {
        // Each child of options_list is one option row, and its pallet holds one card per value.
        return ((ViewGroup) product.findViewById(R.id.options_list)).getChildAt(row).findViewById(R.id.pallet);
    }

    private static void pick(MageNative_ProductView product, int row, int card) {
        // Tapping a card's txt1 label selects that value.
        pallet(product, row).getChildAt(card).findViewById(R.id.txt1).performClick();
    }

    @Test
    public void productByIdChoosesAVariantByItsOptionsAndAddsItToTheCart() {
        MageNative_ProductView product = open("product_id", gid("Product", 7001));
        assertEquals("Linen Shirt", text(product, R.id.MageNative_productname));
        assertEquals("$39.00", text(product, R.id.offer_price));
        ViewPager images = product.findViewById(R.id.MageNative_productimages);
        assertEquals(2, images.getAdapter().getCount());
        // Colour values show as card backgrounds: the first card is white, the second blue.
        assertEquals(product.getResources().getColor(R.color.white),
                ((CardView) pallet(product, 0).getChildAt(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(product.getResources().getColor(R.color.blue),
                ((CardView) pallet(product, 0).getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        // The second row holds the sizes; its second card is "L".
        assertEquals("L", ((TextView) pallet(product, 1).getChildAt(1).findViewById(R.id.txt1)).getText().toString());

        // With no options chosen the add is refused with the chooseoption toast, and the badge
        // stays 0.
        product.findViewById(R.id.MageNative_addtobagsection).performClick();
        assertEquals(product.getString(R.string.chooseoption), ShadowToast.getTextOfLatestToast());
        assertEquals("0", badge(product));

        // The first colour and the first size select variant 8001. The cart preferences keep its
        // quantity as a string under the variant's gid.
        pick(product, 0, 0);
        pick(product, 1, 0);
        product.findViewById(R.id.MageNative_addtobagsection).performClick();
        waitFor(() -> badge(product).equals("1"));
        assertEquals("1", new MageNative_CartSession(product).pref.getString(gid("ProductVariant", 8001), null));

        // A quantity the store can't sell: the cart's 1 plus 10 more, of a stock of 10.
        for (int i = 0; i < 9; i++) {
            product.findViewById(R.id.up_quant).performClick();
        }
        product.findViewById(R.id.MageNative_addtobagsection).performClick();
        // The button text returns to addtocart once the refused request has finished.
        waitFor(() -> text(product, R.id.MageNative_atc).equals(product.getString(R.string.addtocart)));
        assertEquals("Only 10 of Linen Shirt - White / M left in stock, you asked for 11", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the cart count at 1.
        assertEquals("1", badge(product));

        Fragment first = null;
        // Several image pages can be kept alive at once, so the fragment is picked by its
        // "position" argument, not by its order in the list.
        for (Fragment f : product.getSupportFragmentManager().getFragments()) {
            if (f instanceof MageNative_ProductViewImageFragment && f.getArguments().getInt("position") == 0) {
                first = f;
            }
        }
        // Tapping the first image opens the zoom screen with every image URL of the product, in
        // order.
        first.getView().findViewById(R.id.MageNative_image).performClick();
        Intent zoom = nextStarted(product);
        assertEquals("MageNative_ZoomImagePagerActivity", screen(zoom));
        assertArrayEquals(new CharSequence[]{"https://galtania.myshopify.com/images/linen-shirt-white.png",
                "https://galtania.myshopify.com/images/linen-shirt-blue.png"}, zoom.getCharSequenceArrayExtra("IMAGEURL"));
        // The zoom activity, built from the very intent the page sent, pages over both URLs.
        MageNative_ZoomImagePagerActivity zoomed = Robolectric.buildActivity(MageNative_ZoomImagePagerActivity.class, zoom).setup().get();
        assertEquals(2, ((ViewPager) zoomed.findViewById(R.id.MageNative_zoompager)).getAdapter().getCount());
    }

    @Test
    public void productByHandleBuysNowSharesKeepsAWishAndShowsItsQrCode() throws Exception {
        MageNative_ProductView product = open("product_handle", "wool-beanie");
        assertEquals("Wool Beanie", text(product, R.id.MageNative_productname));
        assertEquals("$19.00", text(product, R.id.offer_price));
        String url = "https://galtania.myshopify.com/products/wool-beanie";

        // The page's QR bitmap is compared pixel by pixel with a ZXing encoding of the product URL
        // at 512 by 512. A pixel counts as wrong when a set module is white or an unset one is not
        // white, for example a set module at (0,0) drawn white adds 1.
        Bitmap qr = ((BitmapDrawable) ((ImageView) product.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 512, 512);
        int wrong = 0;
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 512; y++) {
                wrong += code.get(x, y) == (qr.getPixel(x, y) == Color.WHITE) ? 1 : 0;
            }
        }
        assertEquals(0, wrong);

        // Sharing goes through a chooser whose wrapped intent carries the product URL in
        // EXTRA_TEXT.
        product.findViewById(R.id.share_product).performClick();
        Intent share = nextStarted(product);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));

        ImageView heart = product.findViewById(R.id.wish_icon);
        MageNative_Wishlist_Session wishlist = new MageNative_Wishlist_Session(product);
        // Without an access token the heart only shows the pleaselogin toast. After a token is
        // saved the first tap adds product 7004 and the second removes it.
        heart.performClick();
        assertEquals(product.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
        new MageNative_SessionManagement(product).saveaccesstoken("token");
        heart.performClick();
        assertTrue(wishlist.isProductAlreadyPresent(gid("Product", 7004)));
        heart.performClick();
        assertFalse(wishlist.isProductAlreadyPresent(gid("Product", 7004)));

        // Buy now puts one of variant 8011 in the cart and opens the cart listing.
        product.findViewById(R.id.MageNative_buysection).performClick();
        assertEquals("MageNative_CartListing", screen(nextStarted(product)));
        assertEquals("1", new MageNative_CartSession(product).pref.getString(gid("ProductVariant", 8011), null));
    }

    @Test
    public void aProductThatCannotBeHadClosesTheLoader() {
        // a scanned link to a product the store has not got
        MageNative_ProductView missing = Robolectric.buildActivity(MageNative_ProductView.class,
                new Intent().putExtra("product_handle", "no-such-product")).setup().get();
        // Even when the product is not found, the loader must be dismissed and the productnotfound
        // toast shown.
        waitFor(() -> !missing.loader.isShowing());
        assertEquals(missing.getString(R.string.productnotfound), ShadowToast.getTextOfLatestToast());

        // the store refuses the app's key: HTTP 403
        new MageNative_Storetype_Session(RuntimeEnvironment.getApplication()).editor.putString("storetype", "instantdemo")
                .putString("edt_shop_url", "galtania.myshopify.com").putString("api_key", "wrong").commit();
        MageNative_ProductView failed = Robolectric.buildActivity(MageNative_ProductView.class,
                new Intent().putExtra("product_id", gid("Product", 7001))).setup().get();
        // The test ends when the loader closes after the refused request.
        waitFor(() -> !failed.loader.isShowing());
    }

    @Test
    public void aCombinationTheStoreHasNotGotShowsNoPriceAndCannotBeAdded() {
        MageNative_ProductView product = open("product_id", gid("Product", 7002));
        // Colour 1 with size 0 is a combination with no variant, so no price is shown and buying
        // is refused with the chooseoption toast.
        pick(product, 0, 1);
        pick(product, 1, 0);
        assertEquals("$N/A", text(product, R.id.offer_price));
        product.findViewById(R.id.MageNative_buysection).performClick();
        assertEquals(product.getString(R.string.chooseoption), ShadowToast.getTextOfLatestToast());
        // Switching to size 1 lands on an existing variant, priced at $59.00.
        pick(product, 1, 1);
        assertEquals("$59.00", text(product, R.id.offer_price));
    }
}

/*
 * Tests the scan screen. The screen starts an external barcode scanner, and the test passes the
 * scanned text back as the activity result. The scanned() helper grants the camera permission,
 * catches the scanner intent and delivers a result. A URL on this shop's host leads to the product
 * view for the handle in its path. Any other text shows a "product not found" toast and starts
 * nothing. A denied camera permission is reported with a toast.
 */
package com.galtania.shop.MageNative_Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Opens the scan page with the camera allowed and hands the scanner's reading to it. */
    private static MageNative_Scan scanned(String contents) {
        // Granting the camera permission before setup lets the screen start the scanner straight
        // away instead of asking for permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MageNative_Scan scan = Robolectric.buildActivity(MageNative_Scan.class).setup().get();
        Intent scanner = nextStarted(scan);
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // The result is delivered against the scanner's own intent, so it reaches the scan
        // screen's result handling with the reading in the SCAN_RESULT extra.
        Shadows.shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        return scan;
    }

    @Test
    public void aScannedProductUrlOfThisShopOpensThatProduct() {
        MageNative_Scan scan = scanned("https://galtania.myshopify.com/products/denim-jacket");
        Intent product = nextStarted(scan);
        assertEquals("MageNative_ProductView", screen(product));
        assertEquals("denim-jacket", product.getStringExtra("product_handle"));
        // After handing the product handle to the product view, the scan screen finishes itself.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void otherTextIsNoProductAndADeniedCameraIsSaid() {
        // The path is the same as a valid product URL, but the host differs; this alone makes it
        // "not found".
        MageNative_Scan scan = scanned("https://elsewhere.example/products/denim-jacket");
        assertEquals(scan.getString(R.string.productnotfound), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(scan).getNextStartedActivity());
        assertTrue(scan.isFinishing());

        // With the permission denied, setup requests the camera permission instead of starting the
        // scanner; the request is read back from the shadow.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MageNative_Scan denied = Robolectric.buildActivity(MageNative_Scan.class).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is simulated by passing PERMISSION_DENIED for the recorded request code and
        // permission.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The text shown after a denial is the string resource named permissiongranted.
        assertEquals(denied.getString(R.string.permissiongranted), ShadowToast.getTextOfLatestToast());
    }
}

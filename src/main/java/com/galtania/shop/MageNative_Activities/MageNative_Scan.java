/*
 * Opens a ZXing barcode/QR scanner as soon as the activity is created, once the camera permission
 * is held, and turns a scanned product link of the configured shop into the product screen.
 * onCreate reads the permission into cameraresult and calls scanProduct. scanProduct then starts
 * the scan, sends the user to the app's system settings, or asks for the permission. The
 * permission answer arrives in onRequestPermissionsResult, which starts the scan when it is
 * granted. Every branch of onActivityResult ends with finish, so the screen lasts for a single
 * scan.
 */
package com.galtania.shop.MageNative_Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_SessionActivities.MageNative_Storetype_Session;
import com.galtania.shop.R;

/**
 * Scan page
 *
 */


public class MageNative_Scan extends Activity{
    /**
     * Scanner launcher built in onCreate; scanProduct and the permission callback configure it the
     * same way before starting a scan.
     */
    IntentIntegrator qrScan;
    /**
     * Gives access to the saved preferences that decide which shop address a scanned link must
     * belong to.
     */
    MageNative_Storetype_Session storetype;
    /**
     * Last camera permission check, PERMISSION_GRANTED or PERMISSION_DENIED; set in onCreate,
     * refreshed in onResume and read only by scanProduct.
     */
    int cameraresult;
    /**
     * Starts the scan only when cameraresult says the permission is held. When the system says a
     * rationale should be shown, it shows a toast and opens this app's details page in system
     * settings so the permission can be turned on there. Otherwise it asks for the permission with
     * request code 1, whose answer comes back in onRequestPermissionsResult.
     */
    void scanProduct()
    {
        if(cameraresult==PackageManager.PERMISSION_GRANTED) {
            // Empty prompt, free rotation and a beep on a successful read; the same setup is
            // repeated in onRequestPermissionsResult.
            qrScan.setPrompt("");
            qrScan.setOrientationLocked(false);
            qrScan.setBeepEnabled(true);
            qrScan.initiateScan();
        }
        else{
            if (ActivityCompat.shouldShowRequestPermissionRationale(MageNative_Scan.this, Manifest.permission.CAMERA))
            {
                Toast.makeText(MageNative_Scan.this,""+getResources().getString(R.string.camerapermission), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI naming this app tells the settings screen which app's details to
                // show.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // The settings screen's return reaches onActivityResult, where parseActivityResult
                // gives null for a request code that isn't the scanner's, so the activity
                // finishes.
                startActivityForResult(intent, 1);
            }
            else
            {
                ActivityCompat.requestPermissions(MageNative_Scan.this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }
        }

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before scanProduct because scanProduct decides only from this field.
        cameraresult= ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            qrScan = new IntentIntegrator(this);
            storetype=new MageNative_Storetype_Session(this);
            scanProduct();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array can be delivered when the request is interrupted, so it is
                // treated like a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    qrScan.setPrompt("");
                    qrScan.setOrientationLocked(false);
                    qrScan.setBeepEnabled(true);
                    qrScan.initiateScan();
                } else {
                    Toast.makeText(MageNative_Scan.this, ""+getResources().getString(R.string.permissiongranted), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the permission state each time the activity comes to the front.
        cameraresult=ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A non-null result with null contents means no code was read, for example when the user
        // backs out, and the screen closes.
        if (scanningResult != null) {
            if(scanningResult.getContents()== null)
            {
                Log.i("Scan", "" + scanningResult.getContents());
                finish();
            }
            else {
                String shop_addr;
                // The instantdemo store type uses the shop address saved under edt_shop_url; any
                // other type uses the address from the app's resources.
                if(storetype.pref.getString("storetype","").equals("instantdemo"))
                {
                    shop_addr = storetype.pref.getString("edt_shop_url", "");
                }
                else
                {
                    shop_addr = getResources().getString(R.string.shopify_url);
                    Log.i("changed","demo");
                }
                String matchadd = "https://" + shop_addr + "/products/";
                Log.i("Scan", "" + scanningResult.getContents());
                String link = scanningResult.getContents();
                if (link.toLowerCase().contains(matchadd.toLowerCase())) {
                    // The last path segment is the product handle: text ending in
                    // /products/blue-shirt gives blue-shirt, and a trailing slash gives the same
                    // because split drops trailing empty strings. Anything after the last slash,
                    // such as a query string, stays part of the handle.
                    String[] datavalue = link.split("/");
                    String valueid = datavalue[datavalue.length - 1];
                    Intent intent = new Intent(MageNative_Scan.this, MageNative_ProductView.class);
                    intent.putExtra("product_handle", valueid);
                    // The handle goes to the product screen under product_handle, and this
                    // activity then finishes, so going back does not return to the scanner.
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);
                    finish();
                } else {
                    Toast.makeText(MageNative_Scan.this,  ""+getResources().getString(R.string.productnotfound), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        else
        { super.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }


}

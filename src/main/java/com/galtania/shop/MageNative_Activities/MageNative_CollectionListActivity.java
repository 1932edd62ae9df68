/*
 * An empty activity that only inherits the support-library base behaviour.
 */
package com.galtania.shop.MageNative_Activities;

import android.support.v7.app.AppCompatActivity;

public final class MageNative_CollectionListActivity extends AppCompatActivity {

}

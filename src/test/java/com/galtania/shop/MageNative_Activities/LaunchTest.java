package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtania.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.galtania.shop.ShopTest.nextStarted;
import static com.galtania.shop.ShopTest.screen;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void refusedLicenceEndsOnTheExpiredPage() {
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals("MageNative_Expired_Page", screen(next));

        MageNative_Expired_Page expired = Robolectric.buildActivity(MageNative_Expired_Page.class, next).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) expired.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(expired.getString(R.string.appexpired), ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void noConnectionShowsTheErrorPageWhoseRetryStartsAgain() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MageNative_MainActivity splash = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals("MageNative_Error_Page", screen(next));

        MageNative_Error_Page error = Robolectric.buildActivity(MageNative_Error_Page.class, next).setup().get();
        ((TextView) error.findViewById(R.id.conti)).performClick();
        assertEquals("MageNative_MainActivity", screen(nextStarted(error)));
    }
}

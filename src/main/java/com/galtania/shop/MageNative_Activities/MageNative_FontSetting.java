package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Applies a font from the app's assets/fonts folder, named by file (e.g. "Roboto-Light.ttf"), to
 * a text view, an edit text or a button.
 */
public class MageNative_FontSetting {

    public void setFontforTextviews(TextView textView, String font, Context context) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
    }

    public void setfontforEditText(EditText editText, String font, Context context) {
        editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
    }

    public void setfontforButtons(Button button, String font, Context context) {
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
    }
}

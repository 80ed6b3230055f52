/*
 * Replaces an activity's action bar title with a black 18sp text view and shows a back arrow drawn
 * with a platform icon.
 */
package com.dalredor.utmconverter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class MyCustomActionBar extends  AppCompatActivity {
    public static void customBackButton(Context context, ActionBar mActionBar, String mTitle) {
        TextView textView = new TextView(context);
        textView.setText(mTitle);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);

        mActionBar.setCustomView(textView);
        // setDisplayOptions with only SHOW_CUSTOM clears the other display flags, so home-as-up
        // must be enabled after this call.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayHomeAsUpEnabled(true);//show back button
        mActionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_revert));

    }
}

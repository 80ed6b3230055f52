/*
 * Static helpers build the pieces of Android dialogs in code: custom title bars, an OK/cancel icon
 * row, labeled spinners, separator lines, labeled edit fields and ON/OFF switch rows. Each one is
 * returned as a LinearLayout or an AlertDialog.Builder for the caller to place. The class holds no
 * state of its own. The only shared state is the app's default SharedPreferences: the switch rows
 * read a key through getKeyString, treat a missing value as ON, and write ON or OFF back through
 * putStringtoKey2 on every toggle. Views passed in by the caller, such as a Spinner, EditText or
 * ImageView, are configured and then added as children, so they must not already have a parent.
 */
package com.dalredor.utmconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MyDialog {

    /**
     * Builds a horizontal light gray title bar with a centered magenta 22sp text followed by a
     * close icon. Tapping the icon dismisses the dialog passed in, which the click lambda keeps a
     * reference to.
     */
    public static LinearLayout MyDialog_makeDialogTitle_Text_Cross(AlertDialog dialog, Context context, String contents) {
        Drawable closeIcon;
        TextView titleTextView;
        ImageView closeImageView;
        LinearLayout.LayoutParams layoutParam1, layoutParam2;
        LinearLayout linearLayout;

        // The close icon comes from the platform's own drawables, so it needs no app resource.
        closeIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // layoutParam
        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // The text gets weight 1 and the icon weight 12. Both ask for the full width, so the
        // weights alone decide how the row is divided.
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 12f);
        // titlebar
        titleTextView = new TextView(context);
        closeImageView = new ImageView(context);
        // closeIcon
        closeImageView.setImageDrawable(closeIcon);
        // text
        titleTextView.setText(contents);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.MAGENTA);
        titleTextView.setTextSize(22f);

        titleTextView.setLayoutParams(layoutParam1);
        closeImageView.setLayoutParams(layoutParam2);
        // The lambda dismisses exactly the dialog given as the argument, so the caller must pass
        // the dialog this bar is shown in.
        closeImageView.setOnClickListener(v -> dialog.dismiss());

        // titleBar 설정
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        // The text is added before the icon, which puts the close icon at the right end of the
        // bar.
        linearLayout.addView(titleTextView);
        linearLayout.addView(closeImageView);
        return linearLayout;
    }

    /**
     * Returns a new AlertDialog.Builder whose custom title is a light gray row: the icon on the
     * left, then the magenta 22sp text. The caller adds the body and buttons and then creates the
     * dialog, for example through MyDialog_setDialogTextColorAndShow.
     */
    public static AlertDialog.Builder MyDialog_MakeDialogBuilderTitle(Context context, Drawable icon, String contents) {
        AlertDialog.Builder builder;
        TextView titleTextView;
        ImageView imageView;
        LinearLayout linearLayout;

        builder = new AlertDialog.Builder(context);
        // titlebar
        titleTextView = new TextView(context);
        imageView = new ImageView(context);
        imageView.setImageDrawable(icon);
        // Padding values here and in the rest of the class are raw pixels, not density-independent
        // units.
        imageView.setPadding(10,15,10,15);
        // text
        titleTextView.setText(contents);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setPadding(10,5,10,10);
        titleTextView.setTextColor(Color.MAGENTA);
        titleTextView.setTextSize(22f);
        // titleBar 설정
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        linearLayout.addView(imageView);
        linearLayout.addView(titleTextView);
        // The row becomes the dialog's title, and the same builder is returned so the caller can
        // keep chaining calls.
        builder.setCustomTitle(linearLayout);
        return builder;
    }

    /**
     * Builds a right-aligned row with a cancel icon and a check icon. No click handlers are
     * attached. The children are the spacer at index 0, cancel at index 1 and OK at index 2, so a
     * caller wires clicks through getChildAt on the returned layout.
     */
    public static LinearLayout MyDialog_makeDialogOkCancelButton(Context context) {
        Drawable cancel, ok;
        ImageView cancelImageView, okImageView;
        Space empty;
        LinearLayout myLinearLayout;
        LinearLayout.LayoutParams layoutParam1, layoutParam2;
        // layoutParam
        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        ok = ContextCompat.getDrawable(context, R.drawable.checked);
        cancelImageView = new ImageView(context);
        cancelImageView.setImageDrawable(cancel);
        cancelImageView.setPadding(20, 15, 20, 15);
        // The cancel icon and the spacer share the same layoutParam1 object, so changing the
        // params through one view changes them for both.
        cancelImageView.setLayoutParams(layoutParam1);
        cancelImageView.setForegroundGravity(Gravity.END);

        okImageView = new ImageView(context);
        okImageView.setImageDrawable(ok);
        okImageView.setPadding(20, 15, 20, 15);
        // The OK icon's params carry no weight, so it keeps only its wrapped width.
        okImageView.setLayoutParams(layoutParam2);
        okImageView.setForegroundGravity(Gravity.END);

        myLinearLayout = new LinearLayout(context);
        myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // spacer pushes the buttons to the right
        empty = new Space(context);
        // The spacer and the cancel icon both have weight 1, so the leftover width is split evenly
        // between them.
        empty.setLayoutParams(layoutParam1);

        myLinearLayout.addView(empty);
        myLinearLayout.addView(cancelImageView);
        myLinearLayout.addView(okImageView);
        return myLinearLayout;
    }

    /**
     * Builds a horizontal row with the title label and the caller's Spinner. The spinner is filled
     * with 120 UTM zone labels and preselected at index.
     */
    public static LinearLayout MyDialog_makeSpinner(Context context,String title,Spinner mySpinner, int index) {
        TextView textView;
        LinearLayout.LayoutParams layoutParam1,layoutParam2;
        LinearLayout myLinearLayout;

        textView = new TextView(context);

        myLinearLayout = new LinearLayout(context);
        myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 9f);

        textView.setText(title);
        textView.setTextSize(20f);
        textView.setPadding(10,5,0,0);
        textView.setLayoutParams(layoutParam2);
        textView.setSingleLine();

        // UTM zones 1N, 1S ... 60N, 60S
        List<String> zoneList = new ArrayList<>();
        // Zones are added in pairs, north before south. Zone n North sits at index 2(n-1) and
        // South at 2(n-1)+1. For example, index 5 selects 3S, and the list runs from index 0 (1N)
        // to index 119 (60S).
        for (int i = 1; i <= 60; i++) {
            String zoneNumberNorth = i + "N";
            zoneList.add(zoneNumberNorth);
            String zoneNumberSouth = i + "S";
            zoneList.add(zoneNumberSouth);
        }
        // R.layout.spinner_item draws the closed spinner, and the platform dropdown layout draws
        // each entry of the open list.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, zoneList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mySpinner.setAdapter(myAdapter);

        myLinearLayout.addView(textView);
        // addView throws IllegalStateException if mySpinner already has a parent, so each call
        // needs a Spinner that is not yet in a layout.
        myLinearLayout.addView(mySpinner);
        // index is a position in the adapter set above, so the adapter has to be attached before
        // the selection is made.
        mySpinner.setSelection(index);
        mySpinner.setLayoutParams(layoutParam1);

        return myLinearLayout;
    }

    /**
     * Works like MyDialog_makeSpinner but uses the caller's entries, 16sp text and equal weights
     * for label and spinner. The row is stacked in a vertical layout with a separator line under
     * it.
     */
    public static LinearLayout MyDialog_makeSpinner2(Context context,String title,Spinner mySpinner, List<String> MyList, int index) {
        TextView textView;
        LinearLayout.LayoutParams layoutParam1,layoutParam2;
        LinearLayout myLinearLayout, layout;
        TextView line;

        textView = new TextView(context);

        myLinearLayout = new LinearLayout(context);
        myLinearLayout.setOrientation(LinearLayout.VERTICAL);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        textView.setText(title);
        textView.setTextSize(16f);
        textView.setPadding(10,5,0,0);
        textView.setLayoutParams(layoutParam1);
        textView.setSingleLine();

        // The anonymous adapter casts each row view to TextView, so the root of
        // R.layout.spinner_item must be a TextView or the cast throws ClassCastException.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, MyList) {
            // Override `getView` : use textSize at Spinner
            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView myTextView = (TextView) view;
                // The text size is set on every call because the adapter can hand back a reused
                // view.
                myTextView.setTextSize(16f);
                return view;
            }
            // Override `getDropDownView` : center the text in the dropdown list
            @NonNull
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView myTextView = (TextView) view;

                myTextView.setGravity(Gravity.CENTER);
                return view;
            }
        };

        mySpinner.setAdapter(myAdapter);

        layout.addView(textView);
        layout.addView(mySpinner);
        mySpinner.setSelection(index);
        mySpinner.setLayoutParams(layoutParam1);
        mySpinner.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        // The separator goes into the vertical outer layout, so it spans the full width beneath
        // both the label and the spinner.
        line = MyDialog_makeSeparator(context);
        myLinearLayout.addView(layout);
        myLinearLayout.addView(line);

        return myLinearLayout;
    }

    // make separator between line
    public static TextView  MyDialog_makeSeparator(Context context) {
        LinearLayout.LayoutParams layoutParams;
        TextView line;

        // The line is 3 pixels high and as wide as its parent, drawn by the light gray background
        // of an empty TextView.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        line = new TextView(context);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Color.LTGRAY);

        return line;
    }

    // set dialog Button text COlor
    public static void MyDialog_setDialogTextColorAndShow(AlertDialog.Builder builder) {
        // Show dialog
        AlertDialog dialog = builder.create();
        // Both buttons are looked up only after show(), because the dialog builds its views when
        // shown and getButton returns null before that. Both the positive and the negative button
        // are then recolored magenta.
        dialog.show();

        Button yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button noButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        yesButton.setTextColor(Color.MAGENTA);
        noButton.setTextColor(Color.MAGENTA);
    }

    /**
     * Stores strValue under Key in the app's default preferences. apply() updates the in-memory
     * values at once and writes to disk in the background, so a getKeyString call made right
     * afterwards already sees the new value.
     */
    public static void putStringtoKey2(String Key, String strValue, Context mContext) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(Key, strValue);
        editor.apply();
    }

    public static String getKeyString(String Key, Context mContext) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
        // null means the key was never stored; the switch rows turn that into ON.
        return setting.getString(Key, null);
    }

    /**
     * Builds a preference row made of an icon, a title, a switch and a label showing ON or OFF,
     * all tied to the preference Key.
     */
    public static LinearLayout linearLayoutImageTextSwitch(Context context, Drawable icon, String title, String Key) {
        LinearLayout linearLayout;
        LinearLayout.LayoutParams layoutParam1;
        ImageView imageView;
        TextView titleTextView;
        TextView title2TextView;
        Switch mySwitch;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setMinimumHeight(110);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 11f);

        // A missing key counts as ON, so on first use the switch shows as checked and the label
        // reads ON without anything being written.
        String value = getKeyString(Key, context);
        if (value == null) {
            value = "ON";
        }
        // imageview
        imageView = new ImageView(context);
        imageView.setImageDrawable(icon);
        imageView.setPadding(10,15,10,15);
        imageView.setMinimumWidth(100);

        titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextSize(16f);
        titleTextView.setPadding(10,5,0,0);
        titleTextView.setLayoutParams(layoutParam1);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);

        title2TextView = new TextView(context);
        // The label shows the stored string as it is, while the switch below is checked only when
        // the stored value is exactly ON.
        title2TextView.setText(value);
        title2TextView.setTextSize(16f);
        title2TextView.setPadding(10,5,20,0);
        title2TextView.setGravity(Gravity.CENTER_VERTICAL);

        mySwitch = new Switch(context);
        mySwitch.setPadding(10,15,15,15);
        // use Switch
        mySwitch.setChecked(value.matches("ON"));
        // The listener is attached after setChecked, so the initial state does not fire it and
        // building the row never writes to preferences. Each later toggle updates the label and
        // stores ON or OFF under Key.
        mySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                title2TextView.setText("ON");
                putStringtoKey2(Key,"ON",context);
            }
            else {
                title2TextView.setText("OFF");
                putStringtoKey2(Key,"OFF",context);
            }
        });
        // ON/OFF Switch color
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // enabled
        };

        // A ColorStateList uses the first state set the view matches, so the empty set, which
        // matches everything, must come last. Disabled gives blue, checked gives green, and any
        // other enabled state gives red.
        int[] colors = new int[]{
                Color.BLUE,
                Color.GREEN,
                Color.RED
        };
        ColorStateList thumbStates = new ColorStateList(states, colors);
        mySwitch.setThumbTintList(thumbStates);
        
        // The track tint is applied only on Android N and newer; older versions keep the default
        // track colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[][] states1 = new int[][]{
                    //disable
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{}  // enabled
            };

            int[] trackColor = new int[]{
                    Color.GRAY,
                    Color.LTGRAY
            };
            ColorStateList trackStates = new ColorStateList(states1, trackColor);
            mySwitch.setTrackTintList(trackStates);
            mySwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        }

       // The status label is added after the switch, so it sits at the right end of the row.
       linearLayout.addView(imageView);
       linearLayout.addView(titleTextView);
       linearLayout.addView(mySwitch);
       linearLayout.addView(title2TextView);
       return linearLayout;
   }

  /**
   * Builds the same row as linearLayoutImageTextSwitch but without the icon and with a lower
   * minimum height of 90 pixels. It reads and writes Key in the same way. Neither row listens for
   * preference changes, so two rows on one key each show the value they read when built.
   */
  public static LinearLayout linearLayoutTextSwitch(Context context, String title, String Key) {
        LinearLayout linearLayout;
        LinearLayout.LayoutParams layoutParam1;
        TextView titleTextView;
        TextView title2TextView;
        Switch mySwitch;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setMinimumHeight(90);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 11f);

        // As in the icon version, a missing key shows as ON without being stored.
        String value = getKeyString(Key, context);
        if (value == null) {
            value = "ON";
        }

        titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextSize(16f);
        titleTextView.setPadding(10,5,0,0);
        titleTextView.setLayoutParams(layoutParam1);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);

        title2TextView = new TextView(context);
        title2TextView.setText(value);
        title2TextView.setTextSize(16f);
        title2TextView.setPadding(10,5,20,0);
        title2TextView.setGravity(Gravity.CENTER_VERTICAL);

        mySwitch = new Switch(context);
        mySwitch.setPadding(10,15,15,15);
        // use Switch
        mySwitch.setChecked(value.matches("ON"));
        // The listener is registered after the initial setChecked, so only user toggles write ON
        // or OFF under Key.
        mySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                title2TextView.setText("ON");
                putStringtoKey2(Key,"ON",context);
            }
            else {
                title2TextView.setText("OFF");
                putStringtoKey2(Key,"OFF",context);
            }
        });
        // ON/OFF Switch color
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // enabled
        };

        // The same first-match order applies: disabled is blue, checked is green, and everything
        // else is red.
        int[] colors = new int[]{
                Color.BLUE,
                Color.GREEN,
                Color.RED
        };
        ColorStateList thumbStates = new ColorStateList(states, colors);
        mySwitch.setThumbTintList(thumbStates);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[][] states1 = new int[][]{
                    //disable
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{}  // enabled
            };

            int[] trackColor = new int[]{
                    Color.GRAY,
                    Color.LTGRAY
            };
            ColorStateList trackStates = new ColorStateList(states1, trackColor);
            mySwitch.setTrackTintList(trackStates);
            mySwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        }

        linearLayout.addView(titleTextView);
        linearLayout.addView(mySwitch);
        linearLayout.addView(title2TextView);
        return linearLayout;
    }

    /**
     * Builds a row 200 pixels high with the caller's ImageView followed by a blue single-line
     * label, centered vertically.
     */
    public static LinearLayout  makeLinearLayout_Image_Text(Context context, String str, ImageView imageView) {
        TextView textView;
        LinearLayout.LayoutParams layoutParam1,layoutParam2,layoutParams;
        LinearLayout myLinearLayout;

        textView = new TextView(context);

        myLinearLayout = new LinearLayout(context);
        myLinearLayout.setMinimumHeight(200);
        myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 9f);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 200);

        textView.setText(str);
        textView.setTextSize(20f);
        textView.setTextColor(Color.BLUE);
        textView.setPadding(50,55,0,0);
        textView.setLayoutParams(layoutParam1);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The caller's ImageView gets weight 9 and the label weight 4, and both ask for the full
        // width.
        imageView.setLayoutParams(layoutParam2);

        myLinearLayout.addView(imageView);
        myLinearLayout.addView(textView);
        // The fixed 200 pixel height is set on the row itself and is read by whatever parent the
        // row is added to.
        myLinearLayout.setLayoutParams(layoutParams);
        return myLinearLayout;
    }

    /**
     * Builds a label row around the caller's EditText and fills in its hint and starting text. The
     * caller reads the input back later through the same EditText reference.
     */
    public static LinearLayout makeLinearLayout(Context context, String str, EditText editText, String hintStr, String myValue) {
        TextView textView;
        LinearLayout.LayoutParams layoutParam1,layoutParam2;
        LinearLayout myLinearLayout;

        textView = new TextView(context);

        myLinearLayout = new LinearLayout(context);
        myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
        layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 9f);

        textView.setText(str);
        textView.setTextSize(20f);
        textView.setPadding(10,5,0,0);
        textView.setLayoutParams(layoutParam2);
        textView.setSingleLine();

        editText.setHint(hintStr);
        // myValue replaces any text already in the field, and a null value leaves the field empty.
        editText.setText(myValue);
        editText.setTextSize(20f);
        editText.setLayoutParams(layoutParam1);

        myLinearLayout.addView(textView);
        myLinearLayout.addView(editText);
        return myLinearLayout;
    }
}

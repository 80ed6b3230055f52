/*
 * Settings screen that loads stored preferences through MyDialog into its radio buttons, spinners,
 * text field and colour button. It writes them back when OK is pressed while the Vn2000 area is
 * visible. Picking a region moves the second spinner to the same index and refills the text field,
 * unless the region is the one the stored text belongs to. Both OK and Cancel start the Map
 * activity. Cancel saves nothing, while a picked colour is saved at once, without OK.
 */
package com.dalredor.utmconverter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class MapSettings extends AppCompatActivity {
    RadioButton radioZone3, radioZone6;
    Spinner spinnerKhuVuc, spinnerKTTT, spinnerDegreeFormat, spinnerGrid;
    Button btnOK, btnCancel, btnPickColor;
    EditText txtKTKK;
    LinearLayout linearLayoutVn2000;
    // Region whose central meridian txtKTKK holds; the stored KTTT text is kept until it changes.
    int khuVucOfKTTT = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_settings);
        MyCustomActionBar.customBackButton(MapSettings.this,getSupportActionBar(), "Setting");
        init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void init() {
        spinnerGrid = findViewById(R.id.spinnerGrid);
        spinnerKhuVuc = findViewById(R.id.spinner);
        txtKTKK = findViewById(R.id.txtKTTT);
        spinnerKTTT = findViewById(R.id.spinnerKTTT);
        radioZone3 = findViewById(R.id.radioZone3);
        radioZone6 = findViewById(R.id.radioZone6);
        // A stored value matching "0.9996" selects radioZone6; any other value, or none, selects
        // radioZone3.
        String scaleFactor = MyDialog.getKeyString("ScaleFactor",MapSettings.this);
        if (scaleFactor != null) {
            if (scaleFactor.matches("0.9996")) {
                radioZone6.setChecked(true);
            } else {
                radioZone3.setChecked(true);
            }
        } else radioZone3.setChecked(true);
        // Each click sets the other button to the opposite state, so exactly one of the two stays
        // checked.
        radioZone3.setOnClickListener(view -> radioZone6.setChecked(!radioZone3.isChecked()));
        radioZone6.setOnClickListener(view -> radioZone3.setChecked(!radioZone6.isChecked()));
        // Default region index, replaced below when a KhuVuc value is stored.
        spinnerKhuVuc.setSelection(23);
        spinnerDegreeFormat = findViewById(R.id.spinnerDegreeFormat);
        String degreeFormat = MyDialog.getKeyString("DegreeFormat",MapSettings.this);
        // DegreeFormat holds the spinner position written by OK, so it is parsed straight back
        // into an index.
        if (degreeFormat != null) spinnerDegreeFormat.setSelection(Integer.parseInt(degreeFormat));
        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);
        btnPickColor = findViewById(R.id.btnPickColor);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Grid, region, text, scale factor and degree format are saved only while the
                // Vn2000 area is showing; otherwise OK just returns to Map.
                if (linearLayoutVn2000.getVisibility() == View.VISIBLE) {
                    MyDialog.putStringtoKey2("Grid", "Vn2000", getApplicationContext());
                    MyDialog.putStringtoKey2("KhuVuc", String.valueOf(spinnerKhuVuc.getSelectedItemPosition()), getApplicationContext());
                    MyDialog.putStringtoKey2("KTTT", txtKTKK.getText().toString(), getApplicationContext());
                    if (radioZone3.isChecked()) {
                        // radioZone3 maps to "0.9999" and radioZone6 to "0.9996", the value init
                        // tests to restore the choice.
                        MyDialog.putStringtoKey2("ScaleFactor", "0.9999", getApplicationContext());
                    } else {
                        MyDialog.putStringtoKey2("ScaleFactor", "0.9996", getApplicationContext());
                    }
                    MyDialog.putStringtoKey2("DegreeFormat", String.valueOf(spinnerDegreeFormat.getSelectedItemPosition()), getApplicationContext());
                }
                Intent intent = new Intent(view.getContext(), Map.class);
                view.getContext().startActivity(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Map.class);
                view.getContext().startActivity(intent);
            }
        });
        btnPickColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click puts a new ColorPicker in colorArea in place of the earlier one, and
                // the area is hidden again once a color is chosen.
                final LinearLayout colorArea = findViewById(R.id.colorArea);
                ColorPicker colorPicker = new ColorPicker(view.getContext(), Color.BLACK);
                colorPicker.setOnClickListener(new ColorPicker.OnClickListener() {
                    @Override
                    public void onColorSelected(int color) {
                        btnPickColor.setBackgroundColor(color);
                        // Saved as soon as a colour is picked, as the int's decimal string, which
                        // init parses back for the button background.
                        MyDialog.putStringtoKey2("TextColor",String.valueOf(color), getApplicationContext());
                        colorArea.setVisibility(View.GONE);
                    }
                });
                colorArea.setVisibility(View.VISIBLE);
                colorArea.removeAllViews();
                colorArea.addView(colorPicker);
            }
        });
        String textColor = MyDialog.getKeyString("TextColor",this);
        if (textColor != null) btnPickColor.setBackgroundColor(Integer.parseInt(textColor));
        String khuVuc = MyDialog.getKeyString("KhuVuc",this);
        if (khuVuc != null) spinnerKhuVuc.setSelection(Integer.parseInt(khuVuc));
        // OK stores KTTT with KhuVuc; the text may have been typed by hand.
        String kttt = MyDialog.getKeyString("KTTT",this);
        // Both keys must be stored before the text is restored. For example, KhuVuc "5" with
        // hand-typed text sets khuVucOfKTTT to 5, so when the region listener first reports
        // position 5 it keeps that text instead of refilling it.
        if (khuVuc != null && kttt != null) {
            txtKTKK.setText(kttt);
            khuVucOfKTTT = Integer.parseInt(khuVuc);
        }
        linearLayoutVn2000 = findViewById(R.id.linearLayoutVn2000);
        // Grid starts at index 1 on every open, whatever Grid value was saved, and the listener
        // below shows the Vn2000 area for that index.
        spinnerGrid.setSelection(1);
        spinnerGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the only one that shows the Vn2000 area, and that visibility is
                // what OK checks before saving.
                if (position == 1) {
                    linearLayoutVn2000.setVisibility(View.VISIBLE);
                } else linearLayoutVn2000.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerKhuVuc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps spinnerKTTT at the same index, so both spinners' lists must match in order
                // and length. The field is refilled when the region changes but is editable, and
                // OK saves the text rather than the spinner value.
                spinnerKTTT.setSelection(position);
                // spinnerKTTT must already hold the new position when getSelectedItem is read,
                // which the setSelection just above ensures.
                if (position != khuVucOfKTTT) txtKTKK.setText(spinnerKTTT.getSelectedItem().toString());
                khuVucOfKTTT = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}

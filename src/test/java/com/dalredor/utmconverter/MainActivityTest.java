package com.dalredor.utmconverter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void convertShowsUtmOfTypedLatLong() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinnerDegreeFormat)).setSelection(0);
        ((EditText) a.findViewById(R.id.edtLatDD)).setText("21.0285");
        ((EditText) a.findViewById(R.id.edtLonDD)).setText("105.8542");
        a.findViewById(R.id.btnConvert).performClick();
        assertEquals("588761.587", ((EditText) a.findViewById(R.id.edtUTM_East)).getText().toString());
        assertEquals("2325539.252", ((EditText) a.findViewById(R.id.edtUTM_North)).getText().toString());
        assertEquals("Zone: (48Q)", ((TextView) a.findViewById(R.id.txtUtmZone)).getText().toString());
    }

    @Test
    public void tapOnSmallMapFillsEveryField() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.map(a).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(21.0285, 105.8542), 15));
        TestSupport.tap(a, new com.google.android.gms.maps.model.LatLng(21.0285, 105.8542));
        assertEquals("48N", ((Spinner) a.findViewById(R.id.spinnerUTM)).getSelectedItem().toString());
        assertEquals("21", ((EditText) a.findViewById(R.id.edtLatDD)).getText().toString());
    }
}

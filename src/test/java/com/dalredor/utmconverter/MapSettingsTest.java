/*
 * Drives MapSettings under Robolectric by clicking its radios, spinners and buttons, then reading
 * shared preferences back through stored(), which calls MainActivity.getKeyString. Tests that
 * check what is shown on start write values through MyDialog.putStringtoKey2 on one instance and
 * then build a second instance, whose onCreate reads them. assertMapOpened takes the next started
 * intent, so it can be checked only once per activity.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MapSettings: OK stores the degree format and the VN2000 values and opens Map, the colour picked
 * on ColorPicker is stored, Cancel opens Map and stores nothing; then the grid switch and the
 * values read back on start.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSettingsTest {

    /**
     * setup() runs create, start, resume and visible, so the returned activity has already read
     * whatever is stored.
     */
    private static MapSettings start() {
        return Robolectric.buildActivity(MapSettings.class).setup().get();
    }

    /**
     * Returns null for a key that was never written, which the Cancel and WGS84 tests assert.
     */
    private static String stored(MapSettings a, String key) {
        return MainActivity.getKeyString(key, a);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so a second call in the
     * same test would not see the same intent.
     */
    private static void assertMapOpened(MapSettings a) {
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okStoresVn2000ValuesAndDegreeFormatThenOpensMap() {
        MapSettings a = start();
        // Choosing the 6° zone is what makes OK store the 0.9996 scale factor checked below.
        a.findViewById(R.id.radioZone6).performClick();
        choose(a.findViewById(R.id.spinner), 0); // An Giang
        // Position 1 of the format spinner is stored as the text "1"; KhuVuc likewise holds the
        // region spinner position, here 0.
        choose(a.findViewById(R.id.spinnerDegreeFormat), 1);
        a.findViewById(R.id.btnOK).performClick();
        assertEquals("Vn2000", stored(a, "Grid"));
        assertEquals("0.9996", stored(a, "ScaleFactor"));
        assertEquals("0", stored(a, "KhuVuc"));
        assertEquals("104°45'", stored(a, "KTTT"));
        assertEquals("1", stored(a, "DegreeFormat"));
        assertMapOpened(a);
    }

    @Test
    public void colourTouchedOnColorPickerIsStoredAsTextColour() {
        MapSettings a = start();
        a.findViewById(R.id.btnPickColor).performClick();
        ViewGroup area = a.findViewById(R.id.colorArea);
        View picker = TestSupport.laidOut(area.getChildAt(0), 450, 300);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent. At (10,10) on the 450 by 300 picker the stored colour must be
        // Color.RED, and the colour area then hides itself.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(String.valueOf(Color.RED), stored(a, "TextColor"));
        assertEquals(View.GONE, area.getVisibility());
    }

    @Test
    public void cancelOpensMapAndStoresNothing() {
        MapSettings a = start();
        a.findViewById(R.id.radioZone6).performClick();
        choose(a.findViewById(R.id.spinnerDegreeFormat), 1);
        a.findViewById(R.id.btnCancel).performClick();
        // None of the keys that OK writes may exist after Cancel, even though the zone radio and
        // the format spinner were changed first.
        for (String key : new String[]{"Grid", "ScaleFactor", "KhuVuc", "KTTT", "DegreeFormat"}) {
            assertNull(key, stored(a, key));
        }
        assertMapOpened(a);
    }

    @Test
    public void wgs84GridHidesVn2000AndOkStoresNothing() {
        MapSettings a = start();
        // Position 0 of the grid spinner hides the VN2000 block, and OK then writes neither the
        // grid nor the degree format.
        choose(a.findViewById(R.id.spinnerGrid), 0);
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutVn2000).getVisibility());
        a.findViewById(R.id.btnOK).performClick();
        assertNull(stored(a, "Grid"));
        assertNull(stored(a, "DegreeFormat"));
        assertMapOpened(a);
    }

    @Test
    public void aStoredCustomCentralMeridianIsShownAndKeptByOk() {
        MapSettings first = start();
        // Writing through the first instance means the second start() reads these values in its
        // onCreate.
        MyDialog.putStringtoKey2("KhuVuc", "48", first);
        MyDialog.putStringtoKey2("KTTT", "107°30'", first);
        MapSettings a = start();
        EditText text = a.findViewById(R.id.txtKTTT);
        // The stored KTTT is shown instead of the value for stored region 48, and OK writes it
        // back unchanged.
        assertEquals("107°30'", text.getText().toString());
        a.findViewById(R.id.btnOK).performClick();
        assertEquals("107°30'", stored(a, "KTTT"));
        // Picking a region afterwards replaces the custom text with that region's value.
        choose(a.findViewById(R.id.spinner), 0); // An Giang
        assertEquals("104°45'", text.getText().toString());
    }

    @Test
    public void storedValuesComeBackOnStartAndRadiosStayExclusive() {
        MapSettings first = start();
        // With nothing stored, the 3° zone radio is checked and the text box is filled from the
        // default region.
        assertTrue(((RadioButton) first.findViewById(R.id.radioZone3)).isChecked());
        assertEquals("105°00'", ((EditText) first.findViewById(R.id.txtKTTT)).getText().toString()); // Hà Nội
        // A stored 0.9996 scale factor must bring back the 6° radio. No KTTT is stored, so the
        // text comes from region 48.
        MyDialog.putStringtoKey2("ScaleFactor", "0.9996", first);
        MyDialog.putStringtoKey2("KhuVuc", "48", first);
        MyDialog.putStringtoKey2("DegreeFormat", "0", first);
        MyDialog.putStringtoKey2("TextColor", String.valueOf(Color.BLUE), first); // read back onto the button

        MapSettings a = start();
        RadioButton zone3 = a.findViewById(R.id.radioZone3);
        RadioButton zone6 = a.findViewById(R.id.radioZone6);
        assertTrue(zone6.isChecked());
        assertFalse(zone3.isChecked());
        Spinner regions = a.findViewById(R.id.spinner);
        // The KTTT spinner must have one entry for each entry of the region spinner.
        assertEquals(regions.getCount(), ((Spinner) a.findViewById(R.id.spinnerKTTT)).getCount());
        assertEquals(48, regions.getSelectedItemPosition());
        assertEquals("107°45'", ((EditText) a.findViewById(R.id.txtKTTT)).getText().toString()); // Quảng Ninh
        assertEquals(0, ((Spinner) a.findViewById(R.id.spinnerDegreeFormat)).getSelectedItemPosition());
        // Clicking the other radio must uncheck the first one.
        zone3.performClick();
        assertTrue(zone3.isChecked());
        assertFalse(zone6.isChecked());
    }
}

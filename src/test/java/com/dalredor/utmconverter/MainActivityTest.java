/*
 * Each test builds a fresh MainActivity and drives it only through its views: it types into
 * EditTexts, picks spinner positions and clicks buttons, then reads back the fields, Toasts,
 * clipboard or started intents. The small map is reached through TestSupport, and its "markers"
 * list must hold exactly one marker. Degree-format positions 0, 1 and 2 select decimal degrees,
 * degrees-minutes and degrees-minutes-seconds, as the field-visibility tests show. The last two
 * tests call Geocal's static methods directly, without an activity.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The converter screen: Convert in each degree format and hemisphere, Revert from the zone
 * spinner, Copy, the small map and its marker, the map button and the input fields' ranges. The
 * expected UTM values of the other hemispheres follow from 21.0285 N, 105.8542 E (48N, 588761.587,
 * 2325539.252) by symmetry: south gives 10,000,000 minus the northing, and the mirrored west
 * longitude (zone 13, central meridian -105) gives 1,000,000 minus the easting.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start, postCreate, resume and visible, so listeners and saved settings
     * are in place before a view is touched.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void type(MainActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void format(MainActivity a, int position) {
        TestSupport.choose(a.findViewById(R.id.spinnerDegreeFormat), position);
    }

    private static String zone(MainActivity a) {
        return ((Spinner) a.findViewById(R.id.spinnerUTM)).getSelectedItem().toString();
    }

    private static boolean checked(MainActivity a, int id) {
        return ((Switch) a.findViewById(id)).isChecked();
    }

    /**
     * Fails unless exactly one marker is on the small map, so each Convert, Revert or map tap must
     * move or replace the marker and never add a second.
     */
    private static LatLng marker(MainActivity a) {
        List<Marker> markers = TestSupport.kept(TestSupport.map(a), "markers");
        assertEquals(1, markers.size());
        return markers.get(0).getPosition();
    }

    /**
     * In the reference point, 105.8542 E gives floor((105.8542 + 180) / 6) + 1 = 48, a zone with
     * central meridian 105, and 21.0285 N falls in band Q (16 to 24). The spinner shows the
     * hemisphere form 48N, while txtUtmZone shows the band letter.
     */
    @Test
    public void convertShowsUtmOfTypedLatLong() {
        MainActivity a = start();
        format(a, 0);
        type(a, R.id.edtLatDD, "21.0285");
        type(a, R.id.edtLonDD, "105.8542");
        a.findViewById(R.id.btnConvert).performClick();
        assertEquals("48N", zone(a));
        assertEquals("588761.587", text(a, R.id.edtUTM_East));
        assertEquals("2325539.252", text(a, R.id.edtUTM_North));
        assertEquals("Zone: (48Q)", text(a, R.id.txtUtmZone));
    }

    /**
     * 21 and 1.71 minutes is 21 + 1.71 / 60 = 21.0285, and 105 and 51.252 minutes is 105.8542.
     * switchNS mirrors the point south, so the northing is 10,000,000 - 2,325,539.252 =
     * 7,674,460.748 and the band is K (-24 to -16).
     */
    @Test
    public void convertInDegreesMinutesSouthOfTheEquator() {
        MainActivity a = start();
        format(a, 1);
        type(a, R.id.edtLatDD, "21");
        type(a, R.id.edtLatMM, "1.71");
        type(a, R.id.edtLonDD, "105");
        type(a, R.id.edtLonMM, "51.252");
        a.findViewById(R.id.switchNS).performClick();
        a.findViewById(R.id.btnConvert).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtSwitchS).getVisibility());
        assertEquals("48S", zone(a));
        assertEquals("588761.587", text(a, R.id.edtUTM_East));
        assertEquals("7674460.748", text(a, R.id.edtUTM_North));
        assertEquals("Zone: (48K)", text(a, R.id.txtUtmZone));
    }

    /**
     * 1 minute 42.6 seconds is 102.6 / 3600 = 0.0285 degrees, and 51 minutes 15.12 seconds is
     * 3075.12 / 3600 = 0.8542 degrees. switchEW puts the point at 105.8542 W, which gives
     * floor((180 - 105.8542) / 6) + 1 = 13 and an easting of 1,000,000 - 588,761.587 =
     * 411,238.413.
     */
    @Test
    public void convertInDegreesMinutesSecondsWestOfGreenwich() {
        MainActivity a = start();
        format(a, 2);
        type(a, R.id.edtLatDD, "21");
        type(a, R.id.edtLatMM, "1");
        type(a, R.id.edtLatSS, "42.6");
        type(a, R.id.edtLonDD, "105");
        type(a, R.id.edtLonMM, "51");
        type(a, R.id.edtLonSS, "15.12");
        a.findViewById(R.id.switchEW).performClick();
        a.findViewById(R.id.btnConvert).performClick();
        assertEquals("W", text(a, R.id.txtSwitchEW));
        assertEquals("13N", zone(a));
        assertEquals("411238.413", text(a, R.id.edtUTM_East));
        assertEquals("2325539.252", text(a, R.id.edtUTM_North));
        assertEquals("Zone: (13Q)", text(a, R.id.txtUtmZone));
    }

    /**
     * The second start() builds a new activity, so format position 1 and its hidden seconds row
     * can only come from what the first activity saved.
     */
    @Test
    public void chosenFormatIsKeptAcrossRestarts() {
        format(start(), 1);
        MainActivity again = start();
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerDegreeFormat)).getSelectedItemPosition());
        assertEquals(View.GONE, again.findViewById(R.id.latSS).getVisibility());
    }

    /**
     * Tab 1 is selected before Revert. The easting and northing are the values of the two tests
     * above, read in zone 13 south, so the point is 21.0285 S, 105.8542 W, and the result fills
     * all three degree, minute and second fields.
     */
    @Test
    public void revertFromZoneSpinnerShowsPointInChosenFormat() {
        MainActivity a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        tabs.selectTab(tabs.getTabAt(1));
        ((Spinner) a.findViewById(R.id.spinnerUTM)).setSelection(25); // 13S
        type(a, R.id.edtUTM_East, "411238.413");
        type(a, R.id.edtUTM_North, "7674460.748");
        a.findViewById(R.id.btnRevert).performClick();
        // A checked switchNS means south and an unchecked switchEW means west. This matches the
        // 48N revert below, where they read unchecked and checked.
        assertTrue(checked(a, R.id.switchNS));
        assertFalse(checked(a, R.id.switchEW));
        // Minutes are written with two digits and seconds with four decimals, so 1 becomes 01 and
        // 42.6 becomes 42.6000.
        assertEquals("21 01 42.6000", text(a, R.id.edtLatDD) + " " + text(a, R.id.edtLatMM) + " " + text(a, R.id.edtLatSS));
        assertEquals("105 51 15.1200", text(a, R.id.edtLonDD) + " " + text(a, R.id.edtLonMM) + " " + text(a, R.id.edtLonSS));
        assertEquals("Zone: (13K)", text(a, R.id.txtUtmZone));
    }

    /**
     * A northing of 99,000,000 is far past the 10,000,000 span of a hemisphere, so Revert only
     * warns, and the latitude typed beforehand is left as it was.
     */
    @Test
    public void revertOffTheGlobeKeepsFieldsAndWarns() {
        MainActivity a = start();
        type(a, R.id.edtLatDD, "10");
        type(a, R.id.edtUTM_East, "500000");
        type(a, R.id.edtUTM_North, "99000000");
        a.findViewById(R.id.btnRevert).performClick();
        assertEquals("Check Input East, North and Hemisphere", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(a, R.id.edtLatDD));
    }

    @Test
    public void copyPutsEastAndNorthOnTheClipboard() {
        MainActivity a = start();
        type(a, R.id.edtUTM_East, "588761.587");
        type(a, R.id.edtUTM_North, "2325539.252");
        a.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("East: 588761.587\n North: 2325539.252", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copytoclipboard), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The camera is centred on the point at zoom 15 before the tap. Zone, band and whole degrees
     * must match exactly, while the easting and marker latitude are compared loosely.
     */
    @Test
    public void tapOnSmallMapFillsEveryField() {
        MainActivity a = start();
        LatLng hanoi = new LatLng(21.0285, 105.8542);
        TestSupport.map(a).moveCamera(CameraUpdateFactory.newLatLngZoom(hanoi, 15));
        TestSupport.tap(a, hanoi);
        assertEquals("48N", zone(a));
        assertEquals("Zone: (48Q)", text(a, R.id.txtUtmZone));
        assertEquals("21", text(a, R.id.edtLatDD));
        assertEquals("105", text(a, R.id.edtLonDD));
        assertTrue(text(a, R.id.edtUTM_East).startsWith("5887"));
        assertEquals(hanoi.latitude, marker(a).latitude, 1e-4);
    }

    /**
     * Revert of 500000 E, 10,000,000 N in zone 01S is the equator on zone 1's central meridian,
     * -180 + 3 = -177. The same single marker moves there from the converted point.
     */
    @Test
    public void convertAndRevertMoveTheMarker() {
        MainActivity a = start();
        format(a, 0);
        type(a, R.id.edtLatDD, "10.5");
        type(a, R.id.edtLonDD, "20.25");
        a.findViewById(R.id.btnConvert).performClick();
        assertEquals(10.5, marker(a).latitude, 1e-9);
        assertEquals(20.25, marker(a).longitude, 1e-9);
        ((Spinner) a.findViewById(R.id.spinnerUTM)).setSelection(1); // 01S
        type(a, R.id.edtUTM_East, "500000");
        type(a, R.id.edtUTM_North, "10000000");
        a.findViewById(R.id.btnRevert).performClick();
        assertEquals(0, marker(a).latitude, 1e-6);
        assertEquals(-177, marker(a).longitude, 1e-6);
    }

    /**
     * getNextStartedActivity reads the intent the click sent; the map activity itself is not
     * built.
     */
    @Test
    public void mapButtonOpensMap() {
        MainActivity a = start();
        a.findViewById(R.id.btnMax).performClick();
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each field checks its value as the text is set: 95 is outside the range of latitude degrees
     * and 60 is not a valid minute, while 179.9 fits longitude degrees. A lone minus sign is
     * cleared as well.
     */
    @Test
    public void fieldsClearValuesOutsideTheirRanges() {
        MainActivity a = start();
        type(a, R.id.edtLatDD, "95");
        type(a, R.id.edtLatMM, "60");
        type(a, R.id.edtLonDD, "179.9");
        type(a, R.id.edtLonSS, "-");
        assertEquals("", text(a, R.id.edtLatDD));
        assertEquals("", text(a, R.id.edtLatMM));
        assertEquals("179.9", text(a, R.id.edtLonDD));
        assertEquals("", text(a, R.id.edtLonSS));
    }

    /**
     * Fields are emptied, not only hidden. DD MM clears seconds and keeps minutes, DD clears
     * minutes too, and going back to DMS shows all three rows again.
     */
    @Test
    public void coarserFormatHidesAndClearsFinerFields() {
        MainActivity a = start();
        type(a, R.id.edtLatMM, "30");
        type(a, R.id.edtLatSS, "36");
        format(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.latSS).getVisibility());
        assertEquals("", text(a, R.id.edtLatSS));
        assertEquals("30", text(a, R.id.edtLatMM));
        format(a, 0);
        assertEquals(View.GONE, a.findViewById(R.id.lonMM).getVisibility());
        assertEquals("", text(a, R.id.edtLatMM));
        format(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lonSS).getVisibility());
    }

    /**
     * In DD the reverted reference point is written with eight decimals. In DD MM, 0.0285 degrees
     * becomes 1.71 minutes, which is compared as a number, and 0.8542 degrees becomes 51.252,
     * written as 51.25200.
     */
    @Test
    public void revertWritesDecimalDegreesAndDegreesMinutes() {
        MainActivity a = start();
        ((Spinner) a.findViewById(R.id.spinnerUTM)).setSelection(94); // 48N
        type(a, R.id.edtUTM_East, "588761.587");
        type(a, R.id.edtUTM_North, "2325539.252");
        format(a, 0);
        a.findViewById(R.id.btnRevert).performClick();
        assertEquals("21.02850000", text(a, R.id.edtLatDD));
        assertEquals("105.85420000", text(a, R.id.edtLonDD));
        format(a, 1);
        a.findViewById(R.id.btnRevert).performClick();
        assertEquals("21", text(a, R.id.edtLatDD));
        assertEquals(1.71, Double.parseDouble(text(a, R.id.edtLatMM)), 1e-9);
        assertEquals("105 51.25200", text(a, R.id.edtLonDD) + " " + text(a, R.id.edtLonMM));
        assertFalse(checked(a, R.id.switchNS));
        assertTrue(checked(a, R.id.switchEW));
    }

    /**
     * calculateUTMZone pairs the zone number with the hemisphere, and calculateUTMZoneLetter pairs
     * it with the latitude band. For 6.1, (6.1 + 180) / 6 = 31.02 goes to 32, while 6.0 gives
     * exactly 31 and stays in 31. Band C starts at -80, and X is still used at 83.9.
     */
    @Test
    public void zoneNumbersAndLettersAtTheirEdges() {
        assertEquals("31N", Geocal.calculateUTMZone(0, 6.0)); // an edge belongs to the western zone
        assertEquals("32S", Geocal.calculateUTMZone(-0.1, 6.1));
        assertEquals("31N", Geocal.calculateUTMZoneLetter(0, 3)); // the equator is N
        assertEquals("31M", Geocal.calculateUTMZoneLetter(-0.1, 3));
        assertEquals("31C", Geocal.calculateUTMZoneLetter(-80, 3));
        assertEquals("30A", Geocal.calculateUTMZoneLetter(-85, -3)); // south pole area: A west, B east
        assertEquals("31B", Geocal.calculateUTMZoneLetter(-85, 3));
        assertEquals("31X", Geocal.calculateUTMZoneLetter(83.9, 3));
        assertEquals("30Y", Geocal.calculateUTMZoneLetter(84, -3)); // north pole area: Y west, Z east
        assertEquals("31Z", Geocal.calculateUTMZoneLetter(84, 3));
    }

    /**
     * Rounding comes before the split into parts: 0.99999999 degrees is 3599.99996 seconds, that
     * is 59 minutes and 59.99996 seconds, which rounds to 60.0000 and carries, giving 11 00 and
     * not 10 59 60. Negative input gives the digits of its absolute value, so 0.8688 * 60 = 52.128
     * minutes for -33.8688.
     */
    @Test
    public void degreeTextCarriesRoundedSixtiesAndDropsTheSign() {
        assertEquals("11 00 0.0000", Geocal.degreeDD2DDMMSS(10.99999999));
        String[] degreesMinutes = Geocal.degreeDD2DDMM(10.9999999999).split(" ");
        assertEquals("11", degreesMinutes[0]);
        assertEquals(0, Double.parseDouble(degreesMinutes[1]), 0);
        assertEquals("10 30 0.0000", Geocal.degreeDD2DDMMSS(-10.5));
        assertEquals("33 52.12800", Geocal.degreeDD2DDMM(-33.8688));
    }

    /**
     * The first click of a day stores the date, and the count of the clicks after it hides the
     * banner.
     */
    @Test
    public void bannerHidesOnceTheDaysClicksReachTheLimit() {
        MainActivity a = start();
        // The banner is looked up by its type under MainLayout, and the first one found is used.
        View banner = TestSupport.collect(a.findViewById(R.id.MainLayout), Banner.class).get(0);
        // The first of the six clicks records the day, and the five after it must be enough to
        // hide the banner.
        for (int i = 0; i < 6; i++) {
            banner.performClick();
        }
        assertEquals(View.GONE, banner.getVisibility());
    }
}

/*
 * Exercises the Map activity under Robolectric: the live GPS readout, the permission flow, the
 * centre pin, the map type, waypoint and line navigation, track recording, the settings dialog and
 * the toolbar. Each test first stores preferences or database rows, then builds the activity with
 * start(), which also drains the main looper. It then feeds positions through TestSupport.fix and
 * checks the TextView strings, the map state, or the polylines that kept returns for the map.
 * Expected numbers are chosen so they can be checked by hand; most positions sit at latitude 10°,
 * where one degree of longitude is about 111.32 × cos 10° ≈ 109.6 km.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.answer;
import static com.dalredor.utmconverter.TestSupport.collect;
import static com.dalredor.utmconverter.TestSupport.dialog;
import static com.dalredor.utmconverter.TestSupport.field;
import static com.dalredor.utmconverter.TestSupport.find;
import static com.dalredor.utmconverter.TestSupport.fix;
import static com.dalredor.utmconverter.TestSupport.idle;
import static com.dalredor.utmconverter.TestSupport.kept;
import static com.dalredor.utmconverter.TestSupport.map;
import static com.dalredor.utmconverter.TestSupport.storeLine;
import static com.dalredor.utmconverter.TestSupport.text;
import static com.dalredor.utmconverter.TestSupport.waypoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    // 1. Live GPS readout
    @Test
    public void eachFixShowsTheReadoutInTheStoredFormatAndUnit() {
        // enableGps runs before start(), so the activity's onCreate already finds GPS available.
        TestSupport.enableGps();
        // Format "0" gives decimal degrees with eight places and unit "1" gives km/h. The reported
        // speed is 10 m/s, as the next test shows, so 10 × 3.6 = 36.00.
        put("DegreeFormat", "0");
        put("SpeedUnit", "1");
        Map a = start();
        fix(21.0285, 105.8542, 1000);
        assertEquals("Lat: 21.02850000°N", text(a, R.id.latitude_text));
        assertEquals("Lon: 105.85420000°E", text(a, R.id.longitude_text));
        assertEquals("East: 588761.587m", text(a, R.id.textViewEast));
        assertEquals("North: 2325539.252m", text(a, R.id.textViewNorth));
        // Longitude 105.8542 gives zone floor((105.8542 + 180) / 6) + 1 = 48. Latitude 21 falls in
        // the 8° band from 16° to 24°, which is letter Q.
        assertEquals("Zone: 48N (48Q)", text(a, R.id.textViewUTMZone));
        assertEquals("Altitude: 12.5m", text(a, R.id.txtElevation));
        assertEquals("Speed: 36.00km/h", text(a, R.id.txtSpeed));
        // Only a digit is required, since the shown time depends on the clock.
        assertTrue(text(a, R.id.last_update_time_text).matches("Update time: .*\\d.*"));
        // A later position must refresh the readout, not only the first one.
        fix(21.5, 105.8542, 2000);
        assertEquals("Lat: 21.50000000°N", text(a, R.id.latitude_text));
    }

    @Test
    public void speedIsInMetresPerSecondUntilAnotherUnitIsStored() {
        TestSupport.enableGps();
        Map a = start();
        fix(10, 106, 1000);
        // With no SpeedUnit stored, the raw 10 m/s is shown.
        assertEquals("Speed: 10.00m/s", text(a, R.id.txtSpeed));
        // The unit is read again on each position, so changing it between positions takes effect
        // without a restart: 10 / 0.44704 = 22.37 mph, and 10 / 0.3048 = 32.81 ft/s.
        put("SpeedUnit", "2");
        fix(10, 106, 2000);
        assertEquals("Speed: 22.37mph", text(a, R.id.txtSpeed));
        put("SpeedUnit", "4");
        fix(10, 106, 3000);
        assertEquals("Speed: 32.81ft/s", text(a, R.id.txtSpeed));
    }

    // 2. Permission: a grant delivered through onRequestPermissionsResult starts the readout
    @Test
    public void grantingTheAskedPermissionStartsTheReadout() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the provider is enabled here; the permission is granted later, by hand.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Android shows the first request, made in onCreate, and cancels those made while it is up.
        ActivityController<Map> controller = Robolectric.buildActivity(Map.class).create();
        // The request code is read right after create(), while the first request is the last one
        // recorded.
        int code = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        Map a = controller.start().postCreate(null).resume().visible().get();
        // The shadow application is granted the permission before the callback, so any permission
        // check made inside the callback sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        fix(10, 106, 1000);
        // Latitude 10 gives band P ((10 + 80) / 8 = 11.25, so index 11), and longitude 106 gives
        // zone 48.
        assertEquals("Zone: 48N (48P)", text(a, R.id.textViewUTMZone));
    }

    @Test
    public void denialOffersTheAppSettings() {
        Map a = start();
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        a.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The denial shows a Snackbar whose action opens the details settings screen for this
        // package.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalredor.utmconverter", settings.getDataString());
    }

    // 3. Centre pin
    @Test
    public void pinButtonShowsCameraTargetReadoutThatFollowsMovesThenHides() {
        Map a = start();
        GoogleMap map = map(a);
        // This is the same point as in the GPS test, so the pin's easting must equal the easting
        // that readout showed.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.0285, 105.8542), 15));
        a.findViewById(R.id.fabCurrentPosition).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageViewPin).getVisibility());
        // In degrees, minutes and seconds, 0.0285° × 60 = 1.71', and 0.71 × 60 = 42.6''.
        assertEquals("Lat: 21°01'42.6000''N", text(a, R.id.txtPinPosition_Lat));
        assertEquals("East: 588761.587m", text(a, R.id.txtPinPosition_East));
        // Moving the camera with no further press must refresh the pin readout. This point checks
        // the S and W hemispheres, zone floor(109.75 / 6) + 1 = 19, and band H for -33.5 ((−33.5 +
        // 80) / 8 = 5.8, so index 5).
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-33.5, -70.25)));
        assertEquals("Lat: 33°30'0.0000''S", text(a, R.id.txtPinPosition_Lat));
        assertEquals("Lon: 70°15'0.0000''W", text(a, R.id.txtPinPosition_Long));
        assertEquals("Zone: 19S (19H)", text(a, R.id.txtPinUtmZone));
        // A second press hides both the pin and its readout panel.
        a.findViewById(R.id.fabCurrentPosition).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.imageViewPin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txtPinLayout).getVisibility());
    }

    // 4. Map type
    @Test
    public void layerDialogSetsTheMapTypeAndTheNextStartKeepsIt() {
        Map a = start();
        // The layer dialog lists types by label; the click goes to the label's parent row.
        a.findViewById(R.id.fabLayer).performClick();
        ((View) find(dialog().getWindow().getDecorView(), "SATELLITE").getParent()).performClick();
        // Positive applies the type, and the fresh start() below must read the same type back from
        // storage.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(a).getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(start()).getMapType());
    }

    @Test
    public void firstStartIsHybridAndCancelKeepsTheType() {
        Map a = start();
        // Hybrid is the type used when nothing is stored.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(a).getMapType());
        a.findViewById(R.id.fabLayer).performClick();
        ((View) find(dialog().getWindow().getDecorView(), "TERRAIN").getParent()).performClick();
        // Negative must discard the row that was picked before it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(a).getMapType());
    }

    // 5. Navigation to a waypoint
    @Test
    public void navigationToAWaypointDueWestShowsDistanceHeading270AndDashedLine() {
        TestSupport.enableGps();
        // This stored row is position 1 of the waypoint spinner; position 0 is the placeholder
        // used in a later test.
        storeWaypoint("West", 10, 105.9);
        Map a = start();
        a.findViewById(R.id.fabNavigation).performClick();
        Spinner spinner = a.findViewById(R.id.spinnerWaypoint);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(1);
        idle();
        // Selecting a waypoint fills in its coordinates before any position arrives.
        assertEquals("10.0", text(a, R.id.txtLatWP));
        assertEquals("105.9", text(a, R.id.txtLongWP));
        fix(10, 106, 1000);
        // 0.1° of longitude at 10° north is about 111.32 km × 0.1 × cos 10° ≈ 10.96 km, shown as
        // 11.0km. The heading is 270 because the target lies due west.
        assertEquals(" Distance:  11.0km", text(a, R.id.textViewDist_to_Point));
        assertEquals(" Heading:  270.0°", text(a, R.id.textViewHeading_to_Point));
        // The guide is the polyline added last. It runs from the current position to the waypoint
        // and is drawn with Map.PATTERN_POLYGON_ALPHA.
        Polyline guide = last(kept(map(a), "polylines"));
        assertEquals(new LatLng(10, 106), guide.getPoints().get(0));
        assertEquals(new LatLng(10, 105.9), guide.getPoints().get(1));
        assertEquals(Map.PATTERN_POLYGON_ALPHA, field(guide, "pattern"));
    }

    @Test
    public void aSelectedLineGivesOffsetAndKpOnEachFix() {
        TestSupport.enableGps();
        storeLine("Road", "ON", 10, 106, 10, 106.1);
        Map a = start();
        a.findViewById(R.id.fabNavigation).performClick();
        // The camera is centred on the line's midpoint so that the tap at that same point lands on
        // the drawn line and selects it.
        map(a).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 106.05), 12));
        TestSupport.tap(a, new LatLng(10, 106.05));
        assertEquals("Road", text(a, R.id.txtLineName));
        fix(10.001, 106.05, 1000);
        // The position sits 0.001° of latitude north of the line, about 110.6 m away. KP 5.481
        // matches 0.05° of longitude at 10° north, 111.32 × 0.05 × cos 10° ≈ 5.481 km from the
        // line's start.
        assertEquals(" Offset: 110.61 m", text(a, R.id.txtOffset));
        assertEquals(" KP: 5.481", text(a, R.id.txtKP));
    }

    @Test
    public void nearWaypointReadsMetresAndMapTapsTurnTheCameraToItAndBack() {
        TestSupport.enableGps();
        storeWaypoint("Near", 10, 105.996);
        Map a = start();
        a.findViewById(R.id.fabNavigation).performClick();
        ((Spinner) a.findViewById(R.id.spinnerWaypoint)).setSelection(1);
        idle();
        fix(10, 106, 1000);
        // 0.004° west at 10° north is 111320 × 0.004 × cos 10° ≈ 438.5 m, shown in metres, unlike
        // the 11.0km case.
        assertEquals(" Distance:  438.5m", text(a, R.id.textViewDist_to_Point));
        GoogleMap map = map(a);
        // The first tap turns the camera to the waypoint's 270° heading; the second tap brings the
        // bearing back to 0.
        TestSupport.tap(a, map.getCameraPosition().target);
        assertEquals(270f, map.getCameraPosition().bearing, 0.01f);
        TestSupport.tap(a, map.getCameraPosition().target);
        assertEquals(0f, map.getCameraPosition().bearing, 0f);
    }

    @Test
    public void placeholderOrNavigationOffClearsTheGuideAndTheModeIsKept() {
        TestSupport.enableGps();
        storeWaypoint("West", 10, 105.9);
        Map a = start();
        a.findViewById(R.id.fabNavigation).performClick();
        Spinner spinner = a.findViewById(R.id.spinnerWaypoint);
        spinner.setSelection(1);
        idle();
        fix(10, 106, 1000);
        // This is the polyline count while the guide is drawn; the checks below expect exactly one
        // fewer once the guide is removed.
        int withGuide = kept(map(a), "polylines").size();
        // Position 0 is the placeholder: it clears the heading, hides the navigation panel and
        // removes the guide.
        spinner.setSelection(0);
        idle();
        assertEquals("", text(a, R.id.textViewHeading_to_Point));
        assertEquals(View.GONE, a.findViewById(R.id.layoutWayPointNavigation).getVisibility());
        assertEquals(withGuide - 1, kept(map(a), "polylines").size());
        // A fresh start still shows the spinner, so the navigation mode is stored and not only
        // held by this instance.
        assertEquals(View.VISIBLE, start().findViewById(R.id.spinnerWaypoint).getVisibility());
        spinner.setSelection(1);
        idle();
        // Reselecting and sending a new position draws the guide again. Turning navigation off
        // must remove it and store the mode as off.
        fix(10, 106.001, 2000);
        a.findViewById(R.id.fabNavigation).performClick();
        assertEquals(withGuide - 1, kept(map(a), "polylines").size());
        assertEquals(View.GONE, start().findViewById(R.id.spinnerWaypoint).getVisibility());
    }

    // 6. Track recording
    @Test
    public void recordButtonLogsEachFixToATimeNamedFileAndDrawsTheTrack() throws Exception {
        TestSupport.enableGps();
        Map a = start();
        a.findViewById(R.id.fabRecord).performClick();
        // The start toast names the file: a time stamp to the second followed by .txt.
        String name = ShadowToast.getTextOfLatestToast().replace("Recording position to file: ", "");
        assertTrue(name, name.matches("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.txt"));
        fix(10, 106, 1000);
        fix(10.001, 106.002, 2000);
        Polyline track = last(kept(map(a), "polylines"));
        // The track is drawn in yellow, with one point for each logged position.
        assertEquals(Color.YELLOW, track.getColor());
        assertEquals(2, track.getPoints().size());
        a.findViewById(R.id.fabRecord).performClick();
        assertEquals("Stop Logging Position", ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(new File(a.getFilesDir(), name).toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Each line holds latitude and longitude with ten decimals, then a time stamp to the
        // second.
        assertTrue(lines.get(0), lines.get(0).matches("10\\.0000000000,106\\.0000000000,\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(lines.get(1), lines.get(1).startsWith("10.0010000000,106.0020000000,"));
    }

    @Test
    public void fixesAfterStopAreNotLoggedAndTheNextTrackStartsApart() throws Exception {
        TestSupport.enableGps();
        Map a = start();
        a.findViewById(R.id.fabRecord).performClick();
        String name = ShadowToast.getTextOfLatestToast().replace("Recording position to file: ", "");
        fix(10, 106, 1000);
        fix(10.001, 106.002, 2000);
        a.findViewById(R.id.fabRecord).performClick();
        // This position arrives after stop and must not reach the file.
        fix(10.002, 106.004, 3000);
        assertEquals(2, Files.readAllLines(new File(a.getFilesDir(), name).toPath()).size());
        int tracks = kept(map(a), "polylines").size();
        // Starting again adds a new polyline that begins at the next position, instead of
        // extending the old track.
        a.findViewById(R.id.fabRecord).performClick();
        fix(10.003, 106.006, 4000);
        fix(10.004, 106.008, 5000);
        assertEquals(tracks + 1, kept(map(a), "polylines").size());
        assertEquals(new LatLng(10.003, 106.006), last(TestSupport.<Polyline>kept(map(a), "polylines")).getPoints().get(0));
    }

    @Test
    public void closingTheScreenWhileRecordingKeepsTheLoggedFixes() throws Exception {
        TestSupport.enableGps();
        ActivityController<Map> controller = Robolectric.buildActivity(Map.class).setup();
        idle();
        Map a = controller.get();
        a.findViewById(R.id.fabRecord).performClick();
        String name = ShadowToast.getTextOfLatestToast().replace("Recording position to file: ", "");
        fix(10, 106, 1000);
        fix(10.001, 106.002, 2000);
        // Destroying the activity while recording must still leave both positions in the file.
        controller.pause().stop().destroy();
        assertEquals(2, Files.readAllLines(new File(a.getFilesDir(), name).toPath()).size());
    }

    // 7. Settings dialog
    @Test
    public void settingsDialogAppliesSwitchesUnitsFormatAndTextColourOnOk() {
        TestSupport.enableGps();
        Map a = start();
        a.findViewById(R.id.fabSetting).performClick();
        View root = dialog().getWindow().getDecorView();
        // Turning off the Navigation and Latitude switches must hide the matching views after OK.
        switchIn(root, "Navigation").performClick();
        switchIn(root, " Latitude").performClick();
        // Speed position 3 is knots: 10 m/s × 1.9438 ≈ 19.44. Format position 1 shows decimal
        // minutes with five places: -70.25 becomes 70°15.00000'W.
        spinnerIn(root, "Speed Unit").setSelection(3);
        spinnerIn(root, "Degree Format").setSelection(1);
        ColorPicker picker = collect(root, ColorPicker.class).get(0);
        long now = SystemClock.uptimeMillis();
        // A press and release at (1,1) must pick Color.RED, which OK applies to the readout text.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, a.findViewById(R.id.fabNavigation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.latitude_text).getVisibility());
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.txtSpeed)).getCurrentTextColor());
        // OK with the line width unchanged keeps the activity running.
        assertFalse(a.isFinishing());
        fix(-10.5, -70.25, 1000);
        assertEquals("Speed: 19.44knot", text(a, R.id.txtSpeed));
        assertEquals("Lon: 70°15.00000'W", text(a, R.id.longitude_text));
    }

    @Test
    public void theChosenLineWidthIsStoredAndDrawnAfterTheRestart() {
        storeLine("Route", "ON", 0, 0, 0, 0.03);
        Map a = start();
        a.findViewById(R.id.fabSetting).performClick();
        // With nothing stored, the Line Width spinner shows "4".
        assertEquals("4", spinnerIn(dialog().getWindow().getDecorView(), "Line Width").getSelectedItem());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.fabSetting).performClick();
        // Position 6 holds "7". A changed width makes OK finish the activity and start Map again;
        // the instance built from that intent must draw the stored line at the new width.
        spinnerIn(dialog().getWindow().getDecorView(), "Line Width").setSelection(6);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals("7", MainActivity.getKeyString("keyLineWidth", a));
        Map restarted = Robolectric.buildActivity(Map.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(7f, TestSupport.<Polyline>kept(map(restarted), "polylines").get(0).getWidth(), 0);
    }

    // 8. Toolbar toggle and home
    @Test
    public void toolbarButtonTogglesTheReadoutAndHomeOpensTheConverter() {
        Map a = start();
        View toolbar = a.findViewById(R.id.layout_toolbar);
        a.findViewById(R.id.fab).performClick();
        // The toolbar becomes INVISIBLE rather than GONE, so its layout space is kept.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        a.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        a.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static Map start() {
        // Draining the looper lets work posted during setup run before a test touches the map or
        // the views.
        Map a = Robolectric.buildActivity(Map.class).setup().get();
        idle();
        return a;
    }

    private static void put(String key, String value) {
        // commit() writes synchronously, so the value is in place before the next start() or
        // position reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list; each caller uses it only after a polyline has been drawn.
        return list.get(list.size() - 1);
    }

    private static void storeWaypoint(String name, double lat, double lon) {
        // The waypoint is written straight into the database so the waypoint spinner lists it when
        // Map starts.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).createWaypoint(waypoint(name, lat, lon));
    }

    private static Switch switchIn(View root, String label) {
        // Only the label's parent is searched, so the control must share that parent with its
        // label.
        return collect((View) find(root, label).getParent(), Switch.class).get(0);
    }

    private static Spinner spinnerIn(View root, String label) {
        return collect((View) find(root, label).getParent(), Spinner.class).get(0);
    }
}

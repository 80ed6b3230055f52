/*
 * Robolectric tests of the Map activity, built against the shared TestSupport helpers. Waypoints
 * are added from a GPS fix, the screen centre or a map tap, and each is checked in the database,
 * the drawn markers and the waypoint spinner. Open and closed lines are built point by point,
 * undone and closed, with the drawn polylines compared against the rows stored under the line's
 * name. A tapped line's window is driven through its KM points, delete and turn-off actions. The
 * startup test seeds waypoints, lines, KML rows and track files, then checks that only what is on
 * is drawn.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.answer;
import static com.dalredor.utmconverter.TestSupport.appFile;
import static com.dalredor.utmconverter.TestSupport.collect;
import static com.dalredor.utmconverter.TestSupport.dialog;
import static com.dalredor.utmconverter.TestSupport.field;
import static com.dalredor.utmconverter.TestSupport.find;
import static com.dalredor.utmconverter.TestSupport.storeLine;
import static com.dalredor.utmconverter.TestSupport.waypoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Map, part 2: waypoints from the fix, the centre or a tap; open and closed lines with undo and
 * close; a tapped line's window (KM points, delete, turn off); what is drawn on start; the data
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLinesTest {
    /**
     * A to D are nearby points around 21.03 N, 105.85 E. MID is the midpoint of the test lines
     * that run along the equator from longitude 0 to 0.03.
     */
    private static final LatLng A = new LatLng(21.0285, 105.8542);
    private static final LatLng B = new LatLng(21.0300, 105.8560);
    private static final LatLng C = new LatLng(21.0270, 105.8570);
    private static final LatLng D = new LatLng(21.0260, 105.8530);
    private static final LatLng MID = new LatLng(0, 0.015);

    /**
     * The helpers open their databases on this application context, the same one the activity
     * uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void gpsButtonOffersTheFixAndAddStoresDrawsAndListsThePoint() {
        // The fix reports A, and the dialog must show it with eight decimals plus its UTM easting,
        // northing and zone 48N.
        TestSupport.enableGps();
        Map map = start();
        TestSupport.fix(A.latitude, A.longitude, 1000);
        press(map, R.id.fabAddGpsPoint);
        List<EditText> f = fields(dialog());
        assertEquals("21.02850000", text(f.get(1)));
        assertEquals("105.85420000", text(f.get(2)));
        assertEquals("588761.587", text(f.get(3)));
        assertEquals("2325539.252", text(f.get(4)));
        assertEquals("48N", zoneOf(dialog()));
        f.get(0).setText("Camp");
        answer(AlertDialog.BUTTON_POSITIVE);

        List<Waypoint> on = new DatabaseHelper(app).getAllWaypointON();
        assertEquals(1, on.size());
        assertEquals("Camp", on.get(0).getWpName());
        assertEquals(21.0285, on.get(0).getWpLat(), 1e-9);
        // After saving, the map holds two markers, one titled "Camp". Camp is spinner item 1,
        // after the entry at 0.
        assertEquals(2, TestSupport.kept(TestSupport.map(map), "markers").size());
        assertTrue(titles(TestSupport.map(map)).contains("Camp"));
        Spinner spinner = map.findViewById(R.id.spinnerWaypoint);
        assertEquals("Camp", spinner.getAdapter().getItem(1));
    }

    @Test
    public void centreButtonAndMapTapOfferTheirPointsAndNoFixOnlyWarns() {
        Map map = start();
        press(map, R.id.fabAddGpsPoint);
        // Without enableGps there is no fix, so the GPS button only shows the toast.
        assertEquals("Position is not available. Please turn on location service.", ShadowToast.getTextOfLatestToast());
        camera(map, B, 15);
        // The centre button offers the camera target B, and No closes the dialog.
        press(map, R.id.fabAddScreenCenterPoint);
        assertEquals("21.03000000", text(fields(dialog()).get(1)));
        assertEquals("105.85600000", text(fields(dialog()).get(2)));
        answer(AlertDialog.BUTTON_NEGATIVE);

        TestSupport.tap(map, C);
        // A map tap offers the tapped point, compared to 1e-4 because the tap goes through screen
        // pixels. The dialog is not answered, so nothing is stored.
        assertEquals(C.latitude, Double.parseDouble(text(fields(dialog()).get(1))), 1e-4);
        assertEquals(C.longitude, Double.parseDouble(text(fields(dialog()).get(2))), 1e-4);
        assertTrue(new DatabaseHelper(app).getAllWaypoint().isEmpty());
    }

    @Test
    public void openLineTakesTapCentreAndFixPointsUndoesAndCloses() {
        storeLine("Line 1", "ON", 10, 10, 10, 11);
        TestSupport.enableGps();
        Map map = start();
        TestSupport.fix(C.latitude, C.longitude, 1000);
        camera(map, A, 15);
        press(map, R.id.fabPolylineOpen);
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_PolylineTool).getVisibility());

        // The first tap of an open line asks for its name. The centre, the fix C and a tap on D
        // then add the second to fourth points.
        TestSupport.tap(map, A);
        assertEquals("Line 1", text(fields(dialog()).get(0)));
        answer(AlertDialog.BUTTON_POSITIVE);
        camera(map, B, 15);
        press(map, R.id.fabAddCenterPointToLine);
        Polyline line = last(map);
        assertEquals("Line 1(1)", line.getTag());
        assertEquals(Color.GREEN, line.getColor());
        assertEquals(2, line.getPoints().size());
        press(map, R.id.fabAddCurrentPointToLine);
        TestSupport.tap(map, D);
        assertEquals(4, last(map).getPoints().size());
        assertEquals(C, last(map).getPoints().get(2));
        assertEquals(4, stored("Line 1(1)").size());

        // Undo drops D from the drawn line and the stored rows alike, leaving A, B, C. Close is
        // still enabled.
        press(map, R.id.fabUndo);
        assertEquals(3, last(map).getPoints().size());
        assertEquals(3, stored("Line 1(1)").size());
        assertTrue(map.findViewById(R.id.fabClose_Polyline).isEnabled());
        // Closing repeats the first point at the end: A, B, C, A, with four rows stored.
        press(map, R.id.fabClose_Polyline);
        List<LatLng> closed = last(map).getPoints();
        assertEquals(4, closed.size());
        assertEquals(closed.get(0), closed.get(3));
        List<Waypoint> rows = stored("Line 1(1)");
        assertEquals(4, rows.size());
        assertEquals(A.latitude, rows.get(3).getWpLat(), 1e-4);
        // The line is finished: the next tap starts another one, which asks for its own name.
        TestSupport.tap(map, new LatLng(21.0330, 105.8580));
        assertEquals("Line 2", text(fields(dialog()).get(0)));
    }

    @Test
    public void addWithoutANameOnlyWarns() {
        Map map = start();
        camera(map, A, 15);
        press(map, R.id.fabAddScreenCenterPoint);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Input Full required Info please", ShadowToast.getTextOfLatestToast());
        assertTrue(new DatabaseHelper(app).getAllWaypoint().isEmpty());
        assertTrue(TestSupport.kept(TestSupport.map(map), "markers").isEmpty());
        assertEquals(1, ((Spinner) map.findViewById(R.id.spinnerWaypoint)).getAdapter().getCount());
    }

    @Test
    public void undoToOnePointStoresNothingSoTheNextPointStartsTheLineAgain() {
        Map map = start();
        camera(map, A, 15);
        press(map, R.id.fabPolylineOpen);
        TestSupport.tap(map, A);
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.tap(map, B);
        press(map, R.id.fabUndo);
        assertTrue(TestSupport.kept(TestSupport.map(map), "polylines").isEmpty());
        assertTrue(stored("Line 0").isEmpty());
        assertFalse(map.findViewById(R.id.fabClose_Polyline).isEnabled());

        // Tapping C starts the stored line again from the kept point A, giving rows A then C.
        TestSupport.tap(map, C);
        List<Waypoint> rows = stored("Line 0");
        assertEquals(2, rows.size());
        assertEquals(A.latitude, rows.get(0).getWpLat(), 1e-4);
        assertEquals(C.latitude, rows.get(1).getWpLat(), 1e-4);
    }

    @Test
    public void closedLineShowsItsClosingSegmentAndStoresEachPoint() {
        Map map = start();
        camera(map, A, 15);
        // In closed mode, after A, B and C, the named line is drawn as A, B, C. A separate green
        // segment runs from its first point to its last.
        press(map, R.id.fabPolylineClose);
        TestSupport.tap(map, A);
        assertEquals("Line 0", text(fields(dialog()).get(0)));
        answer(AlertDialog.BUTTON_POSITIVE);
        TestSupport.tap(map, B);
        TestSupport.tap(map, C);

        List<Polyline> lines = TestSupport.kept(TestSupport.map(map), "polylines");
        assertEquals(2, lines.size());
        assertEquals("Line 0", lines.get(1).getTag());
        assertEquals(3, lines.get(1).getPoints().size());
        assertEquals(Color.GREEN, lines.get(0).getColor());
        assertEquals(lines.get(1).getPoints().get(0), lines.get(0).getPoints().get(0));
        assertEquals(lines.get(1).getPoints().get(2), lines.get(0).getPoints().get(1));
        assertEquals(3, stored("Line 0").size());
    }

    @Test
    public void tappedLineIsSelectedAndItsWindowMarksKilometrePoints() {
        // A two-point line along the equator, 0.03 degrees long. That is about 3.34 km, shown as
        // "Length: 3.340km".
        storeLine("Route", "ON", 0, 0, 0, 0.03);
        Map map = start();
        camera(map, MID, 15);
        TestSupport.tap(map, MID);
        Polyline route = last(map);
        // The selected line turns 0xFF003300, the window lists the title, length, point count and
        // three actions, and a second tap on the line restores green.
        assertEquals(0xFF003300, route.getColor());
        assertEquals(Arrays.asList("Route", "Length: 3.340km", "2 points", "Generate KM Points", "Delete", "Turn Off"), texts(dialog()));

        row(dialog(), "Generate KM Points");
        // Whole kilometres from 0 to 3 give the labels KP0 to KP3, all visible at zoom 15.
        assertEquals(Arrays.asList("KP0", "KP1", "KP2", "KP3"), titles(TestSupport.map(map)));
        for (Object m : TestSupport.kept(TestSupport.map(map), "markers")) {
            assertTrue(visible(m));
        }
        TestSupport.tap(map, MID);
        assertEquals(Color.GREEN, route.getColor());
    }

    @Test
    public void kilometreLabelsThinOutAsTheMapZoomsOut() {
        storeLine("Route", "ON", 0, 0, 0, 0.03);
        Map map = start();
        camera(map, MID, 15);
        TestSupport.tap(map, MID);
        row(dialog(), "Generate KM Points");
        // The markers come in pairs per kilometre point, a titled label and an untitled dot, so
        // kilometre i is at indexes 2i and 2i+1.
        List<Object> markers = TestSupport.kept(TestSupport.map(map), "markers");
        // At zoom 12.5 only KP0 and KP2 stay visible, and at 11.5 KP2 is hidden too while KP0
        // stays.
        camera(map, MID, 12.5f);
        boolean[] even = {true, false, true, false};
        for (int i = 0; i < 4; i++) {
            assertEquals(even[i], visible(markers.get(2 * i)));
            assertEquals(even[i], visible(markers.get(2 * i + 1)));
        }
        camera(map, MID, 11.5f);
        assertTrue(visible(markers.get(1)));
        assertFalse(visible(markers.get(5)));
    }

    @Test
    public void deleteRemovesTheLineAndTurnOffStoresItOff() {
        storeLine("Road", "ON", 0, 0, 0, 0.03);
        // Track runs 0.005 degrees north of Road, so the tap at MID selects Road.
        storeLine("Track", "ON", 0.005, 0, 0.005, 0.03);
        Map map = start();
        camera(map, MID, 15);
        TestSupport.tap(map, MID);
        row(dialog(), "Delete");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(stored("Road").isEmpty());
        assertEquals(1, TestSupport.kept(TestSupport.map(map), "polylines").size());

        // Turn Off takes Track off the map and out of the ON line names, but both of its stored
        // points stay.
        TestSupport.tap(map, new LatLng(0.005, 0.015));
        row(dialog(), "Turn Off");
        assertTrue(TestSupport.kept(TestSupport.map(map), "polylines").isEmpty());
        assertTrue(new DatabaseHelper_Line(app).getAllLineNameON().isEmpty());
        assertEquals(2, stored("Track").size());
    }

    @Test
    public void startDrawsWhatIsStoredAndOn() throws Exception {
        DatabaseHelper wp = new DatabaseHelper(app);
        wp.createWaypoint(waypoint("Well", 1, 1));
        wp.createWaypoint(waypoint("Old", 2, 2));
        Waypoint off = waypoint("Old", 2, 2);
        off.setOnoff("OFF");
        // Id "2" is the row Old received as the second waypoint created. The update switches it
        // off.
        wp.updateWaypoint(off, "2");
        storeLine("Road", "ON", 3, 3, 3, 4);
        storeLine("Gone", "OFF", 4, 3, 4, 4);
        // Dot has a single point and is not among the drawn line tags.
        storeLine("Dot", "ON", 5, 5);
        kml("Point", "P1", "6", "6", "1");
        kml("Point", "P0", "7", "7", "0");
        // Only check_status "1" items are drawn: L1 as a line, G1 as a white polygon from its
        // three vertices, and P1 as a point. L0 and P0 are left out.
        kml("LineString", "L1", null, null, "1");
        kml("Polygon", "G1", null, null, "1");
        kml("LineString", "L0", null, null, "0");
        kml("Polyline", "L1", "8", "8", "1");
        kml("Polyline", "L1", "8", "9", "1");
        kml("Polyline", "G1", "9", "8", "1");
        kml("Polyline", "G1", "9", "9", "1");
        kml("Polyline", "G1", "10", "9", "1");
        appFile("2024-05-01-08-00-00.txt", "1.0,1.0,2024-05-01 08:00:00\n1.1,1.1,2024-05-01 08:00:01\n");
        // The tracks from the dated file and from walk.txt are drawn white, with 2 and 3 points,
        // the latter after its non-numeric first line. hidden_.txt is not drawn.
        appFile("walk.txt", "start\n2.0,2.0,a\n2.1,2.1,b\n2.2,2.2,c\n");
        appFile("hidden_.txt", "3.0,3.0,a\n3.1,3.1,b\n");

        Map map = start();
        GoogleMap g = TestSupport.map(map);
        // Only P1 and Well have titles among the four markers, and the OFF waypoint Old is
        // missing. The spinner holds an entry at 0 plus Well.
        assertEquals(Arrays.asList("P1", "Well"), titles(g));
        assertEquals(4, TestSupport.kept(g, "markers").size());
        List<Integer> white = new ArrayList<>();
        List<Object> tags = new ArrayList<>();
        for (Object o : TestSupport.kept(g, "polylines")) {
            Polyline p = (Polyline) o;
            if (p.getColor() == Color.WHITE) {
                white.add(p.getPoints().size());
            } else {
                tags.add(p.getTag());
            }
        }
        // Gone is stored OFF, so only the KML line L1 and the stored line Road are drawn in
        // colour.
        assertEquals(Arrays.asList("L1", "Road"), tags);
        white.sort(null);
        assertEquals(Arrays.asList(2, 3), white);
        List<Object> polygons = TestSupport.kept(g, "polygons");
        assertEquals(1, polygons.size());
        assertEquals(Color.WHITE, field(polygons.get(0), "fillColor"));
        assertEquals(3, ((List<?>) field(polygons.get(0), "points")).size());
        Spinner spinner = map.findViewById(R.id.spinnerWaypoint);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Well", spinner.getAdapter().getItem(1));
    }

    @Test
    public void dataButtonOpensTheLineManager() {
        Map map = start();
        press(map, R.id.fabManageLogFile);
        assertEquals(ManagePolyline.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<EditText> fields(AlertDialog d) {
        return collect(shadowOf(d).getView(), EditText.class);
    }

    private static List<String> texts(AlertDialog d) {
        List<String> out = new ArrayList<>();
        for (TextView v : collect(shadowOf(d).getView(), TextView.class)) {
            // Empty views are skipped, so the list holds only visible labels in layout order.
            if (v.getText().length() > 0) {
                out.add(text(v));
            }
        }
        return out;
    }

    /**
     * A tap on the window row that shows label.
     */
    private static void row(AlertDialog d, String label) {
        ((View) find(shadowOf(d).getView(), label).getParent().getParent()).performClick();
        TestSupport.idle();
    }

    private static boolean visible(Object marker) {
        return (Boolean) field(marker, "visible");
    }

    private void kml(String type, String name, String lat, String lon, String check) {
        ContentValues v = new ContentValues();
        // One KML table row. Point rows carry a position, and LineString and Polygon rows name a
        // shape whose vertices sit in Polyline rows of the same name.
        v.put("file_name", "f.kml");
        v.put("type", type);
        v.put("name", name);
        v.put("latitude", lat);
        v.put("longitude", lon);
        v.put("check_status", check);
        new DatabaseHelper_Kml(app).add_data_to_kml_table(v);
    }

    private static String zoneOf(AlertDialog d) {
        return collect(shadowOf(d).getView(), Spinner.class).get(0).getSelectedItem().toString();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static Map start() {
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        TestSupport.idle();
        return map;
    }

    private static void press(Map map, int id) {
        map.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void camera(Map map, LatLng target, float zoom) {
        // moveCamera applies at once, so the next press or tap sees the new target and zoom.
        TestSupport.map(map).moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    private static Polyline last(Map map) {
        List<Polyline> lines = TestSupport.kept(TestSupport.map(map), "polylines");
        // The most recently added polyline. It throws if none is drawn.
        return lines.get(lines.size() - 1);
    }

    /**
     * Titles of the label markers; the dot icons have none.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Object m : TestSupport.kept(map, "markers")) {
            if (((Marker) m).getTitle() != null) {
                out.add(((Marker) m).getTitle());
            }
        }
        return out;
    }

    private List<Waypoint> stored(String name) {
        // The points stored under the line's name, in the order the helper returns them.
        return new DatabaseHelper_Line(app).getAllPointFromLineName(name);
    }
}

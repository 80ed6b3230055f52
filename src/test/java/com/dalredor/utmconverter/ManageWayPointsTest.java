/*
 * Robolectric tests that drive the waypoint manager screen as a user would and check both the
 * drawn list and the stored waypoints. Each test first seeds the database through the helpers,
 * then starts the activity. It acts by menu clicks, simulated touches on list rows, swipes, a pull
 * gesture or a picked import file, then answers the dialog that opens. Results are read from the
 * RecyclerView's laid-out children and from a fresh name-keyed read of the database, so every
 * assertion reflects both what the screen shows and what was stored.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.answer;
import static com.dalredor.utmconverter.TestSupport.choose;
import static com.dalredor.utmconverter.TestSupport.dialog;
import static com.dalredor.utmconverter.TestSupport.idle;
import static com.dalredor.utmconverter.TestSupport.idleFor;
import static com.dalredor.utmconverter.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageWayPointsTest {

    // 1. List and search
    @Test
    public void listTicksPointsThatAreOnSearchFiltersAndPullReloads() {
        // Alpha is seeded on and Beta off, so the two visibility boxes must start in opposite
        // states.
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, false);
        ManageWayPoints a = start();
        assertEquals(List.of("Alpha", "Beta"), titles(a));
        assertTrue(((CheckBox) row(a, "Alpha").findViewById(R.id.visibility)).isChecked());
        assertFalse(((CheckBox) row(a, "Beta").findViewById(R.id.visibility)).isChecked());

        // The Search item puts a SearchView into the action bar as its custom view; the query only
        // filters after the looper runs, hence the idle call.
        shadowOf(a).clickMenuItem(R.id.Search);
        ((SearchView) a.getSupportActionBar().getCustomView()).setQuery("Be", false);
        idle();
        assertEquals(List.of("Beta"), titles(a));

        // Gamma is written straight to the database after the screen has loaded, so it appears
        // only because the pull reloads the list.
        seed("Gamma", 23, 107, true);
        pull(a);
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(a));
    }

    // 2. Add, on the UTM tab: East/North in a zone fill lat/long
    @Test
    public void addOnUtmTabStoresPointOnAndListsIt() {
        ManageWayPoints a = start();
        shadowOf(a).clickMenuItem(R.id.add);
        AlertDialog d = dialog();
        // Tab 1 is the UTM tab; typing East and North there must fill the latitude and longitude
        // fields before the dialog is confirmed.
        inDialog(d, TabLayout.class).get(0).getTabAt(1).select();
        // Index 56*2-1 = 111 is the entry the test labels as zone 56S.
        inDialog(d, Spinner.class).get(0).setSelection(56 * 2 - 1); // "56S"
        List<EditText> f = inDialog(d, EditText.class); // name, lat, long, east, north
        f.get(0).setText("Opera");
        f.get(3).setText("334873");
        f.get(4).setText("6252266");
        // Both converted fields are checked before saving, to within 0.001 degrees.
        assertEquals(-33.857, Double.parseDouble(f.get(1).getText().toString()), 0.001);
        assertEquals(151.215, Double.parseDouble(f.get(2).getText().toString()), 0.001);
        answer(AlertDialog.BUTTON_POSITIVE);
        Waypoint w = points().get("Opera");
        assertEquals(-33.857, w.getWpLat(), 0.001);
        // A point added from the dialog is stored as "ON", and its visibility box is ticked.
        assertEquals("ON", w.getOnoff());
        assertEquals(List.of("Opera"), titles(a));
        assertTrue(((CheckBox) row(a, "Opera").findViewById(R.id.visibility)).isChecked());
    }

    @Test
    public void addWithEmptyFieldToastsAndStoresNothing() {
        ManageWayPoints a = start();
        shadowOf(a).clickMenuItem(R.id.add);
        AlertDialog d = dialog();
        List<EditText> f = inDialog(d, EditText.class);
        // Longitude is left empty, so confirming must only show the toast and write nothing.
        f.get(0).setText("NoLong");
        f.get(1).setText("21");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Input Full required Info please", ShadowToast.getTextOfLatestToast());
        assertTrue(points().isEmpty());
    }

    // 3. Edit by right swipe: keeps on/off, list shows the edited row
    @Test
    public void rightSwipeEditsNameAndPositionKeepingOnOff() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, false);
        ManageWayPoints a = start();
        swipe(a, "Beta", +1);
        AlertDialog d = dialog();
        List<EditText> f = inDialog(d, EditText.class); // name, lat, long, east, north
        assertEquals("Beta", f.get(0).getText().toString());
        // The dialog shows the stored latitude with eight decimals: 22 becomes "22.00000000".
        assertEquals("22.00000000", f.get(1).getText().toString());
        f.get(0).setText("Beta2");
        f.get(1).setText("22.5");
        answer(AlertDialog.BUTTON_POSITIVE);
        Waypoint w = points().get("Beta2");
        assertEquals(22.5, w.getWpLat(), 1e-9);
        // Beta was seeded off and the edit keeps it off, while Alpha's state is untouched.
        assertEquals("OFF", w.getOnoff());
        assertEquals("ON", points().get("Alpha").getOnoff());
        assertEquals(List.of("Alpha", "Beta2"), titles(a));
        // The swiped row must be back at translation 0, not left shifted by the swipe.
        assertEquals(0f, row(a, "Beta2").getTranslationX(), 0f);
    }

    // 4. Delete: left swipe, No keeps the point, Yes removes it
    @Test
    public void leftSwipeAsksThenDeletesOnePoint() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, true);
        ManageWayPoints a = start();
        // The first left swipe is cancelled with No, and the second is confirmed with Yes, so only
        // the second one deletes.
        swipe(a, "Alpha", -1);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("Alpha", "Beta"), titles(a));
        swipe(a, "Alpha", -1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Beta"), titles(a));
        assertNull(points().get("Alpha"));
    }

    @Test
    public void selectModeDeletesTheSelectedPointsWithTheDeleteItem() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, true);
        seed("Gamma", 23, 107, true);
        ManageWayPoints a = start();
        // The long press only enters select mode. Alpha is still deleted after its single tap, so
        // the long press must not have ticked it, or the tap would have unticked it.
        longPress(a, "Alpha");
        assertEquals(1, a.selectMode);
        tap(a, "Alpha");
        tap(a, "Gamma");
        // Once at least one row is ticked, the toolbar's delete item becomes visible.
        assertTrue(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        shadowOf(a).clickMenuItem(R.id.deleteWp);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Beta"), titles(a));
        assertEquals(List.of("Beta"), new ArrayList<>(points().keySet()));
        // Back leaves select mode instead of closing the screen.
        a.onBackPressed();
        // Back in select mode returns selectMode to 0 and must not finish the activity.
        assertEquals(0, a.selectMode);
        assertFalse(a.isFinishing());
    }

    @Test
    public void selectAllClearAndLeftSwipeOnSelection() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, true);
        seed("Gamma", 23, 107, true);
        ManageWayPoints a = start();
        longPress(a, "Alpha");
        // Select All ticks every row's checkman box and Clear unticks them. Each click needs idle
        // before the rows redraw.
        a.findViewById(R.id.btnSelectAll).performClick();
        idle();
        assertTrue(((CheckBox) row(a, "Beta").findViewById(R.id.checkman)).isChecked());
        a.findViewById(R.id.btnClearSelected).performClick();
        idle();
        assertFalse(((CheckBox) row(a, "Beta").findViewById(R.id.checkman)).isChecked());
        // With nothing selected the delete item is hidden again.
        assertFalse(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        // With the selection empty, a left swipe deletes the swiped row only.
        swipe(a, "Alpha", -1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Beta", "Gamma"), titles(a));
        // With a selection, a left swipe on any row deletes the whole selection.
        a.findViewById(R.id.btnSelectAll).performClick();
        idle();
        swipe(a, "Beta", -1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(points().isEmpty());
    }

    /** A lone sign or point, which the key listener lets through, is refused like an empty field. */
    @Test
    public void aLoneSignOrPointInLatitudeIsRefusedOnAddAndUpdate() {
        // Both entries pass the key listener but are not numbers. The add dialog gets "-" and the
        // edit dialog gets ".", and each must raise the same toast.
        seed("Alpha", 21, 105, true);
        ManageWayPoints a = start();
        shadowOf(a).clickMenuItem(R.id.add);
        List<EditText> f = inDialog(dialog(), EditText.class);
        f.get(0).setText("Sign");
        f.get(1).setText("-");
        f.get(2).setText("105");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Input Full required Info please", ShadowToast.getTextOfLatestToast());
        swipe(a, "Alpha", +1);
        inDialog(dialog(), EditText.class).get(1).setText(".");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Two toasts, one per refusal. The stored Alpha keeps its latitude of 21, and the refused
        // add stored nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(List.of("Alpha"), new ArrayList<>(points().keySet()));
        assertEquals(21, points().get("Alpha").getWpLat(), 1e-9);
    }

    /** The adapter's box modes reach rows already shown when the list is refreshed. */
    @Test
    public void modesSetOnTheAdapterReachShownRowsOnARefresh() {
        seed("Alpha", 21, 105, true);
        ManageWayPoints a = start();
        // Lays the list out once, so Alpha's row already exists before the modes change.
        row(a, "Alpha");
        a.adapter.setVisibleMode(true);
        a.adapter.setVisibleMode2(false);
        // Only a data-set refresh pushes the new modes to rows already bound. Checkman becomes
        // visible and the visibility box invisible.
        a.adapter.notifyDataSetChanged();
        View row = row(a, "Alpha");
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkman).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visibility).getVisibility());
    }

    // 5. Show or hide one; Up to Map, which draws only the points that are on
    @Test
    public void tapHidesAPointAndMapDrawsOnlyThoseOn() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, true);
        ManageWayPoints a = start();
        // A tap outside select mode toggles the point's visibility, both on screen and in the
        // stored "OFF" value.
        tap(a, "Beta");
        assertFalse(((CheckBox) row(a, "Beta").findViewById(R.id.visibility)).isChecked());
        assertEquals("OFF", points().get("Beta").getOnoff());
        shadowOf(a).clickMenuItem(android.R.id.home);
        // Up starts the Map activity. That intent is used to build Map, whose drawn markers are
        // then read by title.
        Intent up = shadowOf(a).getNextStartedActivity();
        Map map = Robolectric.buildActivity(Map.class, up).setup().get();
        List<String> drawn = new ArrayList<>();
        for (Object m : TestSupport.kept(TestSupport.map(map), "markers")) drawn.add(((Marker) m).getTitle());
        assertTrue(drawn.contains("Alpha"));
        assertFalse(drawn.contains("Beta"));
    }

    @Test
    public void aPointTappedOffStaysUntickedWhenScrolledAwayAndBack() {
        // Twenty rows, so P0 is recycled when the list scrolls to row 19. It must still be
        // unticked after scrolling back, which means the row is rebound from the point's state,
        // not from the recycled view.
        for (int i = 0; i < 20; i++) seed("P" + i, 21, 105, true);
        ManageWayPoints a = start();
        tap(a, "P0");
        list(a).scrollToPosition(19);
        list(a).scrollToPosition(0);
        assertFalse(((CheckBox) row(a, "P0").findViewById(R.id.visibility)).isChecked());
    }

    @Test
    public void allOffAndAllOnSwitchOnlyTheListedPoints() {
        seed("Alpha", 21, 105, true);
        seed("Alps", 22, 106, false);
        seed("Beta", 23, 107, true);
        ManageWayPoints a = start();
        // With no filter, All Off switches every stored point off, including Alps, which was
        // already off.
        shadowOf(a).clickMenuItem(R.id.turn_off);
        for (Waypoint w : points().values()) assertEquals("OFF", w.getOnoff());
        shadowOf(a).clickMenuItem(R.id.Search);
        ((SearchView) a.getSupportActionBar().getCustomView()).setQuery("Al", false);
        idle();
        shadowOf(a).clickMenuItem(R.id.turn_on);
        assertEquals("ON", points().get("Alpha").getOnoff());
        assertEquals("ON", points().get("Alps").getOnoff());
        assertEquals("OFF", points().get("Beta").getOnoff());
        assertTrue(((CheckBox) row(a, "Alps").findViewById(R.id.visibility)).isChecked());
    }

    @Test
    public void aRowTapIsTheStateThatAllOffAndAnEditKeep() {
        seed("Alpha", 21, 105, true);
        seed("Beta", 22, 106, false);
        ManageWayPoints a = start();
        // Beta's tap turns it on, and the later All Off must switch it off again.
        tap(a, "Beta");
        shadowOf(a).clickMenuItem(R.id.turn_off);
        assertEquals("OFF", points().get("Beta").getOnoff());
        // Alpha was switched off by All Off, and this tap turns it back on. Confirming the edit
        // dialog unchanged must keep "ON".
        tap(a, "Alpha");
        swipe(a, "Alpha", +1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ON", points().get("Alpha").getOnoff());
    }

    // 6. Import through the view wired to importFile
    @Test
    public void importCommaFileWithDegreesMinutesSeconds() throws IOException {
        ManageWayPoints a = start();
        // The second line has only two fields and is skipped, so two of the three lines are
        // imported. Sydney is given in degrees, minutes and seconds.
        AlertDialog d = importDialog(a, "Sydney,-33 52 7.68,151 12 33.48\nshort,1\nHanoi,21.0285,105.8542\n");
        List<Spinner> s = inDialog(d, Spinner.class); // grid, delimiter, name, lat, long, x, y
        // The grid spinner defaults to "WGS84", and the preview shows the file's first line.
        assertEquals("WGS84", s.get(0).getSelectedItem());
        assertTrue(inDialog(d, TextView.class).stream().anyMatch(t -> t.getText().toString().startsWith("Sydney,-33 52")));
        choose(s.get(1), 0); // Comma
        // After Comma is chosen, the first line splits into three fields, so the latitude column
        // spinner offers three entries.
        assertEquals(3, s.get(3).getCount());
        choose(s.get(3), 1);
        choose(s.get(4), 2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2 points imported", ShadowToast.getTextOfLatestToast());
        // -33 52 7.68 converts to -(33 + 52/60 + 7.68/3600) = -33.8688, and 151 12 33.48 to 151 +
        // 12/60 + 33.48/3600 = 151.2093.
        assertEquals(-33.8688, points().get("Sydney").getWpLat(), 1e-9);
        assertEquals(151.2093, points().get("Sydney").getWpLong(), 1e-9);
        assertEquals(21.0285, points().get("Hanoi").getWpLat(), 1e-9);
        assertEquals(List.of("Sydney", "Hanoi"), titles(a));
    }

    @Test
    public void importTabFileInUtmZone() throws IOException {
        ManageWayPoints a = start();
        AlertDialog d = importDialog(a, "P1\t588761.587\t2325539.252\n");
        List<Spinner> s = inDialog(d, Spinner.class);
        // 1 + (48-1)*2 = 95 is the entry labelled UTM-48N. Spinners 5 and 6 pick the x and y
        // columns, and 3 and 4 stay unused.
        choose(s.get(0), 1 + (48 - 1) * 2); // UTM-48N
        choose(s.get(1), 2); // Tab
        choose(s.get(5), 1);
        choose(s.get(6), 2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 point imported", ShadowToast.getTextOfLatestToast());
        // The easting and northing convert back to 21.0285, 105.8542 in zone 48N.
        assertEquals(21.0285, points().get("P1").getWpLat(), 1e-6);
        assertEquals(105.8542, points().get("P1").getWpLong(), 1e-6);
    }

    @Test
    public void aSecondImportWithFewerColumnsAndAnotherDelimiterImportsToo() throws IOException {
        ManageWayPoints a = start();
        // The first file has four comma columns, with latitude and longitude in columns 2 and 3.
        // The second has three tab columns, with them in 1 and 2. The second import must not reuse
        // the first one's delimiter or column count.
        List<Spinner> s = inDialog(importDialog(a, "A,x,21,105\n"), Spinner.class);
        choose(s.get(1), 0); // Comma
        choose(s.get(3), 2);
        choose(s.get(4), 3);
        answer(AlertDialog.BUTTON_POSITIVE);
        s = inDialog(importDialog(a, "B\t22\t106\n"), Spinner.class);
        choose(s.get(1), 2); // Tab
        choose(s.get(3), 1);
        choose(s.get(4), 2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(105, points().get("A").getWpLong(), 1e-9);
        assertEquals(106, points().get("B").getWpLong(), 1e-9);
    }

    @Test
    public void importSkipsAHeaderLineAndARowWithoutTheChosenColumns() throws IOException {
        ManageWayPoints a = start();
        // The header fails to parse as numbers, and "Short,21,105" has no column 3 for longitude,
        // so only Hanoi is imported.
        List<Spinner> s = inDialog(importDialog(a, "Name,Note,Lat,Long\nHanoi,x,21.0285,105.8542\nShort,21,105\n"), Spinner.class);
        choose(s.get(1), 0); // Comma
        choose(s.get(3), 2);
        choose(s.get(4), 3);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 point imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Hanoi"), new ArrayList<>(points().keySet()));
    }

    // 7. The tabs open the other managers; Up returns to Map
    @Test
    public void tabsOpenTheOtherManagersAndUpReturnsToMap() {
        ManageWayPoints a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayer_logfile);
        // Tabs 1 to 3 each start a different manager, checked in order through the next started
        // activity.
        Class<?>[] opened = {ManagePolyline.class, TreeView.class, ManageLogFile.class};
        for (int i = 1; i <= 3; i++) {
            tabs.getTabAt(i).select();
            assertEquals(opened[i - 1].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Up also finishes this activity after starting Map.
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----

    private static DatabaseHelper db() {
        // A new helper on the Robolectric application, so each call reads and writes the same test
        // database.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A stored point; createWaypoint stores it on, so an off one is then switched off. */
    private static void seed(String name, double lat, double lon, boolean on) {
        db().createWaypoint(TestSupport.waypoint(name, lat, lon));
        if (!on) {
            // The point is found again by name to get its stored id, which updateWaypoint needs.
            Waypoint stored = points().get(name);
            stored.setOnoff("OFF");
            db().updateWaypoint(stored, stored.getWpId());
        }
    }

    /**
     * Points keyed by name. A duplicate name would keep only the last row read.
     */
    private static HashMap<String, Waypoint> points() {
        HashMap<String, Waypoint> byName = new HashMap<>();
        for (Waypoint w : db().getAllWaypoint()) byName.put(w.getWpName(), w);
        return byName;
    }

    private static ManageWayPoints start() {
        // setup() runs the activity through create, start and resume. Idle then lets any posted
        // list loading finish.
        ManageWayPoints a = Robolectric.buildActivity(ManageWayPoints.class).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(Activity a) {
        // The list is laid out at 480 by 800 so that its children exist. Rows below that height
        // are not returned.
        return TestSupport.laidOut(a.findViewById(R.id.recyclerview_kml), 480, 800);
    }

    /**
     * Only rows currently laid out are read, in screen order.
     */
    private static List<String> titles(Activity a) {
        RecyclerView rv = list(a);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static View row(Activity a, String name) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.title)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(Activity a, String name) {
        // A touch held 0 ms is a tap, and the 700 ms hold in longPress makes it a long press.
        TestSupport.touch(list(a), row(a, name), 0);
    }

    private static void longPress(Activity a, String name) {
        TestSupport.touch(list(a), row(a, name), 700);
    }

    /** A finger dragged across the row (direction +1 right, -1 left), ending in the swipe callback. */
    private static void swipe(Activity a, String name, int direction) {
        TestSupport.swipe(list(a), row(a, name), direction);
    }

    /** A finger pulled down from the top of the list. */
    private static void pull(Activity a) {
        SwipeRefreshLayout layout = a.findViewById(R.id.swipe_container);
        // Starts 10 px from the top and moves 40 px every 16 ms frame for 20 steps, down to y =
        // 810. The release follows at the same spot.
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        send(layout, MotionEvent.ACTION_DOWN, x, 10, t);
        for (int i = 1; i <= 20; i++) {
            idleFor(16);
            send(layout, MotionEvent.ACTION_MOVE, x, 10 + i * 40, t);
        }
        send(layout, MotionEvent.ACTION_UP, x, 810, t);
        assertTrue(layout.isRefreshing());
        // The layout hands the pull on to its listener when its spinner's view animation ends,
        // which takes a drawn frame; Robolectric draws none, so the listener is called here.
        ((SwipeRefreshLayout.OnRefreshListener) TestSupport.field(layout, "mListener")).onRefresh();
        idle();
        assertFalse(layout.isRefreshing());
    }

    /** The views of a type inside the dialog, in layout order. */
    private static <T extends View> List<T> inDialog(AlertDialog d, Class<T> type) {
        // Searches the whole decor view, so buttons and tab views count too, not only the custom
        // content.
        return TestSupport.collect(d.getWindow().getDecorView(), type);
    }

    /** The import button, a picked file, and the settings dialog it opens. */
    private static AlertDialog importDialog(ManageWayPoints a, String text) throws IOException {
        // A temporary file holds the text and is removed when the JVM exits.
        File file = File.createTempFile("points", ".txt");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        // Delivers the file's URI as the result of the file pick, which opens the import settings
        // dialog.
        TestSupport.pick(a, Uri.fromFile(file));
        return dialog();
    }
}

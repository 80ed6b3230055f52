package com.dalredor.utmconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagePolylineTest {

    /**
     * Stores a line as the app does: the first point has newline "1", the rest "0".
     */
    private static void addLine(String name, String onoff, double... latLongs) {
        DatabaseHelper_Line db = new DatabaseHelper_Line(RuntimeEnvironment.getApplication());
        for (int i = 0; i < latLongs.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("newline", i == 0 ? "1" : "0");
            values.put("latitude", String.valueOf(latLongs[i]));
            values.put("longitude", String.valueOf(latLongs[i + 1]));
            values.put("onoff", onoff);
            db.addNewPoint(values);
        }
    }

    private static ManagePolyline start() {
        return Robolectric.buildActivity(ManagePolyline.class).setup().get();
    }

    private static RecyclerView list(ManagePolyline a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_polyline);
        TestSupport.idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** Row titles with "+" when the visibility box is ticked. */
    private static List<String> rows(ManagePolyline a) {
        RecyclerView rv = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            boolean on = ((CheckBox) row.findViewById(R.id.visibility)).isChecked();
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + (on ? "+" : ""));
        }
        return rows;
    }

    private static void touch(RecyclerView rv, int row, long holdMillis) {
        View child = rv.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }

    private static void tap(ManagePolyline a, int row) {
        touch(list(a), row, 0);
    }

    private static void longPress(ManagePolyline a, int row) {
        touch(list(a), row, 700);
    }

    /** A finger dragged leftwards across a row and lifted. */
    private static void swipeLeft(ManagePolyline a, int row) {
        RecyclerView rv = list(a);
        View child = rv.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 40, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses a toolbar item, which must be on show. */
    private static void menu(ManagePolyline a, int id) {
        MenuItem item = a.toolbarMenu.findItem(id);
        assertTrue(item.isVisible());
        a.onOptionsItemSelected(item);
        TestSupport.idle();
    }

    /** Presses Search and types text into the search view it puts in the action bar. */
    private static void search(ManagePolyline a, String text) {
        menu(a, R.id.Search);
        ((SearchView) a.getSupportActionBar().getCustomView()).setQuery(text, false);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        TestSupport.idle();
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Waypoint wp : new DatabaseHelper_Line(RuntimeEnvironment.getApplication()).getAllWaypoint()) {
            names.add(wp.getWpName() + ":" + wp.getOnoff());
        }
        return names;
    }

    @Test
    public void listsLinesTickedWhenOnAndSearchFilters() {
        addLine("Road", "ON", 10, 106, 10.1, 106.1);
        addLine("River", "OFF", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        assertEquals(List.of("Road+", "River"), rows(a));
        search(a, "Riv");
        assertEquals(List.of("River"), rows(a));
    }

    @Test
    public void tapTurnsOneLineOnOrOffAndMapDrawsOnlyLinesThatAreOn() {
        addLine("Road", "ON", 10, 106, 10.1, 106.1);
        addLine("River", "OFF", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        tap(a, 0);
        tap(a, 1);
        assertEquals(List.of("Road:OFF", "Road:ON", "River:ON", "River:OFF"), stored());
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        List<Polyline> drawn = TestSupport.kept(TestSupport.map(map), "polylines");
        assertEquals(1, drawn.size());
        assertEquals("River", drawn.get(0).getTag());
        assertEquals(2, drawn.get(0).getPoints().size());
    }

    @Test
    public void allOnAndAllOffSwitchOnlyTheListedLines() {
        addLine("Road", "OFF", 10, 106, 10.1, 106.1);
        addLine("River", "OFF", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        assertFalse(a.toolbarMenu.findItem(R.id.turn_off).isVisible());
        menu(a, R.id.turn_on);
        assertEquals(List.of("Road+", "River+"), rows(a));
        search(a, "Ro");
        menu(a, R.id.turn_off);
        assertEquals(List.of("Road"), rows(a));
        assertEquals(List.of("Road:OFF", "Road:OFF", "River:ON", "River:OFF"), stored());
    }

    @Test
    public void swipeLeftAndYesDeletesTheLineWithAllItsPoints() {
        addLine("Road", "ON", 10, 106, 10.1, 106.1, 10.2, 106.2);
        addLine("River", "ON", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        swipeLeft(a, 0);
        assertEquals("Do you want to delete this line? \n\nRoad", message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(5, stored().size());
        swipeLeft(a, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("River:ON", "River:ON"), stored());
        assertEquals(List.of("River+"), rows(a));
    }

    /**
     * A second tap on a row unselects that row, not the entry at its index in the selection.
     */
    @Test
    public void selectModeDeletesTheSelectedLines() {
        addLine("Road", "ON", 10, 106, 10.1, 106.1);
        addLine("River", "ON", 11, 107, 11.1, 107.1);
        addLine("Canal", "ON", 12, 108, 12.1, 108.1);
        ManagePolyline a = start();
        assertFalse(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        longPress(a, 0);
        tap(a, 2);
        tap(a, 0);
        tap(a, 1);
        tap(a, 0);
        menu(a, R.id.deleteWp);
        assertEquals("Do you want to delete 2 lines?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Road:ON", "Road:ON"), stored());
    }

    /**
     * Select all takes only the rows the search left; a left swipe then asks for the whole selection.
     */
    @Test
    public void selectAllTakesTheSearchedLinesAndClearEmptiesTheSelection() {
        addLine("Road", "ON", 10, 106, 10.1, 106.1);
        addLine("Canal", "ON", 12, 108, 12.1, 108.1);
        addLine("River", "ON", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        search(a, "R");
        longPress(a, 0);
        a.findViewById(R.id.btnSelectAll).performClick();
        TestSupport.idle();
        assertTrue(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        a.findViewById(R.id.btnClearSelected).performClick();
        TestSupport.idle();
        assertFalse(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        assertEquals(View.GONE, a.findViewById(R.id.btnClearSelected).getVisibility());
        a.findViewById(R.id.btnSelectAll).performClick();
        swipeLeft(a, 1);
        assertEquals("Do you want to delete 2 lines?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Canal:ON", "Canal:ON"), stored());
    }

    /**
     * Picks text through the import button, answers the dialog's grid, delimiter and the 1-based
     * columns of name, then lat and long (WGS84) or east and north (UTM), and presses Import.
     */
    private static void importText(ManagePolyline a, String text, int grid, int delimiter, int... columns) throws Exception {
        File file = new File(a.getCacheDir(), "lines.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        a.findViewById(R.id.fabImport).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idle();
        List<Spinner> spinners = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), spinners);
        spinners.get(0).setSelection(grid);
        spinners.get(1).setSelection(delimiter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean wgs84 = grid == 0;
        spinners.get(2).setSelection(columns[0] - 1);
        spinners.get(wgs84 ? 3 : 5).setSelection(columns[1] - 1);
        spinners.get(wgs84 ? 4 : 6).setSelection(columns[2] - 1);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static void collect(View view, List<Spinner> spinners) {
        if (view instanceof Spinner) {
            spinners.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), spinners);
            }
        }
    }

    @Test
    public void importMakesOneLinePerRunOfNamesAndSuffixesStoredNames() throws Exception {
        addLine("A", "OFF", 1, 2, 1.1, 2.1);
        ManagePolyline a = start();
        importText(a, "A,10,106\nA,10.1,106.1\nB,11,107\nB,11.1,107.1\n", 0, 0, 1, 2, 3);
        assertEquals("2 lines imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A", "A(1)+", "B+"), rows(a));
    }

    /**
     * A name that returns after another starts a new line with the next free suffix; the next
     * file, read first with the saved tab delimiter, has fewer columns than the saved choices.
     */
    @Test
    public void importSuffixesReturningNamesAndALaterNarrowerFileStillOpens() throws Exception {
        addLine("A", "ON", 1, 2, 1.1, 2.1);
        addLine("A(1)", "ON", 1, 2, 1.1, 2.1);
        ManagePolyline a = start();
        importText(a, "A\t1\t2\nA\t1.1\t2.1\n\nC\t3\t4\nC\t3.1\t4.1\nA\t5\t6\nA\t5.1\t6.1\n", 0, 2, 1, 2, 3);
        assertEquals("3 lines imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A+", "A(1)+", "A(2)+", "C+", "A(3)+"), rows(a));
        importText(a, "A 1\n\n", 0, 1, 1, 1, 2);
        assertEquals("0 line imported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importFromAUtmZoneStoresLatLong() throws Exception {
        ManagePolyline a = start();
        importText(a, "P 588761.587 2325539.252\nP 588800 2325600\n", 95, 1, 1, 2, 3);
        assertEquals("1 line imported", ShadowToast.getTextOfLatestToast());
        Waypoint first = new DatabaseHelper_Line(a).getAllLineName().get(0);
        assertEquals("P", first.getWpName());
        assertEquals(21.0285, first.getWpLat(), 1e-6);
        assertEquals(105.8542, first.getWpLong(), 1e-6);
    }

    @Test
    public void tabsOpenTheOtherManagersAndUpReturnsToMap() {
        ManagePolyline a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayer_polyline);
        Class<?>[] screens = {ManageWayPoints.class, null, TreeView.class, ManageLogFile.class};
        for (int i : new int[]{0, 2, 3}) {
            tabs.getTabAt(i).select();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

/*
 * Tests the line manager against the line database. storeLine writes a line as a name, an ON or
 * OFF state and its points, and stored() reads every entry back from DatabaseHelper_Line as
 * name:state, one entry per point, in storage order. As the assertions show, a toggle changes only
 * the state of a line's first entry. Each test starts ManagePolyline after storing, so its list is
 * built from the database. Rows are driven by touches on a 480 by 800 layout and checked through
 * rows, dialogs, Toasts or stored(). The import tests write a text file to the cache directory and
 * fill in the import dialog's spinners.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.answer;
import static com.dalredor.utmconverter.TestSupport.dialog;
import static com.dalredor.utmconverter.TestSupport.menu;
import static com.dalredor.utmconverter.TestSupport.message;
import static com.dalredor.utmconverter.TestSupport.storeLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagePolylineTest {

    private static ManagePolyline start() {
        return Robolectric.buildActivity(ManagePolyline.class).setup().get();
    }

    private static RecyclerView list(ManagePolyline a) {
        return TestSupport.laidOut(a.findViewById(R.id.recyclerview_polyline), 480, 800);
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

    private static void tap(ManagePolyline a, int row) {
        RecyclerView rv = list(a);
        TestSupport.touch(rv, rv.getChildAt(row), 0);
    }

    private static void longPress(ManagePolyline a, int row) {
        RecyclerView rv = list(a);
        TestSupport.touch(rv, rv.getChildAt(row), 700);
    }

    /** A finger dragged leftwards across a row and lifted. */
    private static void swipeLeft(ManagePolyline a, int row) {
        RecyclerView rv = list(a);
        TestSupport.swipe(rv, rv.getChildAt(row), -1);
    }

    /** Presses Search and types text into the search view it puts in the action bar. */
    private static void search(ManagePolyline a, String text) {
        // The Search item puts a SearchView into the action bar as its custom view. setQuery with
        // submit false changes only the query text, and the list is filtered from that.
        menu(a, a.toolbarMenu, R.id.Search);
        ((SearchView) a.getSupportActionBar().getCustomView()).setQuery(text, false);
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        // getAllWaypoint returns every point entry of every line, as the count of five for a
        // three-point line and a two-point line shows.
        for (Waypoint wp : new DatabaseHelper_Line(RuntimeEnvironment.getApplication()).getAllWaypoint()) {
            names.add(wp.getWpName() + ":" + wp.getOnoff());
        }
        return names;
    }

    /**
     * The second argument of storeLine decides whether a line starts ticked. Search matches part
     * of a name, so "Riv" keeps only River.
     */
    @Test
    public void listsLinesTickedWhenOnAndSearchFilters() {
        storeLine("Road", "ON", 10, 106, 10.1, 106.1);
        storeLine("River", "OFF", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        assertEquals(List.of("Road+", "River"), rows(a));
        search(a, "Riv");
        assertEquals(List.of("River"), rows(a));
    }

    /**
     * Each tap flips the state in the first stored entry of its line only: Road goes from ON to
     * OFF and River from OFF to ON. A new Map then draws only River, tagged with its name and
     * built from both of its points.
     */
    @Test
    public void tapTurnsOneLineOnOrOffAndMapDrawsOnlyLinesThatAreOn() {
        storeLine("Road", "ON", 10, 106, 10.1, 106.1);
        storeLine("River", "OFF", 11, 107, 11.1, 107.1);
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

    /**
     * Scrolling to the last of twenty lines and back rebinds row 0. rows(a).get(0) is "L0" with no
     * "+" only if the rebound row reads the line's new OFF state.
     */
    @Test
    public void aLineTappedOffStaysUntickedWhenScrolledAwayAndBack() {
        for (int i = 0; i < 20; i++) storeLine("L" + i, "ON", 10, 106, 10.1, 106.1);
        ManagePolyline a = start();
        tap(a, 0);
        list(a).scrollToPosition(19);
        list(a).scrollToPosition(0);
        assertEquals("L0", rows(a).get(0));
    }

    /**
     * turn_off is hidden while no line is on. With the search narrowed to "Ro", All off changes
     * Road alone, so River's first entry stays ON; Road reads OFF twice because All on changed
     * only its first entry.
     */
    @Test
    public void allOnAndAllOffSwitchOnlyTheListedLines() {
        storeLine("Road", "OFF", 10, 106, 10.1, 106.1);
        storeLine("River", "OFF", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        assertFalse(a.toolbarMenu.findItem(R.id.turn_off).isVisible());
        menu(a, a.toolbarMenu, R.id.turn_on);
        assertEquals(List.of("Road+", "River+"), rows(a));
        search(a, "Ro");
        menu(a, a.toolbarMenu, R.id.turn_off);
        assertEquals(List.of("Road"), rows(a));
        assertEquals(List.of("Road:OFF", "Road:OFF", "River:ON", "River:OFF"), stored());
    }

    /**
     * Three points plus two make five stored entries. No keeps all five, and Yes removes all three
     * of Road's and leaves River's two.
     */
    @Test
    public void swipeLeftAndYesDeletesTheLineWithAllItsPoints() {
        storeLine("Road", "ON", 10, 106, 10.1, 106.1, 10.2, 106.2);
        storeLine("River", "ON", 11, 107, 11.1, 107.1);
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
        storeLine("Road", "ON", 10, 106, 10.1, 106.1);
        storeLine("River", "ON", 11, 107, 11.1, 107.1);
        storeLine("Canal", "ON", 12, 108, 12.1, 108.1);
        ManagePolyline a = start();
        assertFalse(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        // Trace: the long press enters select mode without selecting, the taps add rows 2, 0 and
        // 1, and the second tap on row 0 removes Road itself. Canal and River are deleted and Road
        // remains.
        longPress(a, 0);
        tap(a, 2);
        tap(a, 0);
        tap(a, 1);
        tap(a, 0);
        menu(a, a.toolbarMenu, R.id.deleteWp);
        assertEquals("Do you want to delete 2 lines?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Road:ON", "Road:ON"), stored());
    }

    /**
     * Select all takes only the rows the search left; a left swipe then asks for the whole selection.
     */
    @Test
    public void selectAllTakesTheSearchedLinesAndClearEmptiesTheSelection() {
        storeLine("Road", "ON", 10, 106, 10.1, 106.1);
        storeLine("Canal", "ON", 12, 108, 12.1, 108.1);
        storeLine("River", "ON", 11, 107, 11.1, 107.1);
        ManagePolyline a = start();
        // The lines are stored as Road, Canal, River, so the search for "R" keeps Road and River
        // and leaves Canal out of select all.
        search(a, "R");
        longPress(a, 0);
        a.findViewById(R.id.btnSelectAll).performClick();
        TestSupport.idle();
        assertTrue(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        a.findViewById(R.id.btnClearSelected).performClick();
        TestSupport.idle();
        assertFalse(a.toolbarMenu.findItem(R.id.deleteWp).isVisible());
        // Clearing the selection also hides the clear button itself.
        assertEquals(View.GONE, a.findViewById(R.id.btnClearSelected).getVisibility());
        a.findViewById(R.id.btnSelectAll).performClick();
        // Row 1 of the filtered list is River, and the delete that follows covers both Road and
        // River.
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
        // The file is passed to TestSupport.pick by its file URI, which opens the import dialog
        // read below.
        TestSupport.pick(a, Uri.fromFile(file));
        // The dialog's spinners are taken in view order: grid, delimiter and name column, then the
        // lat and long spinners at 3 and 4, then east and north at 5 and 6.
        List<Spinner> spinners = TestSupport.collect(dialog().getWindow().getDecorView(), Spinner.class);
        spinners.get(0).setSelection(grid);
        spinners.get(1).setSelection(delimiter);
        // The column spinners are set only after this idle, so they act on the dialog as it stands
        // once the grid and delimiter are chosen.
        TestSupport.idleFor(100);
        // Grid position 0 is WGS84, and any other position is a UTM zone, whose coordinate
        // spinners sit two places further on.
        boolean wgs84 = grid == 0;
        // Columns are given 1-based, and spinner positions are 0-based.
        spinners.get(2).setSelection(columns[0] - 1);
        spinners.get(wgs84 ? 3 : 5).setSelection(columns[1] - 1);
        spinners.get(wgs84 ? 4 : 6).setSelection(columns[2] - 1);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * An A is already stored, so the imported run of A becomes A(1), while B has no clash and
     * keeps its name. Imported lines are stored ticked, and the old A keeps its OFF state.
     */
    @Test
    public void importMakesOneLinePerRunOfNamesAndSuffixesStoredNames() throws Exception {
        storeLine("A", "OFF", 1, 2, 1.1, 2.1);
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
        storeLine("A", "ON", 1, 2, 1.1, 2.1);
        storeLine("A(1)", "ON", 1, 2, 1.1, 2.1);
        ManagePolyline a = start();
        // Delimiter position 2 splits on tabs, and the blank line is skipped. The runs are A, C,
        // A: the first A becomes A(2) because A and A(1) exist, and the returning A becomes A(3).
        importText(a, "A\t1\t2\nA\t1.1\t2.1\n\nC\t3\t4\nC\t3.1\t4.1\nA\t5\t6\nA\t5.1\t6.1\n", 0, 2, 1, 2, 3);
        assertEquals("3 lines imported", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A+", "A(1)+", "A(2)+", "C+", "A(3)+"), rows(a));
        // Position 1 splits on spaces, as in the UTM import. The dialog first reads this
        // two-column file with the saved tab delimiter and must still open, and the import ends
        // with no line stored.
        importText(a, "A 1\n\n", 0, 1, 1, 1, 2);
        assertEquals("0 line imported", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The header row is not stored as a point: A ends up with exactly the two entries from the
     * rows after it.
     */
    @Test
    public void importSkipsAHeaderLine() throws Exception {
        ManagePolyline a = start();
        importText(a, "Name,Lat,Long\nA,10,106\nA,10.1,106.1\n", 0, 0, 1, 2, 3);
        assertEquals(List.of("A+"), rows(a));
        assertEquals(List.of("A:ON", "A:ON"), stored());
    }

    /** The adapter's box modes reach rows already shown when the list is refreshed. */
    @Test
    public void modesSetOnTheAdapterReachShownRowsOnARefresh() {
        storeLine("Road", "ON", 10, 106, 10.1, 106.1);
        ManagePolyline a = start();
        // list(a) lays the rows out first, so the refresh must update row views that already
        // exist.
        list(a);
        a.adapter.setVisibleMode(true);
        a.adapter.setVisibleMode2(false);
        a.adapter.notifyDataSetChanged();
        View row = list(a).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkman).getVisibility());
        // A false mode2 hides the visibility box as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visibility).getVisibility());
    }

    @Test
    public void importFromAUtmZoneStoresLatLong() throws Exception {
        ManagePolyline a = start();
        // Grid position 95 serves as zone 48 north here. The first point is the reference point,
        // and it comes back as 21.0285, 105.8542 to 1e-6.
        importText(a, "P 588761.587 2325539.252\nP 588800 2325600\n", 95, 1, 1, 2, 3);
        assertEquals("1 line imported", ShadowToast.getTextOfLatestToast());
        // getAllLineName yields one entry per line, here P's first point.
        Waypoint first = new DatabaseHelper_Line(a).getAllLineName().get(0);
        assertEquals("P", first.getWpName());
        assertEquals(21.0285, first.getWpLat(), 1e-6);
        assertEquals(105.8542, first.getWpLong(), 1e-6);
    }

    @Test
    public void tabsOpenTheOtherManagersAndUpReturnsToMap() {
        ManagePolyline a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayer_polyline);
        // Tab 1 is this screen, so it is skipped and its place in screens is null.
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

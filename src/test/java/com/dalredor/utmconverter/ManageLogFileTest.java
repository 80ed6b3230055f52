/*
 * Tests the track-log manager, which lists the .txt files in the app's files directory with their
 * sizes. A name ending in "_.txt" marks a hidden log, which is listed without that underscore and
 * with its box unticked. Each test writes its files first and then starts ManageLogFile, so the
 * list is built from them. Rows are read from the RecyclerView after it is laid out at 480 by 800,
 * and taps, long presses and swipes go to that layout. Results are checked against the sorted
 * directory listing, the dialog text and the rows.
 */
package com.dalredor.utmconverter;

import static com.dalredor.utmconverter.TestSupport.answer;
import static com.dalredor.utmconverter.TestSupport.menu;
import static com.dalredor.utmconverter.TestSupport.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageLogFileTest {
    /**
     * The three names sort in the order LOG1, LOG2, LOG3, which is the row order the assertions
     * expect.
     */
    private static final String LOG1 = "2024-05-01-08-30-00.txt";
    private static final String LOG2 = "2024-05-02-09-00-00.txt";
    private static final String LOG3 = "2024-05-03-10-15-00.txt";

    /** A track log of the given size in the app's files, as the recorder leaves it. */
    private static void log(String name, int bytes) throws Exception {
        // The content is a single character repeated, so the file size in bytes equals the count
        // passed in.
        TestSupport.appFile(name, "1".repeat(bytes));
    }

    private static List<String> files() {
        List<String> names = new ArrayList<>(Arrays.asList(RuntimeEnvironment.getApplication().fileList()));
        // Only .txt names are kept, and they are sorted, so other app files are ignored and
        // comparisons do not depend on the order fileList returns.
        names.removeIf(n -> !n.endsWith(".txt"));
        names.sort(null);
        return names;
    }

    private static ManageLogFile start() {
        return Robolectric.buildActivity(ManageLogFile.class).setup().get();
    }

    private static RecyclerView list(ManageLogFile a) {
        // A fixed 480 by 800 layout creates the row views, so rv.getChildAt(row) finds the row at
        // that index while all rows fit.
        return TestSupport.laidOut(a.findViewById(R.id.recyclerview_kml), 480, 800);
    }

    /** Each row as "title size", with "+" when its visibility box is ticked. */
    private static List<String> rows(ManageLogFile a) {
        RecyclerView rv = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.title2)).getText()
                    + (((CheckBox) row.findViewById(R.id.visibility)).isChecked() ? "+" : ""));
        }
        return rows;
    }

    private static void tap(ManageLogFile a, int row) {
        RecyclerView rv = list(a);
        TestSupport.touch(rv, rv.getChildAt(row), 0);
    }

    private static void longPress(ManageLogFile a, int row) {
        RecyclerView rv = list(a);
        TestSupport.touch(rv, rv.getChildAt(row), 700);
    }

    /** A finger dragged across a row, leftwards (-1) or rightwards (+1), and lifted. */
    private static void swipe(ManageLogFile a, int row, int direction) {
        RecyclerView rv = list(a);
        TestSupport.swipe(rv, rv.getChildAt(row), direction);
    }

    /**
     * Sizes show in B below 1024, in Kb with one decimal (1536 / 1024 = 1.5), and in Mb with one
     * decimal (2,097,152 / 1,048,576 = 2.0). The hidden file is listed as LOG2 and unticked, and
     * settings.dat is left out.
     */
    @Test
    public void listsTrackLogsWithSizesTickedWhenShown() throws Exception {
        log(LOG1, 500);
        log("2024-05-02-09-00-00_.txt", 1536);
        log(LOG3, 2 * 1024 * 1024);
        log("settings.dat", 10);
        ManageLogFile a = start();
        assertEquals(List.of(LOG1 + " 500 B+", LOG2 + " 1.5 Kb", LOG3 + " 2.0 Mb+"), rows(a));
    }

    /**
     * Hiding renames name.txt to name_.txt on disk, and showing renames it back. turn_off and
     * turn_on in the toolbar menu apply the same rename to every log.
     */
    @Test
    public void tapHidesOrShowsALogByRenameAndAllOffAllOnDoSoForEveryLog() throws Exception {
        log(LOG1, 10);
        log(LOG2, 10);
        ManageLogFile a = start();
        tap(a, 0);
        assertEquals(List.of("2024-05-01-08-30-00_.txt", LOG2), files());
        assertEquals(List.of(LOG1 + " 10 B", LOG2 + " 10 B+"), rows(a));
        tap(a, 0);
        assertEquals(List.of(LOG1, LOG2), files());
        menu(a, a.toolbarMenu, R.id.turn_off);
        assertEquals(List.of("2024-05-01-08-30-00_.txt", "2024-05-02-09-00-00_.txt"), files());
        menu(a, a.toolbarMenu, R.id.turn_on);
        assertEquals(List.of(LOG1 + " 10 B+", LOG2 + " 10 B+"), rows(a));
    }

    /**
     * The dialog names the log as it is listed, without the underscore, yet the file removed must
     * be the stored one with the underscore, or it would still be in files().
     */
    @Test
    public void swipeLeftDeletesAHiddenLogByItsStoredName() throws Exception {
        log(LOG1, 10);
        log("2024-05-02-09-00-00_.txt", 10);
        ManageLogFile a = start();
        swipe(a, 1, -1);
        assertEquals("Do you want to delete this file? \n\n" + LOG2, message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(LOG1), files());
        assertEquals(List.of(LOG1 + " 10 B+"), rows(a));
    }

    /**
     * The delete item stays hidden until a long press enters select mode. That long press does not
     * select row 0, so the two taps select rows 0 and 2 and LOG2 is left.
     */
    @Test
    public void selectModeDeletesTheSelectedLogs() throws Exception {
        log(LOG1, 10);
        log(LOG2, 10);
        log(LOG3, 10);
        ManageLogFile a = start();
        assertFalse(a.toolbarMenu.findItem(R.id.delete).isVisible());
        longPress(a, 0);
        tap(a, 0);
        tap(a, 2);
        menu(a, a.toolbarMenu, R.id.delete);
        assertEquals("Do you want to delete 2 selected files?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(LOG2), files());
    }

    /**
     * Untapping a row drops that row, not the entry at its index; select all takes every row and
     * clear none.
     */
    @Test
    public void untapSelectAllAndClearKeepTheRightSelection() throws Exception {
        log(LOG1, 10);
        log(LOG2, 10);
        log(LOG3, 10);
        ManageLogFile a = start();
        // Trace: the long press selects nothing, tap 2 adds LOG3, tap 0 adds LOG1, and the second
        // tap 0 removes LOG1 again. One file is left, so the single-file message names LOG3, and
        // LOG1 and LOG2 remain for select all.
        longPress(a, 0);
        tap(a, 2);
        tap(a, 0);
        tap(a, 0);
        menu(a, a.toolbarMenu, R.id.delete);
        assertEquals("Do you want to delete this file? \n\n" + LOG3, message());
        answer(AlertDialog.BUTTON_POSITIVE);
        a.findViewById(R.id.btnSelectAll).performClick();
        TestSupport.idle();
        assertTrue(a.toolbarMenu.findItem(R.id.delete).isVisible());
        a.findViewById(R.id.btnClearSelected).performClick();
        TestSupport.idle();
        assertFalse(a.toolbarMenu.findItem(R.id.delete).isVisible());
        a.findViewById(R.id.btnSelectAll).performClick();
        TestSupport.idle();
        menu(a, a.toolbarMenu, R.id.delete);
        assertEquals("Do you want to delete 2 selected files?", message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(), files());
    }

    /**
     * Without the storage permission export asks for it and copies nothing; once granted it copies.
     */
    @Test
    public void exportCopiesTheSelectedLogsIntoUtmConverterFolder() throws Exception {
        log(LOG1, 10);
        log("2024-05-02-09-00-00_.txt", 1536);
        ManageLogFile a = start();
        // Only row 1 is selected, the hidden log, so the export must copy it under its stored name
        // with the underscore, byte for byte.
        longPress(a, 0);
        tap(a, 1);
        menu(a, a.toolbarMenu, R.id.export);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The first export, made without the permission, creates nothing, not even the folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "UTM_Converter");
        assertFalse(folder.exists());
        // Granting through the application's shadow lets the second export pass its permission
        // check without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(a, a.toolbarMenu, R.id.export);
        assertArrayEquals(new String[]{"2024-05-02-09-00-00_.txt"}, folder.list());
        assertArrayEquals(Files.readAllBytes(new File(a.getFilesDir(), "2024-05-02-09-00-00_.txt").toPath()),
                Files.readAllBytes(new File(folder, "2024-05-02-09-00-00_.txt").toPath()));
    }

    /**
     * The viewer gets the stored name in its intent and drops the underscore marker in its title,
     * while the text view shows the file content unchanged.
     */
    @Test
    public void rightSwipeOpensTheLogInTheViewer() throws Exception {
        TestSupport.appFile("2024-05-02-09-00-00_.txt", "10.5,106.5,1000\n10.6,106.6,2000\n");
        log(LOG1, 10);
        ManageLogFile a = start();
        swipe(a, 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewLogFile.class.getName(), intent.getComponent().getClassName());
        ViewLogFile viewer = Robolectric.buildActivity(ViewLogFile.class, intent).setup().get();
        assertEquals("File: " + LOG2, viewer.getSupportActionBar().getTitle().toString());
        assertEquals("10.5,106.5,1000\n10.6,106.6,2000\n", ((TextView) viewer.findViewById(R.id.text_view)).getText().toString());
    }

    /**
     * Each tab selection is checked through the next started intent, so each one must start
     * exactly one activity. Up both opens the map and finishes this screen.
     */
    @Test
    public void tabsOpenTheOtherManagersAndUpReturnsToMap() {
        ManageLogFile a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayer_logfile);
        Class<?>[] screens = {ManageWayPoints.class, ManagePolyline.class, TreeView.class};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Only the underscore just before .txt marks a hidden log. The ones inside my_track are part
     * of the name, so the dialog shows my_track.txt, and showing the log renames my_track_.txt to
     * my_track.txt.
     */
    @Test
    public void aHiddenLogWithUnderscoresLosesOnlyItsMarker() throws Exception {
        log("my_track_.txt", 10);
        ManageLogFile a = start();
        swipe(a, 0, -1);
        assertEquals("Do you want to delete this file? \n\nmy_track.txt", message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        tap(a, 0);
        assertEquals(List.of("my_track.txt"), files());
    }

    /**
     * Taps on the text alternate: bars shown at the laid-out height, hidden at the display's
     * height.
     */
    @Test
    public void viewerTapsShowTheBarsAtTheLaidOutHeightAndHideThemAtTheDisplayHeight() throws Exception {
        TestSupport.appFile("my_track_.txt", "10.5,106.5,1000\n");
        ViewLogFile v = Robolectric.buildActivity(ViewLogFile.class,
                new Intent().putExtra("FileName", "my_track_.txt")).setup().get();
        TestSupport.idle();
        assertEquals("File: my_track.txt", v.getSupportActionBar().getTitle().toString());
        TextView tv = v.findViewById(R.id.text_view);
        int laidOut = tv.getHeight();
        assertTrue(laidOut > 0);
        DisplayMetrics metrics = new DisplayMetrics();
        v.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Taps one to three are expected to give shown, hidden, shown, so the first tap leaves the
        // bars shown. Only the two hide flags are compared; any other system UI bits are masked
        // out.
        int[] heights = {laidOut, metrics.heightPixels, laidOut};
        int[] flags = {0, hidden, 0};
        for (int i = 0; i < 3; i++) {
            tv.performClick();
            assertEquals(heights[i], tv.getMaxHeight());
            assertEquals(flags[i], v.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        }
    }
}

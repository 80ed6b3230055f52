/*
 * Runs the TreeView layer screen under Robolectric and checks it against its own database and
 * against the Map screen. Each test starts the activity and imports files by answering its
 * document picker. It then reads back what was stored, through DatabaseHelper_Kml, and what the
 * ListView shows. stored() turns stored rows into "type name lat,long" strings and rows() turns
 * shown rows into "name@indent" plus + or -, so each check compares plain string lists. Taps and
 * long presses go through TestSupport.touch on the list, expand boxes are clicked directly, and
 * bottom-dialog entries are found by their label.
 */
package com.dalredor.utmconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The KML/KMZ layer manager: import through the picker, expand and collapse, check and uncheck
 * (and what Map then draws), the long-press dialog, the tabs and Up. The test files are written
 * to a temporary folder; the picker's answer is a primary-storage document Uri.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

    /**
     * One file of 13 stored items: a top-level point, folder F1 holding a point, a two-vertex line
     * and subfolder S1, and S1 holding a polygon whose ring repeats its first vertex. Coordinates
     * are written longitude first, as KML has them, so stored and drawn values appear with the
     * pair reversed.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Doc</name>\n"
            + "<Placemark><name>Top</name><Point><coordinates>105.8,21.0,0</coordinates></Point></Placemark>\n"
            + "<Folder><name>F1</name>\n"
            + "<Placemark><name>P1</name><Point><coordinates>105.81,21.01,0</coordinates></Point></Placemark>\n"
            + "<Placemark><name>L1</name><LineString><coordinates>105.8,21.0,0 105.9,21.1,0</coordinates></LineString></Placemark>\n"
            + "<Folder><name>S1</name>\n"
            + "<Placemark><name>G1</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
            + "105.8,21.0,0 105.9,21.0,0 105.9,21.1,0 105.8,21.0,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n"
            + "</Folder></Folder></Document></kml>\n";

    /**
     * Gives each test its own folder; kml() and kmz() create files in it by name, so a name can be
     * created only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importStoresEveryItemAndListsTheFile() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        // Each vertex of a line or polygon is stored as its own Polyline row after its shape row,
        // so L1 adds 3 rows and G1 adds 5, including the repeated closing vertex. Containers and
        // the file row carry no coordinates.
        assertEquals(Arrays.asList("FileName layers.kml", "Point Top 21.0,105.8", "Folder F1",
                "Point P1 21.01,105.81", "LineString L1", "Polyline L1 21.0,105.8", "Polyline L1 21.1,105.9",
                "SubFolder S1", "Polygon G1", "Polyline G1 21.0,105.8", "Polyline G1 21.0,105.9",
                "Polyline G1 21.1,105.9", "Polyline G1 21.0,105.8"), stored(a, "layers.kml"));
        // Only the file and its top-level items show at first, all checked; F1 starts collapsed
        // even though it holds items.
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+"), rows(a));
    }

    @Test
    public void secondImportOfTheSameNameIsStoredApartAsName_1() throws Exception {
        TreeView a = start();
        File file = kml("layers.kml");
        pick(a, file);
        pick(a, file);
        // The second import of an existing name is stored under the name with _1 appended, with
        // all 13 items, rather than being merged into the first.
        assertEquals(13, stored(a, "layers.kml_1").size());
        // Unchecking the second file unchecks its shown children and leaves the first file's rows
        // as they were.
        tap(a, "layers.kml_1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "layers.kml_1@0-", "Top@50-", "F1@50-"), rows(a));
    }

    @Test
    public void kmzImportsItsKmlAndOtherExtensionsImportNothing() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        pick(a, kmz("layers.kmz"));
        List<String> fromKml = stored(a, "layers.kml");
        // The KMZ's doc.kml holds the same KML, so its rows differ only in the file name of the
        // first row.
        fromKml.set(0, "FileName layers.kmz");
        assertEquals(fromKml, stored(a, "layers.kmz"));
        pick(a, kml("layers.txt"));
        // 26 is the two imports of 13, so the .txt pick stored nothing even though it holds valid
        // KML.
        assertEquals(26, stored(a, null).size());
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "layers.kmz@0+", "Top@50+", "F1@50+"), rows(a));
    }

    @Test
    public void coordinatesSplitOnAnyWhitespaceAndMayLeaveOutAltitude() throws Exception {
        TreeView a = start();
        // The first line's vertices are separated by newlines and a tab. The second line's
        // vertices have no altitude, and both must store the same two vertex rows.
        pick(a, kml("c.kml", doc("<Placemark><name>N</name><LineString><coordinates>\n105.8,21.0,0\n\t105.9,21.1,0\n</coordinates></LineString></Placemark>"
                + "<Placemark><name>T</name><LineString><coordinates>105.8,21.0 105.9,21.1</coordinates></LineString></Placemark>")));
        assertEquals(Arrays.asList("FileName c.kml", "LineString N", "Polyline N 21.0,105.8", "Polyline N 21.1,105.9",
                "LineString T", "Polyline T 21.0,105.8", "Polyline T 21.1,105.9"), stored(a, "c.kml"));
    }

    @Test
    public void kmzImportsEachKmlEntryOnItsOwn() throws Exception {
        TreeView a = start();
        pick(a, kmz("two.kmz", doc("<Placemark><name>B</name><Point><coordinates>2.0,1.0,0</coordinates></Point></Placemark>")));
        // doc.kml keeps the archive's own name, and the next entry is stored as a separate file
        // under that name plus _1. It holds only its own point.
        assertEquals(13, stored(a, "two.kmz").size());
        assertEquals(Arrays.asList("FileName two.kmz_1", "Point B 1.0,2.0"), stored(a, "two.kmz_1"));
    }

    @Test
    public void otherProvidersFallBackToTheUriPath() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        File file = kml("d.kml");
        // A downloads-provider document whose id carries a raw path; the stored name must come out
        // as d.kml.
        pick(a, Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Fd.kml"), file);
        // A provider the screen has no special case for; its document id e.kml must still give the
        // stored name.
        pick(a, DocumentsContract.buildDocumentUri("com.example.cloud", "e.kml"), file);
        RoboCursor empty = new RoboCursor();
        empty.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        empty.setResults(new Object[0][]);
        // The media lookup gets a cursor with the data column but no rows, so no path can be found
        // for the image document.
        shadowOf(a.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, empty);
        pick(a, DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:12"), file);
        assertEquals(13, stored(a, "d.kml").size());
        assertEquals(13, stored(a, "e.kml").size());
        // 39 is three files of 13: layers.kml, d.kml and e.kml. The media pick, with no path
        // found, adds nothing.
        assertEquals(39, stored(a, null).size());
    }

    @Test
    public void openBoxExpandsAndCollapsesAFolderIndentedByLevel() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        openBox(a, "F1");
        // Indent grows by 50 pixels per level. S1 is shown expanded on F1's first opening, so G1
        // appears at 150.
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100+", "L1@100+", "S1@100+", "G1@150+"), rows(a));
        openBox(a, "F1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+"), rows(a));
    }

    @Test
    public void folderAndFileNamesWithParenthesesMatchThemselves() throws Exception {
        TreeView a = start();
        // Parentheses in folder and file names must not upset the screen's name matching when
        // expanding, checking or naming duplicates.
        File file = kml("a(1).kml", KML.replace("F1", "F(1)"));
        pick(a, file);
        openBox(a, "F(1)");
        tap(a, "P1");
        assertEquals(Arrays.asList("a(1).kml@0+", "Top@50+", "F(1)@50+", "P1@100-", "L1@100+", "S1@100+", "G1@150+"), rows(a));
        pick(a, file);
        assertEquals(13, stored(a, "a(1).kml_1").size());
        pick(a, file);
        assertEquals(13, stored(a, "a(1).kml_1").size());
        // A third import takes _2 and leaves the 13 rows under _1 untouched, so the suffix search
        // must match the parenthesised name exactly.
        assertEquals(13, stored(a, "a(1).kml_2").size());
    }

    @Test
    public void subFolderAndFileCollapseOnlyWhatTheyHold() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        openBox(a, "F1");
        // Collapsing S1 hides only G1; F1's other children stay shown.
        openBox(a, "S1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100+", "L1@100+", "S1@100+"), rows(a));
        openBox(a, "layers.kml");
        assertEquals(Arrays.asList("layers.kml@0+"), rows(a));
        openBox(a, "layers.kml");
        // Expanding the file again restores the earlier state: F1 open and S1 still closed.
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100+", "L1@100+", "S1@100+"), rows(a));
    }

    @Test
    public void tapUnchecksItemsAndMapDrawsOnlyCheckedOnes() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        openBox(a, "F1");
        tap(a, "P1");
        tap(a, "L1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100-", "L1@100-", "S1@100+", "G1@150+"), rows(a));
        // A fresh Map activity reads the same database, so it draws only what is checked at this
        // moment.
        GoogleMap map = TestSupport.map(Robolectric.buildActivity(Map.class).setup().get());
        List<String> titles = new ArrayList<>();
        for (Marker m : TestSupport.<Marker>kept(map, "markers")) {
            // Only titled markers are counted, so the check concerns the placemark markers alone.
            if (m.getTitle() != null) {
                titles.add(m.getTitle());
            }
        }
        assertEquals(Arrays.asList("Top"), titles);
        // L1 is unchecked, so no line is drawn. G1 is still checked and gives the single polygon.
        assertEquals(0, TestSupport.kept(map, "polylines").size());
        assertEquals(1, TestSupport.kept(map, "polygons").size());
    }

    @Test
    public void containersCascadeAndParentsFollowTheirChildren() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        openBox(a, "F1");
        // Unchecking the only child of S1 unchecks S1 too. F1 stays checked because P1 and L1
        // still are.
        tap(a, "G1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100+", "L1@100+", "S1@100-", "G1@150-"), rows(a));
        // Checking a container checks everything under it again.
        tap(a, "S1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+", "P1@100+", "L1@100+", "S1@100+", "G1@150+"), rows(a));
        // F1 and all its descendants go unchecked. The file stays checked because Top is still
        // checked.
        tap(a, "F1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50-", "P1@100-", "L1@100-", "S1@100-", "G1@150-"), rows(a));
        // With Top also off, no child of the file is checked, so the file row unchecks.
        tap(a, "Top");
        assertEquals("layers.kml@0-", rows(a).get(0));
        // Checking one child rechecks each container above it, while its unchecked siblings and
        // their subtrees stay as they were.
        tap(a, "P1");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50-", "F1@50+", "P1@100+", "L1@100-", "S1@100-", "G1@150-"), rows(a));
        // Unchecking the file cascades to every row, shown or nested.
        tap(a, "layers.kml");
        assertEquals(Arrays.asList("layers.kml@0-", "Top@50-", "F1@50-", "P1@100-", "L1@100-", "S1@100-", "G1@150-"), rows(a));
    }

    @Test
    public void aShapeSetsOnlyItsOwnSubFolder() throws Exception {
        TreeView a = start();
        String point = "<Placemark><name>%s</name><Point><coordinates>105.8,21.0,0</coordinates></Point></Placemark>";
        pick(a, kml("two.kml", doc("<Folder><name>F</name><Folder><name>S1</name>" + String.format(point, "A")
                + "</Folder><Folder><name>S2</name>" + String.format(point, "B") + "</Folder></Folder>")));
        openBox(a, "F");
        // Only B's own subfolder S2 follows it. F keeps its check because S1 and A are still
        // checked.
        tap(a, "B");
        assertEquals(Arrays.asList("two.kml@0+", "F@50+", "S1@100+", "A@150+", "S2@100-", "B@150-"), rows(a));
    }

    @Test
    public void longPressOpensBottomDialogWhoseDeleteRemovesCheckedItems() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        longPress(a, "Top");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The long press only opens the dialog; no check box changes.
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+"), rows(a));
        deleteAfterYes();
        // With every item checked, Delete removes every stored row, the file row included, and the
        // list empties.
        assertEquals(0, stored(a, null).size());
        assertEquals(0, rows(a).size());
    }

    @Test
    public void deleteKeepsUncheckedItemsWithTheirVerticesAndContainersStillHoldingThem() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        openBox(a, "F1");
        tap(a, "L1");
        longPress(a, "L1");
        deleteAfterYes();
        // Top, P1, S1 and G1 were checked and are gone. The unchecked L1 keeps its vertex rows,
        // and the file and F1 rows stay because they still hold it.
        assertEquals(Arrays.asList("FileName layers.kml", "Folder F1", "LineString L1",
                "Polyline L1 21.0,105.8", "Polyline L1 21.1,105.9"), stored(a, null));
        // The remaining containers show checked while their only child, L1, shows unchecked.
        assertEquals(Arrays.asList("layers.kml@0+", "F1@50+", "L1@100-"), rows(a));
        tap(a, "L1");
        GoogleMap map = TestSupport.map(Robolectric.buildActivity(Map.class).setup().get());
        List<Polyline> lines = TestSupport.kept(map, "polylines");
        assertEquals(1, lines.size());
        // The vertices kept through the delete are drawn in their stored order, latitude first.
        assertEquals(Arrays.asList(new LatLng(21.0, 105.8), new LatLng(21.1, 105.9)), lines.get(0).getPoints());
    }

    @Test
    public void clearAllAndSelectAllSetEveryRow() throws Exception {
        TreeView a = start();
        pick(a, kml("layers.kml"));
        longPress(a, "layers.kml");
        Dialog bottom = ShadowDialog.getLatestDialog();
        // The same bottom dialog is pressed twice, so it is expected to stay open after Clear All.
        press(bottom, "Clear All");
        assertEquals(Arrays.asList("layers.kml@0-", "Top@50-", "F1@50-"), rows(a));
        // check_status holds '1' for checked and '0' for unchecked, so both screen and storage
        // must change.
        assertEquals(0, new DatabaseHelper_Kml(a).get_Query_DataKml("SELECT * FROM Kml WHERE check_status = '1'").size());
        press(bottom, "Select All");
        assertEquals(Arrays.asList("layers.kml@0+", "Top@50+", "F1@50+"), rows(a));
        assertEquals(0, new DatabaseHelper_Kml(a).get_Query_DataKml("SELECT * FROM Kml WHERE check_status = '0'").size());
    }

    @Test
    public void tabsOpenTheOtherManagersAndUpReturnsToMap() {
        TreeView a = start();
        ListView list = a.findViewById(R.id.listView);
        TabLayout tabs = a.findViewById(R.id.tabLayer_logfile);
        Class<?>[] screens = {ManageWayPoints.class, ManagePolyline.class, null, ManageLogFile.class};
        // Tab 2 is this screen and starts nothing, so only the other three tabs are checked
        // against the screens they start.
        for (int i : new int[]{0, 1, 3}) {
            tabs.getTabAt(i).view.performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // After the other tabs were pressed the tree list is hidden, and pressing this screen's
        // tab shows it again.
        assertEquals(View.GONE, list.getVisibility());
        tabs.getTabAt(2).view.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Up must both finish this screen and start Map.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertEquals(Map.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static TreeView start() {
        return Robolectric.buildActivity(TreeView.class).setup().get();
    }

    /** Each stored row of one file (all files when null) as "type name [lat,long]". */
    private static List<String> stored(TreeView a, String file) {
        // sqlEscapeString quotes the name, so names with quotes or parentheses still form a valid
        // query.
        String where = file == null ? "" : " WHERE file_name = " + DatabaseUtils.sqlEscapeString(file);
        List<String> rows = new ArrayList<>();
        for (DataKml d : new DatabaseHelper_Kml(a).get_Query_DataKml("SELECT * FROM Kml" + where)) {
            // Rows with no latitude, such as file, folder and shape rows, are written without
            // coordinates.
            rows.add(d.getKEY_TYPE() + " " + d.getKEY_NAME() + (d.getKEY_LAT() == null ? "" : " " + d.getKEY_LAT() + "," + d.getKEY_LONG()));
        }
        return rows;
    }

    /** Delete in the open bottom dialog, then Yes in its confirmation. */
    private static void deleteAfterYes() {
        // Delete asks for confirmation first; nothing is removed until the positive button is
        // pressed.
        press(ShadowDialog.getLatestDialog(), "Delete");
        TestSupport.answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Clicks the dialog's entry labelled label (the layout holding that text). */
    private static void press(Dialog dialog, String label) {
        ((View) TestSupport.find(dialog.getWindow().getDecorView(), label).getParent()).performClick();
        // Runs what the click posted before the caller reads rows or storage.
        TestSupport.idle();
    }

    private File kml(String name) throws IOException {
        return kml(name, KML);
    }

    private File kml(String name, String content) throws IOException {
        // newFile fails if the name already exists in this test's folder, so a file is written
        // once and picked as often as needed.
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A .kmz holding KML as doc.kml, then each of more as a further entry. */
    private File kmz(String name, String... more) throws IOException {
        File f = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            // The main document is always the first entry, named doc.kml, and extra entries follow
            // as more0.kml, more1.kml and so on.
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(KML.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (int i = 0; i < more.length; i++) {
                zip.putNextEntry(new ZipEntry("more" + i + ".kml"));
                zip.write(more[i].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return f;
    }

    /** A KML document holding body. */
    private static String doc(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + body + "</Document></kml>\n";
    }

    /** Presses the import button and answers the document picker with file, as a primary-storage document. */
    private void pick(TreeView a, File file) {
        // The file's name ends the document id, and that is the name the tests expect to be stored
        // as file_name.
        pick(a, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/" + file.getName()), file);
    }

    /** The picker's answer is uri, whose content is file's. */
    private void pick(TreeView a, Uri uri, File file) {
        // A supplier rather than a single stream, so each time the screen opens the Uri it reads
        // the file from the start. This lets the same file be picked again.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        TestSupport.pick(a, uri);
    }

    /** The rows the tree shows, as "name@indent" then + or - for the check box. */
    private static List<String> rows(TreeView a) {
        List<String> rows = new ArrayList<>();
        for (View row : shown(a)) {
            // The indent is read from the item layout's left padding, and + or - from the check
            // box, not the expand box.
            rows.add(((TextView) row.findViewById(R.id.textView_treeView)).getText()
                    + "@" + row.findViewById(R.id.treeviewitem_layout).getPaddingLeft()
                    + (((CheckBox) row.findViewById(R.id.checkBox2_treeview)).isChecked() ? "+" : "-"));
        }
        return rows;
    }

    private static List<View> shown(TreeView a) {
        ListView list = a.findViewById(R.id.listView);
        // Runs pending list updates first, so the children read reflect the latest adapter state.
        TestSupport.idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(TreeView a, String name) {
        for (View row : shown(a)) {
            // Matches the first shown row whose text equals name exactly, so names must be unique
            // among the shown rows.
            if (name.contentEquals(((TextView) row.findViewById(R.id.textView_treeView)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A click on the row's expand box. */
    private static void openBox(TreeView a, String name) {
        // The expand box is a separate check box from the one that toggles the item, so this
        // changes only what is shown.
        row(a, name).findViewById(R.id.checkBox1_treeview).performClick();
        TestSupport.idle();
    }

    private static void tap(TreeView a, String name) {
        // A zero hold is a plain tap, which toggles the row's check.
        TestSupport.touch(a.findViewById(R.id.listView), row(a, name), 0);
    }

    private static void longPress(TreeView a, String name) {
        // A 700 ms hold is past the long-press timeout, so the list reports a long press instead
        // of a click.
        TestSupport.touch(a.findViewById(R.id.listView), row(a, name), 700);
    }
}

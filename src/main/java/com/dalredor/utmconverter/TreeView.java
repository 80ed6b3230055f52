/*
 * Imports KML and KMZ files into the Kml SQLite table through DatabaseHelper_Kml and shows them as
 * a collapsible tree of files, folders, subfolders and shapes with check boxes. A picked document
 * is resolved to a file path, whose name and extension are used, while its contents are read
 * through the Uri. parseKml_Xml then inserts one row per file, folder, subfolder, shape and path
 * vertex, and refreshRecycleView rebuilds the visible list from the table. A tap flips
 * check_status on rows, then recomputes the subfolder, folder and file checks from the bottom up;
 * the long-press dialog deletes checked rows leaf-first, or checks or clears every row. The click
 * handlers look up rows in the static list by position, so the list is rebuilt after each table
 * change.
 */
package com.dalredor.utmconverter;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Hosts the tree list, the tab bar that opens the waypoint, polyline and log file screens, a
 * banner, and the import and delete flows.
 */
public class TreeView extends AppCompatActivity {
    /**
     * Rows now on screen, in display order: ListView position i is list.get(i). refreshRecycleView
     * replaces it rather than clearing it, and the click handlers read from it, so it must match
     * the adapter's data.
     */
    public static ArrayList<DataKml> list = new ArrayList<>();
    /**
     * Static so the same view is reached from the listeners set up in init; assigned once per
     * init.
     */
    public static ListView listView;
    TabLayout tabLayer;
    TreeViewAdapter adapter;
    ProgressBar progressBar;

    /**
     * Each use makes a new helper: db_Kml serves refreshRecycleView and the shape delete, and
     * db_kml serves the parser.
     */
    DatabaseHelper_Kml db_Kml, db_kml;

    /**
     * Absolute path resolved in onActivityResult; parseDataFile uses only its extension and last
     * path segment.
     */
    public String selectedFile;
    /**
     * Path found through a content provider lookup, or "" when the lookup is skipped or finds
     * nothing; reset on each pick.
     */
    public String actualfilepath = "";

    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_CHILD_FOLDER_NAME = "child_folder_name";
    private static final String KEY_ID = "id";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_NAME = "name";
    private static final String KEY_CHECK_STATUS = "check_status";
    private static final String KEY_OPEN_STATUS = "open_status";
    private static final String KEY_TYPE = "type";
    /**
     * Request code sent by openTextFile and matched in onActivityResult.
     */
    private static final int PICK_TEXT_FILE = 222;
    private static final int request_code_file = 1;
    private static final int FILE_SELECT_CODE = 101;


    /**
     * Appends a banner below the tree content and resizes the content to leave it room.
     */
    private void initStartAppBannerAds() {

        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        RelativeLayout layout_temp = (RelativeLayout) findViewById(R.id.mainLayout_treeView);  // Your Layout resize as per Banner size

        // The banner is the last child of mainLayout, full width and as tall as its content.
        mainLayout.addView(new Banner(TreeView.this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                // Height 0 with weight 1 makes the content take only the space the banner leaves
                // free.
                layout_temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));   // view received and resized
            }
            @Override
            public void onFailedToReceiveAd(View view) {
                // With no ad, the content goes back to filling the whole layout.
                layout_temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));  // For failed reset to default layout
            }
            @Override
            public void onImpression(View view) {
            }
            @Override
            public void onClick(View view) {
                // reset to default layout
                layout_temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ad SDK is set up, and its splash ad turned off, before the layout is inflated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_view);


        // Set up Action Bar
        ActionBar actionBar = getSupportActionBar();
        // The action bar shows this TextView in place of the default title, with an up arrow
        // beside it.
        TextView titleText = new TextView(this);
        titleText.setText("KML/KMZ Manager");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        actionBar.setCustomView(titleText);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // init must run after setContentView, since it looks up views and fills the list from the
        // table.
        init();

        initStartAppBannerAds();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and opens the Map activity, rather than returning to
        // whatever screen came before.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, Map.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds list from the whole Kml table and keeps only rows whose parents are open. Each file
     * row is always kept. Level-1 rows (folders, and shapes placed directly in the document) show
     * when their file is open. Deeper rows show only when the last level-1 folder seen is open.
     * Example: file a.kml open, folder "Roads" closed, so the "Roads" row shows but none of its
     * subfolders or shapes do. Scroll position is saved first and restored after the new adapter
     * is set.
     */
    private void refreshRecycleView() {
        // save index and top position to reset after update db
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // Pixel offset of the first visible row under the list's top padding, 0 when the list has
        // no children yet.
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        list = new ArrayList<>();
        // A new helper per refresh; a table change made by any helper shows on the next call.
        db_Kml = new DatabaseHelper_Kml(this);

        try {
            // On a read failure list stays empty and the tree is blank.
            list = db_Kml.get_All_DataKml();
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        ArrayList<DataKml> newList = new ArrayList<>();


        // Open states carry from one row to the next. This works because each file row comes
        // before its rows and each folder row before its contents, the order in which parseKml_Xml
        // inserts them.
        String type, prev_file_open_status = "0", prev_folder_open_status = "0", folder_name = "";
        for (DataKml dataKml:list){

            type = dataKml.getKEY_TYPE();

            // A file row is always shown. Its open_status then decides whether the rows after it,
            // up to the next file row, can show.
            if(type.matches("FileName")){

                newList.add(dataKml);
                prev_file_open_status = dataKml.getKEY_OPEN_STATUS();

            }else{

                if (prev_file_open_status.matches("1")){

                    // Level 1 holds Folder rows and Placemarks that are not inside any Folder.
                    if (dataKml.getKEY_LEVEL().matches("1")){

                        type = dataKml.getKEY_TYPE();

                        // The type filter leaves out the "Polyline" vertex rows, so the tree lists
                        // each shape once, by its header row.
                        if (type.matches("Folder") | type.matches("LineString") | type.matches("Polygon") | type.matches("Point")){

                            newList.add(dataKml);
                        }
                        // Starts a new folder scope: later deeper rows are checked against this
                        // folder's open state and name.
                        if (type.matches("Folder")){

                            prev_folder_open_status = dataKml.getKEY_OPEN_STATUS();
                            folder_name = dataKml.getKEY_NAME();
                        }

                    }else{

                        // Deeper rows show only when the most recent level-1 folder is open; a
                        // closed folder hides its subfolders and shapes.
                        if (prev_folder_open_status.matches("1")){

                            // SubFolder rows need only an open parent folder; their own
                            // open_status is not consulted here.
                            if (type.matches("SubFolder")){

                                newList.add(dataKml);

                            }else if (dataKml.getKEY_FOLDER_NAME().matches(Pattern.quote(folder_name)) && dataKml.getKEY_OPEN_STATUS().matches("1")) {

                                // Shapes inside the folder must also match its name and have
                                // open_status "1". Shapes inside a subfolder carry the parent
                                // folder_name too, so they show under an open folder whatever the
                                // subfolder's state.
                                if (type.matches("LineString") | type.matches("Polygon") | type.matches("Point")) {

                                    newList.add(dataKml);
                                }

                            }
                        }
                    }
                }
            }
        }

        // The filtered rows become list, so ListView positions and list indexes agree.
        list = newList;
        adapter = new TreeViewAdapter(list, this);

        // A new adapter scrolls the list back to the top, so the saved index and offset are
        // applied next.
        listView.setAdapter(adapter);

        // restore index and position
        listView.setSelectionFromTop(index, top);

    }


    /**
     * Binds the views, routes tab choices to the other managers, fills the tree, and sets the tap
     * and long-press handlers on the list.
     */
    private void init() {
        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        progressBar = findViewById(R.id.progressBar);
        tabLayer = findViewById(R.id.tabLayer_logfile);

        // Tabs 0, 1 and 3 each open another manager screen; tab 2 is this tree. Every selection,
        // whichever tab, also counts toward the interstitial ad.
        tabLayer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // The tree is hidden while the waypoint screen is open. The tree tab's
                        // case shows it again.
                        listView.setVisibility(View.GONE);
                        try {
                            Intent intent = new Intent(TreeView.this, ManageWayPoints.class);
                            startActivityForResult(intent, 0);
                        } catch (Exception ex) {
                        }
                        break;
                    case 1:
                        try {
                            Intent intent = new Intent(getApplicationContext(), ManagePolyline.class);
                            startActivityForResult(intent, 0);
                        } catch (Exception ex) {

                        }
                        break;
                    case 2:
                        try {
                            // Tab 2 shows the tree, which may have been hidden by tab 0.
                            listView.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {

                        }
                        break;
                    case 3:
                        try {
                            Intent intent = new Intent(getApplicationContext(), ManageLogFile.class);
                            startActivityForResult(intent, 0);
                        } catch (Exception ex) {

                        }
                        break;
                }

                // The selection count is kept under the key "switchToMap", read as text and
                // parsed. It starts at 0 when no value is stored yet.
                int count_Map_button = 0;
                String string_Map_button = MainActivity.getKeyString("switchToMap", getApplicationContext());
                if (string_Map_button != null) {
                    count_Map_button = Integer.parseInt(string_Map_button);
                }
                count_Map_button++;
                String count_Map_button2 = String.valueOf(count_Map_button);
                MyDialog.putStringtoKey2("switchToMap", count_Map_button2, getApplicationContext());

                // An interstitial shows on every third selection: counts 3, 6, 9 and so on.
                if (count_Map_button % 3 == 0) {
                    if (count_Map_button > 0) {
                        StartAppAd.showAd(getApplicationContext());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The list is filled before tab 2 is selected. If tab 2 was not already selected, this
        // selection fires the listener above, which shows the list and bumps the ad count.
        refreshRecycleView();
        // highlight the current tab
        Objects.requireNonNull(tabLayer.getTabAt(2)).select();


        // Short click
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // checkBox1 visible marks the file, folder and subfolder rows, which cascade the new
            // state to their contents. The other rows are shapes, toggled alone, after which their
            // parents' checks are recomputed. Either way, the table is changed first and list is
            // then rebuilt.
            CheckBox checkBox1, checkBox2;
            checkBox1 = view.findViewById(R.id.checkBox1_treeview);
            checkBox2 = view.findViewById(R.id.checkBox2_treeview);
            // The tap flips checkBox2 first, and the state it now has decides the status written
            // below.
            checkBox2.setChecked(!checkBox2.isChecked());

            // Branch for header rows: checkStatus is "1" when checkBox2 is now checked and "0"
            // when not.
            if (checkBox1.getVisibility() == View.VISIBLE){

                String checkStatus = "0";
                if(checkBox2.isChecked()){
                    checkStatus = "1";
                }
                try {
                    // Update check status in database
                    String type = list.get(position).getKEY_TYPE();
                    // toggle_item_inside_Layer sets the file's rows and refreshes by itself, so no
                    // file recompute follows.
                    if (type.matches("FileName")) {
                        toggle_item_inside_Layer( KEY_FILE_NAME,list.get(position).getKEY_NAME(), checkStatus);
                    } else if (type.matches("Folder")) {
                        // After a folder's contents change, only the file check needs recomputing,
                        // since a folder has no parent besides its file.
                        toggle_item_inside_Folder_Layer(
                                list.get(position).getKEY_FILE_NAME(), list.get(position).getKEY_NAME(), checkStatus);
                        updateFileStatusCheckbox(list.get(position));
                        refreshRecycleView();
                    } else if (type.matches("SubFolder")) {
                        // A subfolder change is followed by its folder, then its file, so each
                        // parent sees the new states of its children.
                        toggle_item_inside_SubFolder_Layer(
                                list.get(position).getKEY_FILE_NAME(), list.get(position).getKEY_FOLDER_NAME(),
                                list.get(position).getKEY_NAME(), checkStatus);
                        updateFolder_Or_SubFolder_StatusCheckbox(list.get(position));
                        updateFileStatusCheckbox(list.get(position));
                        refreshRecycleView();
                    }
                } catch (Exception ex) {
                    // The error is logged and also shown to the user as a toast.
                    Log.d("Error", ex.toString());
                    String text_err = ex.toString();
                    Toast.makeText(getApplicationContext(), text_err, Toast.LENGTH_SHORT).show();
                }


            }else{

                try {
                    // Branch for shape rows: toggle_list_view_item writes the new check state for
                    // the shape and, for lines and polygons, for their vertex rows.
                    toggle_list_view_item(checkBox1, position, checkBox2.isChecked());
                } catch (Exception ex) {
                    Log.d("Error", ex.toString());
                }

                // The parents are recomputed bottom-up from the tapped row's names. A shape with
                // no folder_name sits directly in the file, so only the file check is recomputed.
                DataKml Check_preValue = list.get(position);
                try {
                    if (Check_preValue.getKEY_FOLDER_NAME() != null) {
                        try {
                            // Only shapes inside a subfolder carry a child folder name; the
                            // subfolder check is recomputed before the folder's.
                            if (Check_preValue.getKEY_CHILD_FOLDER_NAME() != null) {
                                updateSubFolderStatusCheckbox(list.get(position));
                            }
                            updateFolderStatusCheckbox(list.get(position));
                            updateFileStatusCheckbox(list.get(position));
                            refreshRecycleView();
                        } catch (Exception ex) {
                            // If any step above throws, the folder and file are recomputed again
                            // and the list rebuilt, so the tree is still refreshed.
                            updateFolderStatusCheckbox(list.get(position));
                            updateFileStatusCheckbox(list.get(position));
                            refreshRecycleView();
                        }
                    } else {
                        updateFileStatusCheckbox(list.get(position));
                        refreshRecycleView();
                    }
                } catch (Exception ex) {
                    updateFileStatusCheckbox(list.get(position));
                    refreshRecycleView();
                }
            }
                }
        );


        // Long click
        listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // A long press on any row opens the same bottom dialog, whatever the row.
            makeBottomDialog();
            return true;
        });

    }

    /**
     * Takes a View so it can serve as a click handler; it only starts the document picker.
     */
    public void importFile(View view) {
        openTextFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only results of the document picker are handled, and a cancelled pick or a missing
        // Intent does nothing.
        if (requestCode == PICK_TEXT_FILE) {
            if (resultCode == RESULT_OK) {
                if (resultData != null) {
                    // Both names hold the same Uri: one is used for the provider lookup and the
                    // other for the fallback path.
                    Uri uri = resultData.getData();
                    Uri content_uri = resultData.getData();
                    String docID;
                    // The authority picks how the path is found; an authority or id it cannot look
                    // up leaves actualfilepath empty, and the Uri path below is used.
                    actualfilepath = "";
                    switch (Objects.requireNonNull(content_uri)
                            .getAuthority()) {
                        case "media": {
                            String wholeID = content_uri.toString();
                            // The id is the last path segment, such as "42" from a Uri ending in
                            // "/42".
                            String id = wholeID.substring(wholeID.lastIndexOf("/") + 1);
                            actualfilepath = getColunmData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
                            break;
                        }
                        case "com.android.providers.downloads.documents": {
                            String wholeID = content_uri.toString();
                            String id = wholeID.substring(wholeID.lastIndexOf("/") + 1);
                            // An id that is not a number, such as "raw:/storage/a.kml" or "msf:12",
                            // is not looked up.
                            if (id.matches("\\d+")) {
                                Uri contentUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                                actualfilepath = getColunmData(contentUri, null, null);
                            }
                            break;
                        }
                        case "com.android.externalstorage.documents":
                            // The document id has the form "volume:relative path", and split[1] is
                            // the part after the first colon.
                            docID = DocumentsContract.getDocumentId(content_uri);
                            // An id like "primary:Download/a.kml" gives the external storage root
                            // plus "/Download/a.kml"; for other volumes actualfilepath stays
                            // empty.
                            String[] split = docID.split(":");
                            String type = split[0];
                            String docID1 = split[1];
                            if (type.equals("primary")) {
                                actualfilepath = Environment.getExternalStorageDirectory() + "/" + docID1;
                            }
                            break;
                        case "com.android.providers.media.documents":
                            // Media document ids have the form "kind:id", and the kind picks which
                            // MediaStore table is searched by _id.
                            docID = DocumentsContract.getDocumentId(content_uri);
                            String[] split1 = docID.split(":");
                            String type1 = split1[0];
                            String docID2 = split1[1];
                            Uri contentUri = null;
                            // Types other than image, video and audio leave contentUri null and
                            // are not looked up.
                            switch (type1) {
                                case "image":
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "video":
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "audio":
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    break;
                            }
                            if (contentUri != null) {
                                actualfilepath = getColunmData(contentUri, "_id=?", new String[]{docID2});
                            }
                            break;
                        default:
                            // Any other provider, such as a cloud storage app, is not looked up.
                            break;
                    }

                    // Fallback path when no lookup succeeded: the Uri's path, cut at a double
                    // slash. For example "/x//storage/a.kml" becomes "/storage/a.kml".
                    String uriPath = uri.getPath();
                    // keep only the part of the path after a double slash
                    if (uriPath.contains("//")) {
                        uriPath = uriPath.substring(uriPath.indexOf("//") + 1);
                    }
                    // A lookup result of "" or a single space counts as no result, so the Uri path
                    // is used.
                    if (!actualfilepath.equals("") && !actualfilepath.equals(" ")) {
                        selectedFile = new File(actualfilepath).getAbsolutePath();
                    } else {
                        selectedFile = new File(uriPath).getAbsolutePath();
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    Log.d("TEST", resultData.getData().toString() + " : " + selectedFile);
                    // Contents are read from the Uri, not from selectedFile, which only decides
                    // the extension and the stored file name.
                    parseDataFile(resultData.getData(), selectedFile);

                    // Parsing finishes on this thread before the refresh, so the rebuilt list
                    // already holds the imported rows.
                    refreshRecycleView();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    // Create method to open the KML file

    public void openTextFile() {
        // Any MIME type can be picked, since KML and KMZ files are often not labelled with their
        // own types. The extension check in parseDataFile then decides what is imported.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_TEXT_FILE);
    }

    /**
     * Reads the whole document as text through the content resolver, line by line, ending every
     * line with "\n", so CRLF endings become LF. Both streams close when the block ends.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = getContentResolver().openInputStream(uri); BufferedReader reader = new BufferedReader(
                new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the _data column of the first matching row, or "" when the query returns no cursor
     * or no row.
     */
    public String getColunmData(Uri uri, String selection, String[] selectionArgs) {
        String result = "";
        Cursor cursor = null;
        // Only the DATA column, which holds the file path, is requested.
        String[] proj = {MediaStore.Images.Media.DATA};
        cursor = this.getContentResolver().query(uri, proj, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read, and the cursor is closed whether or not a row was found.
            int columnIdx = cursor.getColumnIndex(proj[0]);
            result = cursor.getString(columnIdx);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Dispatch is by the resolved path's extension, case-sensitive; anything but ".kmz" or ".kml"
     * is ignored; a .kml read error is shown in a toast, a .kmz error is logged.
     */
    private void parseDataFile(Uri uri, String pathFile) {
        if (pathFile.endsWith(".kmz")) {
            try {
                parseKmz(uri, pathFile);
            } catch (Exception e) {
                Log.d("Error parseKmz", e.toString());
            }
        } else if (pathFile.endsWith(".kml")) {
            try {
                String content = readTextFromUri(uri);
                // The stored name is the last path segment, so
                // "/storage/emulated/0/Download/a.kml" gives "a.kml".
                String fileName = pathFile.substring(pathFile.lastIndexOf("/") + 1);
                parseKml_Xml(content, fileName);
            } catch (IOException e) {
                String text = e.toString();
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Every non-directory ".kml" entry in the archive is imported, each under the .kmz file's own
     * name, which parseKml_Xml numbers "_1", "_2" and so on when it is taken.
     */
    private void parseKmz(Uri kmzUri, String pathFile) throws IOException {
        // Streams the archive entry by entry, so nothing is extracted to disk.
        try (InputStream inputStream = getContentResolver().openInputStream(kmzUri); ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(inputStream))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Directories and entries of other types, such as images in the archive, are
                // skipped, though the entry is still closed below.
                if (!entry.isDirectory() && entry.getName().endsWith(".kml")) {
                    StringBuilder contentStringBuilder = new StringBuilder();
                    // The reader is left open: closing it would close the archive stream too.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zipInputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        contentStringBuilder.append(line);
                        contentStringBuilder.append("\n");
                    }
                    // Process the contentStringBuilder here to process the .kml file
                    String content = contentStringBuilder.toString();
                    String fileName = pathFile.substring(pathFile.lastIndexOf("/") + 1);
                    parseKml_Xml(content, fileName);
                }
                // Closing the entry moves the stream past any unread bytes, so the next
                // getNextEntry starts at the next entry.
                zipInputStream.closeEntry();
            }
        }
    }

    /**
     * Walks the KML with a pull parser and inserts rows as it goes. The file row comes first, then
     * each Folder or SubFolder row when its name text arrives. Each shape adds a header row when
     * its coordinates arrive, then lines and polygons add one "Polyline" row per vertex. Every row
     * starts checked. State lives in flags and counters, set on start tags and cleared on end
     * tags. A parse or read error stops the walk but keeps the rows already inserted.
     */
    public void parseKml_Xml(String content, String fileName_kml) {
        String fileName = fileName_kml;

        db_kml = new DatabaseHelper_Kml(this);
        ArrayList<DataKml> newList = new ArrayList<>();
        try {
            // Only existing file rows are needed, to pick a name that is not already taken.
            newList = db_kml.get_Query_DataKml("SELECT * from 'Kml' where type = 'FileName'");
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        // rename the imported file if a file with the same name already exists
        if (newList != null) {
            int copies = 0;
            String taken;
            // Repeats full passes until a pass leaves the name unchanged. With "a.kml" and
            // "a.kml_1" stored, the first pass goes a.kml to a.kml_1 to a.kml_2, and the second
            // pass finds no match.
            do {
                taken = fileName;
                for (DataKml pre_value : newList) {
                    String pre_file_name = pre_value.getKEY_NAME();
                    // "a.kml" becomes "a.kml_1", a third copy "a.kml_2", and so on until the name
                    // is free. The name is matched literally, as quoted by Pattern.quote.
                    if (pre_file_name.matches(Pattern.quote(fileName))) {
                        fileName = fileName_kml + "_" + (++copies);
                    }
                }
            } while (!fileName.equals(taken));
        }

        String folderName = null;
        String subFolderName = null;
        String text_name = null;
        String text_coordinate, text_coordinate_Path;

        // insideCoordinates is 1 while inside <coordinates>, noNameCount numbers unnamed shapes
        int insideCoordinates = 0, noNameCount = 0, isInsideFolder = 0;
        // Depth counter raised by Folder and Placemark start tags. A Folder gives 1, a Placemark
        // in it 2, a nested Folder 2, and a Placemark in that 3; a Placemark outside folders is 1.
        Integer level = 0;

        // isName is true between <name> and </name>, and isPlaceMarks inside a Placemark; the
        // shape flags mark the open geometry element.
        boolean isPlaceMarks = false, isName = false, isPoint = false, isLineString = false, isPolygon = false, isInsideSubFolder = false;

        // The latest of Folder, SubFolder, LineString, Polygon or Point seen; only the Point row
        // reads it.
        String type = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the local name, so prefixed tags are matched by
            // their bare names too.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(content));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    // The file row is inserted before any other event, so it precedes its contents
                    // in the table, the order refreshRecycleView relies on.
                    case XmlPullParser.START_DOCUMENT: {
                        ContentValues values = new ContentValues();
                        values.put(KEY_FILE_NAME, fileName);
                        values.put(KEY_TYPE, "FileName");
                        values.put(KEY_LEVEL, "0");
                        values.put(KEY_NAME, fileName);
                        values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                        values.put(KEY_OPEN_STATUS, "1");
                        db_kml.add_data_to_kml_table(values);

                        break;
                    }
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // The tag names are plain words, so matches() here behaves like an exact
                        // comparison.
                        if (tagName.matches("name")) {
                            isName = true;
                        }

                        // check nodes inside <Placemark> tag
                        if (tagName.matches("Placemark")) {
                            // A new Placemark clears the name left by the previous one.
                            isPlaceMarks = true;
                            level++;
                            text_name = null;
                        }

                        if (tagName.matches("Folder")) {
                            level++;
                            // Only the first two Folder depths get rows; a deeper Folder changes
                            // only the level and type.
                            if (level == 1) {
                                isInsideFolder = 1;
                                type = "Folder";
                                folderName = null;
                            } else if (level == 2) {
                                isInsideSubFolder = true;
                                type = "SubFolder";
                                subFolderName = null;
                            }
                        }

                        // type is set from the geometry tag. The three flags decide which insert
                        // runs when the coordinate text arrives.
                        if (tagName.matches("LineString")) {
                            isLineString = true;
                            type = "LineString";
                        }
                        if (tagName.matches("Polygon")) {
                            isPolygon = true;
                            type = "Polygon";
                        }
                        if (tagName.matches("Point")) {
                            isPoint = true;
                            type = "Point";
                        }

                        if (tagName.matches("coordinates")) {
                            insideCoordinates = 1;
                        }

                        break;
                    case XmlPullParser.TEXT:
                        // Check if the current tag is the name of a Placemark
                        if (isName & isPlaceMarks) {
                            text_name = parser.getText();
                        }

                        if (isPlaceMarks) {
                            // A Point gives a single row. KML lists longitude first, so
                            // "105.8,21.0,0" stores longitude "105.8" and latitude "21.0".
                            if (isPoint && insideCoordinates == 1) {
                                text_coordinate = parser.getText();
                                List<String> coordinate_List = Arrays.asList(text_coordinate.split(","));

                                // add data for database item inside Layer
                                ContentValues values = new ContentValues();
                                values.put(KEY_FILE_NAME, fileName);
                                values.put(KEY_FOLDER_NAME, folderName);
                                values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                values.put(KEY_TYPE, type);
                                values.put(KEY_LEVEL, level.toString());
                                // A Point with no name is stored with a null name, since points
                                // get no generated name.
                                values.put(KEY_NAME, text_name);
                                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                values.put(KEY_OPEN_STATUS, "1");
                                values.put(KEY_LAT, String.valueOf(coordinate_List.get(1)));
                                values.put(KEY_LONG, String.valueOf(coordinate_List.get(0)));
                                db_kml.add_data_to_kml_table(values);

                            }

                            if (isLineString & insideCoordinates == 1) {
                                // One counter numbers both kinds, so an unnamed line then an
                                // unnamed polygon give "Polyline_noName1" and "Polygon_noName2".
                                if (text_name == null) {
                                    noNameCount++;
                                    text_name = "Polyline_noName" + noNameCount;
                                }
                                // add data for database item inside Layer
                                ContentValues values = new ContentValues();
                                // Header row for the line; its vertices follow as "Polyline" rows
                                // with the same file, folder and name.
                                values.put(KEY_FILE_NAME, fileName);
                                values.put(KEY_FOLDER_NAME, folderName);
                                values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                values.put(KEY_TYPE, "LineString");
                                values.put(KEY_LEVEL, String.valueOf(level));
                                values.put(KEY_NAME, text_name);
                                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                values.put(KEY_OPEN_STATUS, "1");
                                db_kml.add_data_to_kml_table(values);

                                text_coordinate_Path = parser.getText();
                                // Tuples are split on any run of spaces, tabs or newlines; tuples
                                // with at least two comma parts, such as "105.8,21.0,0" or
                                // "105.8,21.0", become vertex rows, and an empty leading piece
                                // adds no row.
                                String[] arrOfStr = text_coordinate_Path.split("\\s+");
                                List<String> text_Path_List;
                                for (String a : arrOfStr) {
                                    text_Path_List = Arrays.asList(a.split(","));

                                    // add data for Path Polyline or Polygon
                                    if (text_Path_List.size() > 1) {
                                        values = new ContentValues();
                                        values.put(KEY_FILE_NAME, fileName);
                                        values.put(KEY_FOLDER_NAME, folderName);
                                        values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                        values.put(KEY_TYPE, "Polyline");
                                        values.put(KEY_LEVEL, String.valueOf(level));
                                        values.put(KEY_NAME, text_name);
                                        values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                        values.put(KEY_OPEN_STATUS, "1");
                                        values.put(KEY_LAT, String.valueOf(text_Path_List.get(1)));
                                        values.put(KEY_LONG, String.valueOf(text_Path_List.get(0)));
                                        db_kml.add_data_to_kml_table(values);
                                    }
                                }
                                // The name is cleared after use, so a further coordinates block in
                                // the same Placemark gets a generated name.
                                text_name = null;
                            }
                            // Polygons store the same way as lines: one "Polygon" header row, then
                            // its vertices as "Polyline" rows. A polygon with several coordinate
                            // blocks, such as inner rings, gets one header row per block.
                            if (isPolygon & insideCoordinates == 1) {
                                if (text_name == null) {
                                    noNameCount++;
                                    text_name = "Polygon_noName" + noNameCount;
                                }

                                // add data for database item inside Layer
                                ContentValues values = new ContentValues();
                                values.put(KEY_FILE_NAME, fileName);
                                values.put(KEY_FOLDER_NAME, folderName);
                                values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                values.put(KEY_TYPE, "Polygon");
                                values.put(KEY_LEVEL, String.valueOf(level));
                                values.put(KEY_NAME, text_name);
                                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                values.put(KEY_OPEN_STATUS, "1");
                                db_kml.add_data_to_kml_table(values);

                                text_coordinate_Path = parser.getText();
                                String[] arrOfStr = text_coordinate_Path.split("\\s+");
                                List<String> text_Path_List;
                                for (String a : arrOfStr) {
                                    text_Path_List = Arrays.asList(a.split(","));

                                    // add data for Path Polyline or Polygon
                                    if (text_Path_List.size() > 1) {
                                        values = new ContentValues();
                                        values.put(KEY_FILE_NAME, fileName);
                                        values.put(KEY_FOLDER_NAME, folderName);
                                        values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                        values.put(KEY_TYPE, "Polyline");
                                        values.put(KEY_LEVEL, String.valueOf(level));
                                        values.put(KEY_NAME, text_name);
                                        values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                        values.put(KEY_OPEN_STATUS, "1");
                                        values.put(KEY_LAT, String.valueOf(text_Path_List.get(1)));
                                        values.put(KEY_LONG, String.valueOf(text_Path_List.get(0)));
                                        db_kml.add_data_to_kml_table(values);
                                    }
                                }
                                text_name = null;
                            }
                        } else if (isInsideFolder == 1) {
                            // name of a Folder or SubFolder outside any <Placemark>
                            if (isName & !isInsideSubFolder) {
                                // The first name text inside a level-1 Folder names it and inserts
                                // its row. The row stores its own name as folder_name, which the
                                // folder queries match on.
                                folderName = parser.getText();

                                // add data for Folder inside Layer
                                ContentValues values = new ContentValues();
                                values.put(KEY_FILE_NAME, fileName);
                                values.put(KEY_FOLDER_NAME, folderName);
                                values.put(KEY_LEVEL, level.toString());
                                values.put(KEY_NAME, folderName);
                                values.put(KEY_TYPE, "Folder");
                                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                // Folders are stored collapsed, while files and subfolders are
                                // stored open.
                                values.put(KEY_OPEN_STATUS, "0");
                                db_kml.add_data_to_kml_table(values);
                            }

                            if (isName & isInsideSubFolder) {
                                // The subfolder row stores both the parent folder name and its own
                                // name, which the subfolder queries match on.
                                subFolderName = parser.getText();
                                // add data for SubFolder inside Folder
                                ContentValues values = new ContentValues();
                                values.put(KEY_FILE_NAME, fileName);
                                values.put(KEY_FOLDER_NAME, folderName);
                                values.put(KEY_CHILD_FOLDER_NAME, subFolderName);
                                values.put(KEY_LEVEL, level.toString());
                                values.put(KEY_NAME, subFolderName);
                                values.put(KEY_TYPE, "SubFolder");
                                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                                values.put(KEY_OPEN_STATUS, "1");
                                db_kml.add_data_to_kml_table(values);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        // End tags undo the start-tag state, so siblings start clean.
                        String endTagName = parser.getName();
                        if (endTagName.matches("name")) {
                            isName = false;
                        }

                        if (endTagName.matches("Placemark")) {
                            isPlaceMarks = false;
                            // Leaving a Placemark drops the depth it added and forgets its name.
                            level--;
                            text_name = null;
                        }

                        if (endTagName.matches("Folder")) {

                            // The reset is tested before the decrement, so level still equals the
                            // closing Folder's own depth.
                            if (level == 1) {
                                isInsideFolder = 0;
                                folderName = null;
                            } else if (level == 2) {
                                isInsideSubFolder = false;
                                subFolderName = null;
                            }
                            level--;
                        }

                        if (endTagName.matches("LineString")) {
                            isLineString = false;
                        }
                        if (endTagName.matches("Polygon")) {
                            isPolygon = false;
                        }
                        if (endTagName.matches("Point")) {
                            isPoint = false;
                        }

                        if (endTagName.matches("coordinates")) {
                            insideCoordinates = 0;
                        }

                        break;
                }
                // Advances to the next event; the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // Only XML and read errors are caught here, and the rows inserted before the error
            // stay in the table.
            e.printStackTrace();
        }
    }

    /**
     * Deletes leaf-first. Shapes go before subfolders, subfolders before folders, and folders
     * before files, because each container is removed only once no other row shares its names.
     */
    private void deleteSelectedItemOnListView() {
        deleteSelectedItem_Point_Polyline_Polygon();
        deleteSelectedSubFolder();
        deleteSelectedFolder();
        deleteSelectedFile();
        refreshRecycleView();
    }

    /**
     * Deletes every checked shape and vertex row in one pass over a cursor, by id.
     */
    private void deleteSelectedItem_Point_Polyline_Polygon() {

        try {
            db_Kml = new DatabaseHelper_Kml(this);
            SQLiteDatabase db = db_Kml.getWritableDatabase();
            // "Polyline" vertex rows are included, so checked lines and polygons lose their paths
            // too.
            Cursor c = db.rawQuery("SELECT * from 'Kml' where (type = 'LineString' or type = 'Polygon' or type = 'Polyline' or type = 'Point') and check_status = '1'", null);
            if (c.moveToFirst()) {
                do {
                    String preID = c.getString(c.getColumnIndex(KEY_ID));
                    db.delete("Kml", KEY_ID + " = " + preID, null);

                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
    }

    /**
     * Quotes a value as an SQL string literal. A null becomes the quoted text 'null', not SQL
     * NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * A checked subfolder row is deleted only when it is the sole row left with its file, folder
     * and child names, that is, once it has no shapes left.
     */
    private void deleteSelectedSubFolder() {
        ArrayList<DataKml> newList = new ArrayList<>();
        DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);

        try {
            newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where type = 'SubFolder' and check_status = '1'");
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        if (newList != null) {
            for (DataKml row : newList) {
                try {
                    String preFileName = row.getKEY_FILE_NAME();
                    String preFolderName = row.getKEY_FOLDER_NAME();
                    String preSubFolderName = row.getKEY_CHILD_FOLDER_NAME();

                    newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where file_name = " + sqlLiteral(preFileName) + " and folder_name = " + sqlLiteral(preFolderName) + " and child_folder_name = " + sqlLiteral(preSubFolderName));
                    // A count of 1 means only the subfolder's own row matched, so nothing under it
                    // survived the shape delete.
                    if (newList.size() == 1) {
                        db_preDataKml.delete_data_in_kml_table(row.getKEY_ID());
                    }

                } catch (Exception ex) {
                    Log.d("error", ex.toString());
                }
            }
        }
    }

    /**
     * A checked folder row is deleted only when no other row carries its file and folder names.
     */
    private void deleteSelectedFolder() {
        ArrayList<DataKml> newList = new ArrayList<>();
        DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);

        try {
            newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where type = 'Folder' and check_status = '1'");
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        if (newList != null) {
            for (DataKml row : newList) {
                try {
                    String preFileName = row.getKEY_FILE_NAME();
                    String preFolderName = row.getKEY_FOLDER_NAME();

                    // SubFolder rows and shapes carry the folder name too, so any survivor keeps
                    // the folder row.
                    newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where file_name = " + sqlLiteral(preFileName) + " and folder_name = " + sqlLiteral(preFolderName));
                    if (newList.size() == 1) {
                        db_preDataKml.delete_data_in_kml_table(row.getKEY_ID());
                    }

                } catch (Exception ex) {
                    Log.d("error", ex.toString());
                }
            }
        }
    }

    /**
     * A checked file row is deleted only when no other row carries its file name.
     */
    private void deleteSelectedFile() {
        ArrayList<DataKml> newList = new ArrayList<>();
        DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);

        try {
            newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where type = 'FileName' and check_status = '1'");
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        if (newList != null) {
            for (DataKml row : newList) {
                try {
                    String preFileName = row.getKEY_FILE_NAME();

                    newList = db_preDataKml.get_Query_DataKml("SELECT * from 'Kml' where file_name = " + sqlLiteral(preFileName));
                    if (newList.size() == 1) {
                        db_preDataKml.delete_data_in_kml_table(row.getKEY_ID());
                    }

                } catch (Exception ex) {
                    Log.d("error", ex.toString());
                }
            }
        }
    }

    /**
     * Builds a full-width dialog pinned to the bottom with three panes: Delete, Select All and
     * Clear All. Delete asks for confirmation first; the other two act at once and rebuild the
     * list.
     */
    public void makeBottomDialog() {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(TreeView.this);
        dialog = builder.create();

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_delete);
        Drawable checkedIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.checked);
        Drawable uncheckIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.uncheck);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setBackgroundColor(Color.LTGRAY);
        // All three panes share these params with the same weight, so each takes a third of the
        // width.
        LinearLayout.LayoutParams mainParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
        mainLayout.setLayoutParams(mainParams);

        LinearLayout deleteLayout = new LinearLayout(this);
        deleteLayout.setOrientation(LinearLayout.VERTICAL);
        deleteLayout.setLayoutParams(mainParams);
        ImageView image1 = new ImageView(this);
        image1.setImageDrawable(drawable);
        TextView text1 = new TextView(this);
        text1.setText("Delete");
        text1.setGravity(Gravity.CENTER);
        deleteLayout.addView(image1);
        deleteLayout.addView(text1);
        deleteLayout.setOnClickListener((View vw) -> {
            // click delete items
            AlertDialog.Builder dialogDelete = MyDialog.MyDialog_MakeDialogBuilderTitle(this,
                    drawable, "Delete");

            dialogDelete.setMessage("Do you want to delete selected items? ");
            // Only "Yes" deletes; the dialog cannot be dismissed without choosing.
            dialogDelete.setPositiveButton("Yes", (dialog1, which) -> deleteSelectedItemOnListView());
            dialogDelete.setNegativeButton("No", (dialog1, which) -> {
            });
            dialogDelete.setCancelable(false);
            MyDialog.MyDialog_setDialogTextColorAndShow(dialogDelete);

        });

        LinearLayout selectAllLayout = new LinearLayout(this);
        selectAllLayout.setOrientation(LinearLayout.VERTICAL);
        selectAllLayout.setLayoutParams(mainParams);
        selectAllLayout.setPadding(0, 15, 0, 0);
        ImageView image2 = new ImageView(this);
        image2.setImageDrawable(checkedIcon);
        TextView text2 = new TextView(this);
        text2.setText("Select All");
        text2.setGravity(Gravity.CENTER);
        selectAllLayout.addView(image2);
        selectAllLayout.addView(text2);
        selectAllLayout.setOnClickListener((View vw) -> {
            // click select all
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(getApplicationContext());
            // Sets check_status to "1" on every row, then rebuilds the tree; Clear All below does
            // the same with "0".
            db_preDataKml.turnOnOffAll("1");
            refreshRecycleView();
        });

        LinearLayout clearAllLayout = new LinearLayout(this);
        clearAllLayout.setOrientation(LinearLayout.VERTICAL);
        clearAllLayout.setLayoutParams(mainParams);
        clearAllLayout.setPadding(0, 15, 0, 0);
        ImageView image3 = new ImageView(this);
        image3.setImageDrawable(uncheckIcon);
        TextView text3 = new TextView(this);
        text3.setText("Clear All");
        text3.setGravity(Gravity.CENTER);
        clearAllLayout.addView(image3);
        clearAllLayout.addView(text3);
        clearAllLayout.setOnClickListener((View vw) -> {
            // click clear all items
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(getApplicationContext());
            db_preDataKml.turnOnOffAll("0");
            refreshRecycleView();
        });

        mainLayout.addView(deleteLayout);
        mainLayout.addView(selectAllLayout);
        mainLayout.addView(clearAllLayout);

        dialog.setView(mainLayout);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.MAGENTA);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.MAGENTA);
        clearAllLayout.setMinimumWidth(deleteLayout.getMinimumWidth());
        // The window is sized and placed after show(), so it spans the screen width at the bottom.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Checks the subfolder when any shape or vertex row inside it is checked, and unchecks it when
     * none is. Container rows are left out of the count.
     */
    private void updateSubFolderStatusCheckbox(final DataKml listData) {

        String preViousFileName = listData.getKEY_FILE_NAME();

        try {
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);
            int count = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and folder_name = " + sqlLiteral(listData.getKEY_FOLDER_NAME()) + " and child_folder_name = " + sqlLiteral(listData.getKEY_CHILD_FOLDER_NAME()) + " and type != 'FileName' and type != 'Folder' and type != 'SubFolder' and check_status ='1'").size();

            String preViousCount = String.valueOf(count);

            if (preViousCount.matches("0")) {

                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "0", "SubFolder");

            } else {
                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "1", "SubFolder");
            }

        } catch (Exception ex) {
            Log.d("Error", ex.toString());
        }
    }


    /**
     * Checks the folder when any checked row under it is not a file or folder row, so a checked
     * SubFolder row alone keeps it checked.
     */
    private void updateFolderStatusCheckbox(final DataKml listData) {

        String preViousFileName = listData.getKEY_FILE_NAME();

        try {
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);
            int count = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and folder_name = " + sqlLiteral(listData.getKEY_FOLDER_NAME()) + " and type != 'FileName' and type != 'Folder' and check_status ='1'").size();

            String preViousCount = String.valueOf(count);

            if (preViousCount.matches("0")) {

                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "0", "Folder");

            } else {
                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "1", "Folder");
            }

        } catch (Exception ex) {
            Log.d("Error-*-nofoldername", ex.toString());
        }
    }

    /**
     * Rewrites the first row of the given type, "Folder" or "SubFolder", under this file and
     * folder with the given status; of several SubFolder rows, the one of listData's child
     * folder. When no row matches, get(0) throws and the caller's catch logs it.
     */
    private void updateFolder_or_Sub_Folder(DataKml listData, String preViousFileName, DatabaseHelper_Kml db_preDataKml, String check_status, String type) {
        ArrayList<DataKml> newList;
        newList = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and folder_name = " + sqlLiteral(listData.getKEY_FOLDER_NAME()) + " and type = " + sqlLiteral(type));
        DataKml currentData = newList.get(0);
        // Folder rows store no child name, so when listData has one, no row matches and the first
        // row found is used.
        for (DataKml row : newList) {
            if (Objects.equals(row.getKEY_CHILD_FOLDER_NAME(), listData.getKEY_CHILD_FOLDER_NAME())) {
                currentData = row;
                break;
            }
        }
        String preID = currentData.getKEY_ID();

        // Only the identity columns and the new check_status are written, under the chosen row's
        // id.
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_NAME, currentData.getKEY_FILE_NAME());
        values.put(KEY_FOLDER_NAME, currentData.getKEY_FOLDER_NAME());
        values.put(KEY_CHILD_FOLDER_NAME, currentData.getKEY_CHILD_FOLDER_NAME());
        values.put(KEY_LEVEL, currentData.getKEY_LEVEL());
        values.put(KEY_NAME, currentData.getKEY_NAME());
        values.put(KEY_TYPE, currentData.getKEY_TYPE());
        values.put(KEY_CHECK_STATUS, check_status); // 0 is unchecked
        db_preDataKml.update_data_in_kml_table(values, preID);
    }

    /**
     * Sets the Folder row from the shapes and vertex rows under the folder alone, since SubFolder
     * rows are left out of the count. For a subfolder row it acts on the parent folder.
     */
    private void updateFolder_Or_SubFolder_StatusCheckbox(final DataKml listData) {

        String preViousFileName = listData.getKEY_FILE_NAME();

        try {
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);
            int count = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and folder_name = " + sqlLiteral(listData.getKEY_FOLDER_NAME()) + " and type != 'FileName' and type != 'Folder' and type != 'SubFolder' and check_status ='1'").size();

            String preViousCount = String.valueOf(count);

            if (preViousCount.matches("0")) {
                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "0", "Folder");
            } else {
                updateFolder_or_Sub_Folder(listData, preViousFileName, db_preDataKml, "1", "Folder");
            }

        } catch (Exception ex) {
            Log.d("Error-*-updateSubFolder", ex.toString());
        }
    }

    /**
     * Checks the file row when any other row of the file is checked, folder or vertex rows
     * included, and unchecks it when none is. A file with no file row throws at get(0), which is
     * logged.
     */
    private void updateFileStatusCheckbox(final DataKml listData) {

        ArrayList<DataKml> newList;
        String preViousFileName = listData.getKEY_FILE_NAME();

        try {
            DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(this);
            int count = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and type != 'FileName' and check_status ='1'").size();
            String preViousCount = String.valueOf(count);

            if (preViousCount.matches("0")) {

                newList = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and type ='FileName'");
                DataKml currentData = newList.get(0);

                String preID = currentData.getKEY_ID();
                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, currentData.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, currentData.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, currentData.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, currentData.getKEY_LEVEL());
                values.put(KEY_NAME, currentData.getKEY_NAME());
                values.put(KEY_TYPE, currentData.getKEY_TYPE());
                values.put(KEY_CHECK_STATUS, "0"); // 0 is unchecked
                db_preDataKml.update_data_in_kml_table(values, preID);

            } else {

                newList = db_preDataKml.get_Query_DataKml("SELECT * FROM 'Kml' where file_name = " + sqlLiteral(preViousFileName) + " and type ='FileName'");
                DataKml currentData = newList.get(0);

                String preID = currentData.getKEY_ID();
                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, currentData.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, currentData.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, currentData.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, currentData.getKEY_LEVEL());
                values.put(KEY_NAME, currentData.getKEY_NAME());
                values.put(KEY_TYPE, currentData.getKEY_TYPE());
                values.put(KEY_CHECK_STATUS, "1"); // 0 is unchecked
                db_preDataKml.update_data_in_kml_table(values, preID);
            }

        } catch (Exception ex) {
            Log.d("Error-updateFile", ex.toString());
        }
    }

    /**
     * Writes a shape's check state. A Point changes its own row by id. A line or polygon changes
     * every row of that file and name in the opposite state, which includes its header and its
     * vertex rows. Shapes of the same name in other folders of the file change with it.
     */
    public void toggle_list_view_item(CheckBox checkBox1, int position, boolean isChecked) {

        String query, check_status, coordinate_ID;

            if (checkBox1.getVisibility() != View.VISIBLE) {

                DataKml preValues = list.get(position);
                coordinate_ID = preValues.getKEY_ID();

                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, preValues.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, preValues.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, preValues.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, preValues.getKEY_LEVEL());
                values.put(KEY_NAME, preValues.getKEY_NAME());
                values.put(KEY_TYPE, preValues.getKEY_TYPE());

                // check status for database
                if (isChecked) {
                    values.put(KEY_CHECK_STATUS, "1"); // 1 is checked
                    check_status = "1";
                } else {
                    values.put(KEY_CHECK_STATUS, "0"); // 0 is unchecked
                    check_status = "0";
                }

                // Point rows have no vertex rows, so updating the single row by id is enough.
                if (preValues.getKEY_TYPE().matches("Point") | preValues.getKEY_TYPE().matches("PlaceMarkPoint")) {
                    try {
                        DatabaseHelper_Kml db_preDataKml = new DatabaseHelper_Kml(getApplicationContext());
                        db_preDataKml.update_data_in_kml_table(values, coordinate_ID);
                        db_preDataKml.close();
                    } catch (Exception e) {
                        Log.d("error - Point", e.toString());
                    }

                } else if (preValues.getKEY_TYPE().matches("LineString") | preValues.getKEY_TYPE().matches("Polygon")) {
                    SQLiteDatabase db;
                    if (isChecked) {
                        // Only rows still in the opposite state are fetched, so rows already in
                        // the new state are left alone.
                        query = "SELECT * FROM 'Kml' where file_name = ? and name = ? and check_status ='0'";
                    } else {
                        query = "SELECT * FROM 'Kml' where file_name = ? and name = ? and check_status ='1'";
                    }
                    DatabaseHelper_Kml db_kml = new DatabaseHelper_Kml(getApplicationContext());
                    db = db_kml.getWritableDatabase();

                    // Returns a Cursor object, which is positioned before the first entry. Note that Cursors are not synchronized
                    Cursor c = db.rawQuery(query, new String[]{
                            String.valueOf(preValues.getKEY_FILE_NAME()), String.valueOf(preValues.getKEY_NAME())});
                    // Each matching row is updated by id while the cursor walks the result.
                    if (c.moveToFirst()) {
                        do {
                            String preID = c.getString(c.getColumnIndex(KEY_ID));
                            db.execSQL("UPDATE 'Kml' SET check_status = '" + check_status + "' WHERE " + KEY_ID + " = " + preID);
                        } while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                }

            }

        }


    /**
     * Changes the check state of a subfolder and its contents through the helper, logging any
     * error; the caller refreshes the list.
     */
    public void toggle_item_inside_SubFolder_Layer(String fileName, String folderName, String subFolderName, String check_status) {
        try {
            DatabaseHelper_Kml db = new DatabaseHelper_Kml(this);
            db.turnOnOff_item_inside_SubFolder_Layer(fileName, folderName, subFolderName, check_status);
        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
    }


    /**
     * Changes the check state of a folder and its contents; the caller recomputes the file check
     * and refreshes.
     */
    public void toggle_item_inside_Folder_Layer(String fileName, String folderName, String check_status) {
        try {
            DatabaseHelper_Kml db = new DatabaseHelper_Kml(this);
            db.turnOnOff_item_inside_Folder_Layer(fileName, folderName, check_status);
        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
    }

    /**
     * Changes the state of every row whose named column equals listName, then rebuilds the list
     * even if the update failed.
     */
    public void toggle_item_inside_Layer(String column, String listName, String check_status) {

        try {
            DatabaseHelper_Kml db = new DatabaseHelper_Kml(this);
            db.turnOnOff_item_inside_Layer(column, listName, check_status);
        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
        refreshRecycleView();
    }
}

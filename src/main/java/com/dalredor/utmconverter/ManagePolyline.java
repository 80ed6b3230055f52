/*
 * Runs a screen that lists saved polylines from DatabaseHelper_Line. The user can switch each
 * line's ON/OFF display status, select and delete lines, filter them by name, and import new lines
 * from a delimited text file. refreshRecycleView rebuilds two parallel lists, the row entries in
 * list and the Waypoint records in listLineName, so one adapter position indexes both; taps,
 * swipes and deletes all rely on that match. Import runs through openTextFile, onActivityResult,
 * showImportWayPointTable and importFileToDatabase, which converts UTM rows to latitude and
 * longitude and stores the points under unique line names. Column and format choices are kept in
 * the activity's private preferences between imports.
 */
package com.dalredor.utmconverter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity holding the polyline list; the fields below are shared by the tap, long-press, swipe,
 * menu and import callbacks.
 */
public class ManagePolyline extends AppCompatActivity {
    /**
     * A fresh helper is made on each refresh and for each new line during import; later updates,
     * deletes and inserts go through whichever instance was made last.
     */
    DatabaseHelper_Line db_Line;
    /**
     * Waypoint records after the search filter, in the same order as list; an adapter position is
     * used as an index into both, so the two must be rebuilt together.
     */
    ArrayList<Waypoint> listLineName = new ArrayList<>();
    /**
     * Row entries given to the adapter; setShow mirrors each line's ON/OFF status, so a rebound
     * row shows the stored state.
     */
    List<RecyclerEntity> list;
    RecyclerAdapterPolyline adapter;
    RelativeLayout main;
    public String selectedFile;
    /**
     * Drives the visibility of menu item 0 (delete) in onCreateOptionsMenu; it is set true only
     * while select mode has at least one selected row.
     */
    private boolean mState = false;
    /**
     * Saved first-visible position and pixel offset, fed to scrollToPositionWithOffset so a
     * rebuilt list reopens where the user was; -1 means nothing saved. Being static, they are kept
     * across instances of this activity in the same process.
     */
    public static int index = -1;
    public static int top = -1;
    TabLayout tabLayer;
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    /**
     * Adapter positions of the selected rows in select mode; every refresh empties it, so a
     * rebuild always drops the selection.
     */
    ArrayList<Integer> selectedList;//Long press showed Delete
    RecyclerView recyclerView;
    Button btnSelectAll, btnClearSelected;
    /**
     * In mode 1 rows show selection checkboxes and taps change the selection; in mode 0 taps
     * switch a line's visibility.
     */
    public int selectMode = 0;  //0: off, 1:on
    /**
     * Column keys for the ContentValues passed to addNewPoint; KEY_NewLine is "1" on the first
     * point of an imported line and "0" on the rest.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_ONOFF = "onoff";
    private static final String KEY_NewLine = "newline";
    private static final String KEY_DATE = "date";
    /**
     * Recomputed by refreshRecycleView: it stays true unless at least one listed line is ON, so it
     * is also true for an empty list. onCreateOptionsMenu uses it to offer either Switch all ON or
     * Switch all OFF.
     */
    boolean all_way_point_off = true;
    Menu toolbarMenu;
    /**
     * Substring filter on line names; the empty string matches every name, because contains("") is
     * true.
     */
    String searchString = "";
    private static final int request_code_file = 1;
    public String actualfilepath = "";

    /**
     * Adds an ad banner at the end of mainLayout and resizes the list container according to
     * whether an ad is showing.
     */
    private void initStartAppBannerAds() {
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        RelativeLayout relativeLayout = findViewById(R.id.main);
        Banner startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                // With height 0 and weight 1, the list takes only the space the banner leaves, so
                // the banner stays on screen.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.f));
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // With no ad, the list goes back to filling the whole layout.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        });
        //the banner spans the full width of the layout
        LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added after the existing children, so the banner sits below the list area.
        mainLayout.addView(startAppBanner, bannerParameters);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad SDK is set up before super.onCreate and before initStartAppBannerAds creates the
        // banner at the end of this method.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_polyline);

        ActionBar actionBar = getSupportActionBar();
        // A plain TextView replaces the default title; DISPLAY_SHOW_CUSTOM shows it, and
        // searchWpInRecyclerView swaps it for a SearchView and later puts an equal title back.
        TextView titleTextView = new TextView(this);
        titleTextView.setText("Polyline Manager");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(18);
        actionBar.setCustomView(titleTextView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // init binds the views and loads the list before the banner is added below it.
        init();
        initStartAppBannerAds();
    }


    /**
     * Reloads every line from the database and keeps those whose name contains searchString; an
     * empty string keeps all of them. viewCheckBox and viewVisibilityBox are passed straight to
     * the adapter. Any current selection is dropped, and the last saved scroll position is
     * reapplied.
     */
    private void refreshRecycleView(boolean viewCheckBox, boolean viewVisibilityBox) {
        // Rows and the flag start fresh on each call; the flag is cleared as soon as one matching
        // line is ON.
        list = new ArrayList<>();
        all_way_point_off = true;
        ArrayList<Waypoint> tempValue = new ArrayList<>();
        // If getAllLineName throws, the previous listLineName is kept and filtered again, so the
        // screen shows its earlier contents.
        db_Line = new DatabaseHelper_Line(this);
        try {
            listLineName = db_Line.getAllLineName();
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }
        for (Waypoint wp : listLineName) {
            try {
                // The match is case-sensitive. A record whose name is null throws here and is
                // skipped by the catch below, so the loop does not stop.
                if (wp.getWpName().contains(searchString)) {
                    RecyclerEntity recyclerRow = new RecyclerEntity();
                    recyclerRow.setTitle(wp.getWpName());
                    String status = wp.getOnoff();
                    // A null status counts as OFF, so only the exact text "ON" marks a line as
                    // shown.
                    if (status != null) {
                        if (status.equals("ON")) {
                            all_way_point_off = false;
                            recyclerRow.setShow(true);
                        } else {
                            recyclerRow.setShow(false);
                        }
                    } else {
                        recyclerRow.setShow(false);
                    }
                    list.add(recyclerRow);
                    // Added in step with list, so a row's position and its record's index stay
                    // equal.
                    tempValue.add(wp);
                }
            } catch (Exception ignored) {
            }
        }

        //update Listwaypoint with filter by searchString
        ArrayList<Waypoint> tempWayPoint = new ArrayList<>();
        listLineName = tempWayPoint;
        // From here on, listLineName holds only the filtered records; taps, swipes, select-all and
        // the switch-all actions all index into this filtered list.
        listLineName = tempValue;

        try {
            adapter = new RecyclerAdapterPolyline(list);
            // A new layout manager is made each time and scrolled to the saved place before it is
            // attached. For example, index 7 and top -30 show row 7 with its upper 30 px hidden.
            mLayoutManager = new LinearLayoutManager(this);
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            Log.d("Error-ManagePolyline", e.toString());
        }
        // Both flags are passed on as given; callers pass (true, false) in select mode and (false,
        // true) in normal mode.
        adapter.setVisibleMode(viewCheckBox);
        adapter.setVisibleMode2(viewVisibilityBox);
        recyclerView.setAdapter(adapter);
        // Clearing here means every refresh, even after a cancelled delete, leaves no row selected
        // and hides the clear button.
        selectedList = new ArrayList<>();
        btnClearSelected.setVisibility(View.GONE);
        if (selectedList != null) {
            onOffMenu();
        }
    }

    /**
     * Wires up the tab bar, the two selection buttons, row tap and long press, and
     * swipe-to-delete, then loads the list.
     */
    private void init() {

        tabLayer = (TabLayout) findViewById(R.id.tabLayer_polyline);
        tabLayer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 1 is this screen, so only tabs 0, 2 and 3 start another activity; their
                // request code 0 is not handled in onActivityResult.
                int tab_index = tab.getPosition();
                try {
                    if (tab_index == 0) {
                        Intent intent = new Intent(getApplicationContext(), ManageWayPoints.class);
                        startActivityForResult(intent, 0);
                    } else if (tab_index == 2) {
                        Intent intent = new Intent(getApplicationContext(), TreeView.class);
                        startActivityForResult(intent, 0);
                    } else if (tab_index == 3) {
                        Intent intent = new Intent(getApplicationContext(), ManageLogFile.class);
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception ignored) {
                }
                // Each tab change adds one to a stored counter, and every fifth change (5, 10, 15
                // ...) shows an interstitial ad. A missing value starts the count at 0, so the
                // first change stores 1.
                int x = 0;
                String value = MainActivity.getKeyString("switchToMap", ManagePolyline.this.getApplicationContext());
                if (value != null) {
                    x = Integer.parseInt(value);
                }
                x += 1;
                MyDialog.putStringtoKey2("switchToMap", String.valueOf(x), ManagePolyline.this.getApplicationContext());
                if (x % 5 == 0 && x > 0) {
                    StartAppAd.showAd(ManagePolyline.this.getApplicationContext());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // These views must be bound before refreshRecycleView runs below, because it uses
        // recyclerView and btnClearSelected.
        main = findViewById(R.id.main);
        recyclerView = findViewById(R.id.recyclerview_polyline);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        btnClearSelected = findViewById(R.id.btnClearSelected);

        // Clears the selection without leaving select mode: selectMode stays 1, the adapter's
        // check mode is turned off, selectedList is emptied and the list is reattached at the
        // saved scroll place.
        btnClearSelected.setOnClickListener(v -> {
            //scrolling position
            index = mLayoutManager.findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            // top is the first visible child's offset from the top padding; it is negative when
            // that row is partly scrolled off, and 0 when no child is laid out.
            top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
            mLayoutManager = new LinearLayoutManager(this);
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.setCheckMode(false);
            selectedList = new ArrayList<>();
            mState = false;
            btnClearSelected.setVisibility(View.GONE);
            adapter.setVisibleMode(true);
            onOffMenu();
            recyclerView.setAdapter(adapter);
        });

        // Selects every row of the current, possibly filtered, list: positions 0 to size-1 go into
        // selectedList and the adapter's check mode is set, so a delete straight after removes
        // every listed line.
        btnSelectAll.setOnClickListener(v -> {
            //scrolling position
            index = mLayoutManager.findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            top = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
            mLayoutManager = new LinearLayoutManager(this);
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            selectedList = new ArrayList<>();
            adapter.setCheckMode(true);
            for (int x = 0; x < listLineName.size(); x++) {
                selectedList.add(x);
            }
            mState = true;
            onOffMenu();
            adapter.setVisibleMode(true);
            recyclerView.setAdapter(adapter);
            btnClearSelected.setVisibility(View.VISIBLE);
        });

        // Starts in normal mode, with visibility boxes shown and selection checkboxes hidden.
        refreshRecycleView(false, true);//load list

        // Marks this screen's tab as selected. If that changes the selected tab, the listener
        // above runs for position 1, which opens nothing but still raises the counter.
        Objects.requireNonNull(tabLayer.getTabAt(1)).select();//select 1 polyline tab

        //click event on recyclerView
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {

                    // Views of the last tapped row, looked up again on each tap because rows are
                    // recycled.
                    RelativeLayout background111;
                    TextView title;
                    CheckBox checkBox,checkBox2;

                    @Override
                    public void onItemClick(View view, int position) {
                        // The scroll place is saved first, so a later refresh (after a long press
                        // or a delete) returns to it.
                        index = mLayoutManager.findFirstVisibleItemPosition();
                        View v = recyclerView.getChildAt(0);
                        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());

                        title = view.findViewById(R.id.title);
                        background111 = view.findViewById(R.id.foreground);
                        checkBox = view.findViewById(R.id.checkman);
                        checkBox2 = view.findViewById(R.id.visibility);
                        // In normal mode a tap flips the row's visibility checkbox and immediately
                        // stores ON or OFF for that line's id, and in the row's entry, which a
                        // rebind after scrolling reads.
                        if (selectMode == 0) {
                            try {
                                checkBox2.setChecked(!checkBox2.isChecked());//turn on or off to show checkbox (1 or 0)
                                Waypoint wp = new Waypoint();
                                wp.setWpName(listLineName.get(position).getWpName());
                                wp.setWpLat(listLineName.get(position).getWpLat());
                                wp.setWpLong(listLineName.get(position).getWpLong());
                                if(checkBox2.isChecked()) {
                                    db_Line.updateStatus(listLineName.get(position).getWpId(), "ON");
                                } else {
                                    db_Line.updateStatus(listLineName.get(position).getWpId(), "OFF");
                                }
                                list.get(position).setShow(checkBox2.isChecked());
                            } catch (Exception ignored) {
                            }
                        } else {
                            // In select mode, the row's own checkbox decides: a checked row turns
                            // white and leaves selectedList, an unchecked one turns green and
                            // joins it.
                            if (checkBox.isChecked()) {
                                background111.setBackgroundColor(Color.WHITE);
                                checkBox.setChecked(false);
                                if (selectedList.contains(position)) {
                                    // The Integer cast picks List.remove(Object), which removes
                                    // the entry equal to position; remove(int) would instead
                                    // remove whatever sits at that index.
                                    selectedList.remove((Integer) position);//(int)position -> not work
                                }
                            } else {
                                background111.setBackgroundColor(Color.GREEN);
                                checkBox.setChecked(true);
                                selectedList.add(position);
                            }
                            if (selectedList.size() > 0) {
                                btnClearSelected.setVisibility(View.VISIBLE);
                            } else {
                                btnClearSelected.setVisibility(View.GONE);
                            }
                            // Brings the delete menu item and the clear button in line with the
                            // new selection count.
                            onOffMenu();
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                        // Any earlier selection is dropped, whichever way the mode flips.
                        selectedList = new ArrayList<>();

                        checkBox = view.findViewById(R.id.checkman);
                        RelativeLayout background = view.findViewById(R.id.foreground);
                        //scroll to focused item
                        index = mLayoutManager.findFirstVisibleItemPosition();
                        View v = recyclerView.getChildAt(0);
                        top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());

                        // A long press toggles selectMode. Entering it shows Select all and
                        // rebuilds the list with checkboxes. Leaving it hides that button, clears
                        // mState, redraws the menu and rebuilds the list with visibility boxes.
                        if (selectMode == 0) {
                            selectMode = 1;
                            btnSelectAll.setVisibility(View.VISIBLE);
                            background.setBackgroundColor(Color.GREEN);
                            refreshRecycleView(true, false);
                        } else {
                            selectMode = 0;
                            mState = false;
                            btnSelectAll.setVisibility(View.GONE);
                            invalidateOptionsMenu();
                            background.setBackgroundColor(Color.WHITE);
                            refreshRecycleView(false, true);
                        }
                    }
                }));

// add swipe to left-deleting------------------------------------------------------------------------------------------------
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // One delete icon and one blue background drawable are reused for every row; their
            // bounds are set again before each draw.
            private final Drawable deleteIcon = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_delete);
            private final ColorDrawable background = new ColorDrawable(Color.BLUE);

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read from the holder when the swipe completes; the dialog
                // callbacks below use this captured value.
                int position = viewHolder.getAdapterPosition();
                index = mLayoutManager.findFirstVisibleItemPosition();
                View v = recyclerView.getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
                // The callback accepts swipes both ways, but only a left swipe opens a delete
                // prompt.
                if (direction == ItemTouchHelper.LEFT) {

                    // In select mode, a left swipe with a selection deletes all selected lines
                    // after one confirmation; with no selection it asks about the swiped row only.
                    // Either answer refreshes the list, which also redraws the swiped row.
                    if (selectMode == 1) {
                        if (selectedList.size() > 0) {
                            deleteSelectedItemOnRecyclerView();
                        } else {
                            AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManagePolyline.this, deleteIcon, "Delete");
                            builder.setMessage("Do you want to delete this line? \n\n" + listLineName.get(position).getWpName());
                            builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                                // Deletes by the line name shown in that row.
                                db_Line.deleteLine(listLineName.get(position).getWpName());
                                refreshRecycleView(true, false);
                            });
                            builder.setNegativeButton("No", (dialogInterface, i) -> refreshRecycleView(true, false));
                            builder.setCancelable(false);
                            MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                        }
                    } else {
                        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManagePolyline.this, deleteIcon, "Delete");
                        // In normal mode, a left swipe always asks about the swiped row alone, and
                        // both answers reload the list in normal mode.
                        builder.setMessage("Do you want to delete this line? \n\n" + listLineName.get(position).getWpName());
                        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
                            db_Line.deleteLine(listLineName.get(position).getWpName());
                            refreshRecycleView(false, true);
                        });
                        builder.setNegativeButton("No", (dialogInterface, i) -> refreshRecycleView(false, true));
                        builder.setCancelable(false);
                        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                    }
                }
            }

            // Drag directions were given as 0, and returning false refuses any move, so rows never
            // change order.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // In select mode with a selection, the swipe background is drawn behind every
                // selected row that is on screen, not only the swiped one, so the user sees what a
                // delete will remove.
                if (selectMode == 1) {
                    if (selectedList.size() > 0) {//draw icon background on all selected item
                        for (int position : selectedList) {
                            index = mLayoutManager.findFirstVisibleItemPosition();
                            // position - index turns an adapter position into a child index among
                            // the visible rows: with index 10, selected row 12 is child 2. Rows
                            // above the window give a negative value and are skipped; a failed
                            // lookup is caught below.
                            if (position - index >= 0 && position - index <= recyclerView.getChildCount()) {
                                try {
                                    RecyclerView.ViewHolder viewHolder1 = recyclerView.getChildViewHolder(recyclerView.getChildAt(position - index));
                                    // super.onChildDraw shifts each selected row's view by dX, so
                                    // all selected rows slide together.
                                    super.onChildDraw(c, recyclerView, viewHolder1, dX, dY, actionState, isCurrentlyActive);

                                    View itemView = viewHolder1.itemView;
                                    // The same gap serves as vertical centring and as the inset
                                    // from the edge. A 120 px row with a 48 px icon gives 36, so
                                    // the icon spans top+36 to top+84 and starts 36 px in from the
                                    // edge.
                                    int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                    int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                                    if (dX > 0) { // Swiping to the right
                                        int iconLeft = itemView.getLeft() + iconMarginVertical;
                                        int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                        // Right swipe: the background grows from the left edge by
                                        // dX pixels.
                                        background.setBounds(itemView.getLeft(), itemView.getTop(),
                                                itemView.getLeft() + ((int) dX), itemView.getBottom());
                                    } else if (dX < 0) { // Swiping to the left
                                        int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                                        int iconRight = itemView.getRight() - iconMarginVertical;
                                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                        // Left swipe: dX is negative, so right+dX lies left of the
                                        // right edge and the background covers the strip the row
                                        // has uncovered.
                                        background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(),
                                                itemView.getRight(), itemView.getBottom());
                                    } else { // view is unSwiped
                                        // Zero bounds make the background draw nothing while the
                                        // row is at rest.
                                        background.setBounds(0, 0, 0, 0);
                                    }

                                    background.draw(c);
                                    // The icon is drawn after the background, so it sits on top of
                                    // it.
                                    deleteIcon.draw(c);
                                } catch (Exception e) {
                                    Log.d("Swipe Error: ", e.toString());
                                }
                            }
                        }
                    } else { //draw icon background But simpleCallback swipe works only under the item clicked
                        // Only the swiped row moves and gets the background and icon, as in normal
                        // mode.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        View itemView = viewHolder.itemView;
                        int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                        if (dX > 0) { // Swiping to the right
                            int iconLeft = itemView.getLeft() + iconMarginVertical;
                            int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                            background.setBounds(itemView.getLeft(), itemView.getTop(),
                                    itemView.getLeft() + ((int) dX), itemView.getBottom());
                        } else if (dX < 0) { // Swiping to the left
                            int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                            int iconRight = itemView.getRight() - iconMarginVertical;
                            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                            background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(),
                                    itemView.getRight(), itemView.getBottom());
                        } else { // view is unSwiped
                            background.setBounds(0, 0, 0, 0);
                        }
                        background.draw(c);
                        deleteIcon.draw(c);
                    }
                } else {
                    // Normal mode: the swiped row alone is moved and drawn over, with the same
                    // layout as above.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    View itemView = viewHolder.itemView;
                    int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                    int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                    if (dX > 0) { // Swiping to the right
                        int iconLeft = itemView.getLeft() + iconMarginVertical;
                        int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setBounds(itemView.getLeft(), itemView.getTop(),
                                itemView.getLeft() + ((int) dX), itemView.getBottom());
                    } else if (dX < 0) { // Swiping to the left
                        int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                        int iconRight = itemView.getRight() - iconMarginVertical;
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(),
                                itemView.getRight(), itemView.getBottom());
                    } else { // view is unSwiped
                        background.setBounds(0, 0, 0, 0);
                    }
                    background.draw(c);
                    deleteIcon.draw(c);
                }
            }
        };
        // Attaching the helper routes this RecyclerView's swipes to onSwiped and its drawing to
        // onChildDraw.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


// IMPORT new file   ---------------------------------------------------------------------------
    public void importFile(View v) {
        // Opens the file picker; the View parameter lets a layout bind this method as an onClick
        // handler.
        openTextFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only the file picker's result is handled; activities started from the tabs use request
        // code 0 and pass through.
        if (requestCode == PICK_TEXT_FILE && resultCode == RESULT_OK) {
            if (resultData != null) {
                Uri uri = null;
                uri = resultData.getData();
                String fileContent;
                try {
                    // The whole file is read into memory and shown in the import dialog; if
                    // reading fails, the exception text appears in a toast and no dialog opens.
                    fileContent = readTextFromUri(uri);
                    showImportWayPointTable(fileContent);
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private static final int PICK_TEXT_FILE = 222;

    public void openTextFile() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lets the user pick any openable document of
        // any MIME type; the result comes back under PICK_TEXT_FILE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_TEXT_FILE);
    }

    /**
     * Each line is followed by "\n", so lines "a,1,2" and "b,3,4" give "a,1,2\nb,3,4\n". readLine
     * also strips "\r", so CRLF files end up split on "\n" alone. The final newline adds no empty
     * row later, because split drops trailing empty strings.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    private static final int FILE_SELECT_CODE = 101;

    /**
     * Builds a dialog where the user picks the coordinate system, the delimiter, and which column
     * holds the name, latitude, longitude, easting and northing, above a scrolling preview of the
     * file. Import passes the spinners to importFileToDatabase.
     */
    public void showImportWayPointTable(String fileContent) {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.setting), "Setting");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Spinner spinerName, spinerLat, spinerLong, spinerEast, spinerNorth, spinerUTM, spinerDelimited;
        spinerName = new Spinner(this);
        spinerLat = new Spinner(this);
        spinerLong = new Spinner(this);
        spinerEast = new Spinner(this);
        spinerNorth = new Spinner(this);
        spinerUTM = new Spinner(this);
        spinerDelimited = new Spinner(this);
        // Grid list: index 0 is WGS84, then zones in N/S pairs, with UTM-1N at 1, UTM-1S at 2, and
        // so on up to UTM-60S at 120; zone z North sits at index 2z-1. The saved "Grid" value is
        // this index.
        List<String> list = new ArrayList<>();
        list.add("WGS84");
        for (int i = 1; i <= 60; i++) {
            list.add("UTM-" + i + "N");
            list.add("UTM-" + i + "S");
        }
// restore saved choices
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        String gridview = prefs.getString("Grid", null);
        String delimitedview = prefs.getString("Delimited", null);
        LinearLayout View_utm;
        // A saved Grid index reselects the last system used; when none is saved, the spinner
        // starts on WGS84.
        if (gridview != null)
            View_utm = makeSpinner2("Grid System", spinerUTM, list, Integer.parseInt(gridview));
        else View_utm = makeSpinner2("Grid System", spinerUTM, list, 0);
        List<String> list2 = new ArrayList<>();
        list2.add("Comma");
        list2.add("Space");
        list2.add("Tab");
        LinearLayout View_DeLimited;
        // Delimiter indexes are 0 Comma, 1 Space, 2 Tab; the saved Delimited index is reused when
        // a grid choice was saved, and otherwise the spinner starts on Space.
        if (gridview != null)
            View_DeLimited = makeSpinner2("Delimited", spinerDelimited, list2, Integer.parseInt(delimitedview));
        else View_DeLimited = makeSpinner2("Delimited", spinerDelimited, list2, 1);
        // The column spinners start empty; FillSpinnerNamLatLong gives them items once a delimiter
        // is selected.
        ArrayList<String> list3 = new ArrayList<>();
        LinearLayout View_name = makeSpinner2("Name", spinerName, list3, 0);
        LinearLayout View_Lat = makeSpinner2("Lat", spinerLat, list3, 0);
        LinearLayout View_Long = makeSpinner2("Long", spinerLong, list3, 0);
        LinearLayout View_X = makeSpinner2("East (X)", spinerEast, list3, 0);
        LinearLayout View_Y = makeSpinner2("North (Y)", spinerNorth, list3, 0);
        layout.addView(View_utm);
        layout.addView(View_DeLimited);
        layout.addView(View_name);
        layout.addView(View_Lat);
        layout.addView(View_Long);
        layout.addView(View_X);
        layout.addView(View_Y);
//add file content preview
        TextView fileText = new TextView(this);
        fileText.setHeight(200);
        // The preview text is also the data imported, because the Import button reads it back from
        // fileText.
        fileText.setText(fileContent);
        fileText.setVerticalScrollBarEnabled(true);
        fileText.setMovementMethod(new ScrollingMovementMethod());
        layout.addView(fileText);

        // Each grid change is saved and decides which column rows show: Lat and Long for WGS84,
        // East and North for any UTM zone.
        spinerUTM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
//save next using
                putStringtoKey("Grid", String.valueOf(position));
                if (spinerUTM.getSelectedItem().toString().matches("WGS84")) {
                    View_Lat.setVisibility(View.VISIBLE);
                    View_Long.setVisibility(View.VISIBLE);
                    View_X.setVisibility(View.GONE);
                    View_Y.setVisibility(View.GONE);
                } else {
                    View_Lat.setVisibility(View.GONE);
                    View_Long.setVisibility(View.GONE);
                    View_X.setVisibility(View.VISIBLE);
                    View_Y.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Each delimiter change is saved and rebuilds the column spinners from the first line
        // split on that delimiter. A Spinner also reports its first selection once shown, so this
        // fills them when the dialog opens.
        spinerDelimited.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
//save next using
                putStringtoKey("Delimited", String.valueOf(position));
                // Only the first line sets the number of columns offered, so fields that later
                // rows have beyond that count cannot be chosen.
                String firstline = fileText.getText().toString().split("\n")[0];
                if (spinerDelimited.getSelectedItem().toString().matches("Comma")) {
                    FillSpinnerNamLatLong(firstline, ",", spinerName, spinerLat, spinerLong, spinerEast, spinerNorth);
                } else if (spinerDelimited.getSelectedItem().toString().matches("Space")) {
                    FillSpinnerNamLatLong(firstline, " ", spinerName, spinerLat, spinerLong, spinerEast, spinerNorth);
                } else if (spinerDelimited.getSelectedItem().toString().matches("Tab")) {
                    FillSpinnerNamLatLong(firstline, "\t", spinerName, spinerLat, spinerLong, spinerEast, spinerNorth);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        builder.setView(layout);
        builder.setCancelable(false);
        // importFileToDatabase reads the spinners' items as they stand when Import is pressed.
        builder.setPositiveButton("Import", (dialog, id) -> {
            importFileToDatabase(fileText.getText().toString(), spinerUTM, spinerDelimited, spinerName, spinerLat, spinerLong, spinerEast, spinerNorth);
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> {
        });
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * Returns a wrapper holding a horizontal row above a grey separator; the title and spinner
     * each have weight 5, so they split the width evenly. Callers hide the whole wrapper to hide a
     * row.
     */
    public LinearLayout makeSpinner2(String title, Spinner sp, List<String> list, int viewPosition) {
        TextView tv;
        tv = new TextView(this);
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout View = new LinearLayout(this);
        View.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
        //        Spinner names
        tv.setText(title);
        tv.setTextSize(20);
        tv.setPadding(50, 5, 0, 0);
        tv.setLayoutParams(params2);
        tv.setSingleLine();
        // Items show at 22 sp in the closed spinner, and drop-down entries are centred.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(22);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER);
                return view;
            }
        };
        sp.setAdapter(spinnerAdapter);
        View.addView(tv);
        View.addView(sp);
        sp.setSelection(viewPosition);
        sp.setLayoutParams(params);
        sp.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
// add separator
        TextView separator = makeSeparator(this);
        mLinearLayout.addView(View);
        mLinearLayout.addView(separator);
        return mLinearLayout;
    }

    /**
     * Writes to this activity's private preferences, the same store showImportWayPointTable and
     * FillSpinnerNamLatLong read; apply saves in the background.
     */
    public void putStringtoKey(String keyName, String value) {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyName, value);
        editor.apply();
    }

    /**
     * Offers one choice per field of the first line, labelled from 1: "name,lat,long" split on ","
     * gives 3 fields and the items "1", "2", "3". An empty field between two delimiters counts as
     * well, so "a  b" split on a space gives 3.
     */
    private void FillSpinnerNamLatLong(String text, String Delimiter, Spinner spinerName, Spinner spinerLat, Spinner spinerLong, Spinner spinerEast, Spinner spinerNorth) {
        int NumOfColum = text.split(Delimiter).length;
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= NumOfColum; i++) {
            {
                list.add(String.valueOf(i));
            }
        }
        // A single adapter serves all five spinners, since they choose from the same column list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(22);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER);
                return view;
            }
        };
        spinerName.setAdapter(spinnerAdapter);
        spinerLat.setAdapter(spinnerAdapter);
        spinerLong.setAdapter(spinnerAdapter);
        spinerEast.setAdapter(spinnerAdapter);
        spinerNorth.setAdapter(spinnerAdapter);

        //load setting saved
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        String colName = prefs.getString("ColName", null);
        String colLat = prefs.getString("ColLat", null);
        String colLong = prefs.getString("ColLon", null);
        String colEast = prefs.getString("ColX", null);
        String colNorth = prefs.getString("ColY", null);

        // The try skips stored values that fail to parse; a column this file lacks is skipped too,
        // as a spinner laid out past its last item would crash.
        if (colName != null) {
            try {
                // Saved values are zero-based column indexes, equal to spinner positions; for
                // example, a saved "2" selects item "3" when the line has at least 3 fields.
                if (Integer.parseInt(colName) < NumOfColum) spinerName.setSelection(Integer.parseInt(colName));
            } catch (Exception ignored) {
            }
        }
        if (colLat != null) {
            try {
                if (Integer.parseInt(colLat) < NumOfColum) spinerLat.setSelection(Integer.parseInt(colLat));
            } catch (Exception ignored) {
            }
        }
        if (colLong != null) {
            try {
                if (Integer.parseInt(colLong) < NumOfColum) spinerLong.setSelection(Integer.parseInt(colLong));
            } catch (Exception ignored) {
            }
        }
        if (colEast != null) {
            try {
                if (Integer.parseInt(colEast) < NumOfColum) spinerEast.setSelection(Integer.parseInt(colEast));
            } catch (Exception ignored) {
            }
        }
        if (colNorth != null) {
            try {
                if (Integer.parseInt(colNorth) < NumOfColum) spinerNorth.setSelection(Integer.parseInt(colNorth));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turns each row with at least three fields into one stored point, taking the name and
     * coordinates from the chosen columns. A row whose name differs from the row before starts a
     * new line under a unique name; rows with the same name add points to that line. A toast
     * reports how many lines were started, and the list reloads when any were.
     */
    private void importFileToDatabase(String text, Spinner spinerUTM, Spinner spinerDelimited, Spinner spinerName,
                                      Spinner spinerLat, Spinner spinerLong, Spinner spinerEast, Spinner spinerNorth) {
        int IMP_STATUS = 0;

        String[] textSplit = text.split("\n");
        String delimited;
        // matches compares against the whole item text; any other item falls back to a comma.
        if (spinerDelimited.getSelectedItem().toString().matches("Comma")) {
            delimited = ",";
        } else if (spinerDelimited.getSelectedItem().toString().matches("Space")) {
            delimited = " ";
        } else if (spinerDelimited.getSelectedItem().toString().matches("Tab")) {
            delimited = "\t";
        } else delimited = ",";
        // Item labels start at 1, so subtracting 1 gives the array index: item "2" reads
        // CSVString[1].
        int colName = Integer.parseInt(spinerName.getSelectedItem().toString()) - 1;
        int colLat = Integer.parseInt(spinerLat.getSelectedItem().toString()) - 1;
        int colLong = Integer.parseInt(spinerLong.getSelectedItem().toString()) - 1;
        int colEast = Integer.parseInt(spinerEast.getSelectedItem().toString()) - 1;
        int colNorth = Integer.parseInt(spinerNorth.getSelectedItem().toString()) - 1;

        // The saved indexes let FillSpinnerNamLatLong reselect these columns next time; only the
        // coordinate columns of the chosen system are saved.
        putStringtoKey("ColName", (String.valueOf(colName)));

        if (spinerUTM.getSelectedItem().toString().matches("WGS84")) {
            LatLng coord;
            String last_waypointName = "", nameStatus = "", polyName = "";
            putStringtoKey("ColLat", (String.valueOf(colLat)));
            putStringtoKey("ColLon", (String.valueOf(colLong)));
            for (String s : textSplit) {
                String[] CSVString = s.split(delimited);
                // Rows with fewer than three fields, such as blank lines, are skipped whole.
                if (CSVString.length >= 3) {//[Name,Lat,Long]
                    ContentValues values = new ContentValues();
                    // Rows are grouped by the raw name in the file, so the names A, A, B, A give
                    // three lines: A, B and a second A, which is checked again for a free name.
                    if (!(CSVString[colName].equals(last_waypointName))) {
                        //New line
                        polyName = CSVString[colName];
                        db_Line = new DatabaseHelper_Line(this);
                        // Starting from x = 1, "(1)", "(2)", ... are tried until checkLineName
                        // stops returning "Da co"; x ends one past the last suffix tried, so x-1
                        // is the free one. If "Road" and "Road(1)" are taken, "Road(2)" is used;
                        // if "Road" is free, x stays 1 and the plain name is kept.
                        nameStatus = db_Line.checkLineName(CSVString[colName]);
                        int x = 1;
                        while (nameStatus.matches("Da co")){
                            nameStatus = db_Line.checkLineName(CSVString[colName] + "("+x+")");
                            x++;
                        }
                        if (x>1){
                            polyName = CSVString[colName] + "("+(x-1)+")";
                        }
                        values.put(KEY_NewLine, "1");
                        // IMP_STATUS counts lines started, whether or not this row's point is then
                        // stored.
                        IMP_STATUS += 1;
                    } else {
                        values.put(KEY_NewLine, "0");
                    }
                    // As in the UTM branch, a point that fails, such as a header line, is skipped.
                    try {
                        coord = new LatLng(Geocal.parseDegree(CSVString[colLat]), Geocal.parseDegree(CSVString[colLong]));

                        // The point carries the line's unique name, not the raw column text, and
                        // every imported point is stored as ON.
                        values.put(KEY_NAME, polyName);
                        values.put(KEY_LAT, String.valueOf(coord.latitude));
                        values.put(KEY_LONG, String.valueOf(coord.longitude));
                        values.put(KEY_DATE, getDataTime());
                        values.put(KEY_ONOFF, "ON");

                        db_Line.addNewPoint(values);
                    } catch (Exception ignored) {
                    }
                    // The raw name is remembered, so later rows with the same raw text join
                    // polyName even when that line was renamed.
                    last_waypointName = CSVString[colName];
                }
            }
        } else {//UTM
            LatLng coord;
            String last_waypointName = "", polyName = "", nameStatus = "";
            putStringtoKey("ColX", (String.valueOf(colEast)));
            putStringtoKey("ColY", (String.valueOf(colNorth)));
            for (String s : textSplit) {
                String[] CSVString = s.split(delimited);
                if (CSVString.length >= 3) {

                    ContentValues values = new ContentValues();
                    if (!(CSVString[colName].equals(last_waypointName))) {
                        //New line
                        polyName = CSVString[colName];
                        db_Line = new DatabaseHelper_Line(this);
                        nameStatus = db_Line.checkLineName(CSVString[colName]);
                        int x = 1;
                        while (nameStatus.matches("Da co")){
                            nameStatus = db_Line.checkLineName(CSVString[colName] + "("+x+")");
                            x++;
                        }
                        if (x>1){
                            polyName = CSVString[colName] + "("+(x-1)+")";
                        }
                        values.put(KEY_NewLine, "1");
                        IMP_STATUS += 1;

                    } else {
                        values.put(KEY_NewLine, "0");
                    }
                    try {
                        // Fields are trimmed, so " 500000" still parses; an empty easting or
                        // northing skips the point, but the line has already been counted.
                        String East = CSVString[colEast].trim();
                        String North = CSVString[colNorth].trim();
                        // Removing "UTM-" leaves the zone and hemisphere, e.g. "UTM-48N" gives
                        // "48N", the form ConvertUtmToLatLong_New reads.
                        String Grid = spinerUTM.getSelectedItem().toString().replace("UTM-", "");
// chuyen doi
                        if (East.length() >= 1 && North.length() >= 1 && Grid.length() >= 1) {
                            List<Double> data;
                            data = ConvertUtmToLatLong_New(Double.parseDouble(East), Double.parseDouble(North), Grid);
                            coord = new LatLng(data.get(0), data.get(1));
// add chay' dc
                            values.put(KEY_NAME, polyName);
                            values.put(KEY_LAT, String.valueOf(coord.latitude));
                            values.put(KEY_LONG, String.valueOf(coord.longitude));
                            values.put(KEY_DATE, getDataTime());
                            values.put(KEY_ONOFF, "ON");

                            db_Line.addNewPoint(values);
                        }
                    } catch (Exception ignored) {
                    }
                    last_waypointName = CSVString[colName];
                }
            }
        }
        // The message uses the singular for one line and the plural otherwise; when no line was
        // started, nothing is reloaded.
        if (IMP_STATUS > 0) {
            if (IMP_STATUS == 1)
                Toast.makeText(getApplicationContext(), "1 line imported", Toast.LENGTH_SHORT).show();
            else Toast.makeText(getApplicationContext(), IMP_STATUS + " lines imported", Toast.LENGTH_SHORT).show();
            refreshRecycleView(false, true);
        } else {
            Toast.makeText(getApplicationContext(), "0 line imported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A 5 px grey bar spanning the width, placed under each dialog row.
     */
    private TextView makeSeparator(Context c) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);

        TextView empty = new TextView(c);
        empty.setLayoutParams(params);
        empty.setBackgroundColor(Color.GRAY);
        return empty;
    }

    /**
     * The timestamp stored with each point follows the pattern year-month-day hour:minute:second
     * on a 24-hour clock, formatted with the device's default locale.
     */
    public String getDataTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Grid is a zone number followed by N or S, e.g. "48N". The central meridian is zone*6 - 183
     * degrees: zone 48 gives 105, zone 1 gives -177 and zone 60 gives 177. Southern zones use a
     * false northing of 10,000,000 m, as in standard UTM. The result is a two-item list, latitude
     * then longitude.
     */
    public List<Double> ConvertUtmToLatLong_New(double East, double North, String Grid) {
        List<Double> CoordsLatLong = new ArrayList<>();
        double South;
        if (Grid.contains("S")) {
            South = 10000000;
        } else South = 0;
        double neutralMeridian = Double.parseDouble(Grid.replace("N", "").replace("S", "")) * 6 - 183;
        Waypoint utmCoordinate = new Waypoint();
        utmCoordinate.setX(East);
        utmCoordinate.setY(North);

        // WGS84 ellipsoid, UTM false easting and scale factor
        Waypoint latlong;
        // Arguments in order: semi-major axis 6378137 m, inverse flattening 298.257223563, central
        // meridian, false easting 500000 m, false northing, then scale factor 0.9996.
        latlong = Geocal.Convert_UTM_to_LatLong(utmCoordinate,
                6378137.0,
                298.257223563,
                neutralMeridian,
                500000.0,
                South,
                0.9996);
        CoordsLatLong.add(latlong.getWpLat());
        CoordsLatLong.add(latlong.getWpLong());

        return CoordsLatLong;
    }

    /**
     * Asks once for the whole selectedList: a single selection names the line, and more than one
     * shows the count. Yes deletes each selected line by name and then reloads in select mode; No
     * also reloads, which clears the selection.
     */
    public void deleteSelectedItemOnRecyclerView() {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManagePolyline.this, ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_delete), "Delete");
        if (selectedList.size() == 1) {
            builder.setMessage("Do you want to delete this line? \n\n" + listLineName.get(selectedList.get(0)).getWpName());
        } else {
            builder.setMessage("Do you want to delete " + selectedList.size() + " lines?");
        }
        builder.setPositiveButton("Yes", (dialog, id) -> {
            for (int positiondelete : selectedList) {
                // The positions index listLineName, which is not rebuilt until after the loop, so
                // every position still points at its original record.
                db_Line.deleteLine(listLineName.get(positiondelete).getWpName());
            }
            refreshRecycleView(true, false);
        });
        builder.setNegativeButton("No", (dialog, id) -> {
            refreshRecycleView(true, false);
        });
        builder.setCancelable(false);
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }


    /**
     * Runs at creation and again after each invalidateOptionsMenu, and keeps the Menu so other
     * methods can toggle items directly. Items are used by index: 0 delete, 1 search, 2 switch all
     * ON, 3 switch all OFF, 4 always hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        menu.getItem(0).setVisible(mState);//shown only while items are selected
        toolbarMenu = menu;
        toolbarMenu.getItem(3).setVisible(selectMode != 1);
        toolbarMenu.getItem(4).setVisible(false);
        // In normal mode only one of the two switch items shows, chosen by all_way_point_off from
        // the last refresh; when every listed line is OFF, Switch all ON is offered.
        if (selectMode == 0) {
            //show search bar
            toolbarMenu.getItem(1).setVisible(true);
            //show turn on/off
            if (all_way_point_off) {
                toolbarMenu.getItem(2).setVisible(true);    //show Switch all ON
                toolbarMenu.getItem(3).setVisible(false);   //hide Switch all OFF
            } else {
                toolbarMenu.getItem(2).setVisible(false);   //hide Switch all ON
                toolbarMenu.getItem(3).setVisible(true);    //show Switch all OFF
            }
        } else {
            //hide all options menu
            toolbarMenu.getItem(1).setVisible(false);    //hide Search button
            toolbarMenu.getItem(2).setVisible(false);    //hide Switch all ON
            toolbarMenu.getItem(3).setVisible(false);    //hide Switch all OFF
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen and starts the Map activity.
            case android.R.id.home:
                finish();
                startActivity(new Intent(ManagePolyline.this, Map.class));
                return true;
            case R.id.Search:
                searchWpInRecyclerView();
                break;
            case R.id.deleteWp:
                deleteSelectedItemOnRecyclerView();
                break;
            case R.id.turn_off:
                turnWayPointOff();
                break;
            case R.id.turn_on:
                turnWayPointOn();
                break;
        }
        // Items handled above also reach the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title with a SearchView; each change of text refilters the list at once, and
     * closing the search restores the Polyline Manager title. It uses toolbarMenu, so
     * onCreateOptionsMenu must have run first.
     */
    private void searchWpInRecyclerView() {
        toolbarMenu.getItem(1).setVisible(false);    //hide Search button
        ActionBar actionBar = getSupportActionBar();
        SearchView searchView = new SearchView(this);
        actionBar.setCustomView(searchView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        searchView.setQuery("", true);
        searchView.setFocusable(true);
        // setIconified(false) opens the field expanded, and requestFocusFromTouch puts the focus
        // in it.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering always rebuilds the list in normal mode with visibility boxes;
                // returning false leaves the SearchView's default handling in place.
                searchString = newText;
                refreshRecycleView(false, true);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        // Hides the search field, shows the Search item again and puts back a title view like the
        // one set in onCreate.
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            toolbarMenu.getItem(1).setVisible(true);    //show Search button
            actionBar.setDisplayHomeAsUpEnabled(true);
            TextView titleTextView = new TextView(this);
            titleTextView.setText("Polyline Manager");
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setTextSize(18);
            actionBar.setCustomView(titleTextView);
            return false;
        });
    }

    /**
     * In select mode, keeps the clear button and the delete menu item in step with selectedList,
     * then calls invalidateOptionsMenu so onCreateOptionsMenu reads the new mState. In normal mode
     * it only hides Select all.
     */
    public void onOffMenu() {
// hide or show the selection buttons and menu
        if (selectMode == 1) {
            if (selectedList.size() > 0) { //show delete icon
                mState = true;
                btnClearSelected.setVisibility(View.VISIBLE);
            } else {
                mState = false;//hide delete icon
                btnClearSelected.setVisibility(View.GONE);
            }
            invalidateOptionsMenu();
        } else btnSelectAll.setVisibility(View.GONE);
    }

    /**
     * Sets every record in listLineName to ON. That is the filtered list, so with a search active
     * only matching lines change. The menu items are swapped at once, and the reload recomputes
     * all_way_point_off.
     */
    private void turnWayPointOn() {
        toolbarMenu.getItem(2).setVisible(false);   //hide Switch all ON
        toolbarMenu.getItem(3).setVisible(true);    //show Switch all OFF

        for (Waypoint wp : listLineName) {
            db_Line.updateStatus(wp.getWpId(), "ON");
        }
        refreshRecycleView(false, true);
    }

    /**
     * The OFF counterpart of turnWayPointOn: only the filtered lines are set OFF, and the reload
     * recomputes all_way_point_off.
     */
    private void turnWayPointOff() {
        toolbarMenu.getItem(2).setVisible(true);    //show Switch all ON
        toolbarMenu.getItem(3).setVisible(false);   //hide Switch all OFF

        for (Waypoint wp : listLineName) {
            db_Line.updateStatus(wp.getWpId(), "OFF");
        }
        refreshRecycleView(false, true);
    }
}

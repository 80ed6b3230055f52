/*
 * Lists the stored waypoints and lets the user search them, switch each ON or OFF, select several
 * for deletion, swipe a row left to delete or right to edit, add a point in WGS84 or UTM, and
 * import points from a delimited text file. Each change goes through the DatabaseHelper and ends
 * in refreshRecycleView. That method reloads every point, applies the search text and rebuilds the
 * row entries and listWp in one order, so an adapter position indexes both. selectMode,
 * selectedList and mState share the select-mode state among the touch handlers, buttons and
 * options menu. The static index and top keep the scroll position across rebuilds.
 */
package com.dalredor.utmconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ManageWayPoints extends AppCompatActivity {
     private static final int FILE_SELECT_CODE = 101;
     Button btnClearSelected;
     Button btnSelectAll;
     RecyclerView recyclerView;
     /**
      * Row entries handed to the adapter, rebuilt by every refresh in the same order as listWp;
      * the normal-mode click handler also updates an entry's show flag in place so a rebound row
      * keeps it.
      */
     List<RecyclerEntity> list;
     RecyclerAdapterWP adapter;
     /**
      * After a refresh this holds only the waypoints whose name matched the search, so
      * listWp.get(position) is the point behind adapter row position; turnWayPointOn/Off, deletion
      * and editing all read it by position.
      */
     ArrayList<Waypoint> listWp = new ArrayList<>();
     DatabaseHelper db;
     RelativeLayout main;
     /**
      * Adapter positions ticked in select mode, as Integer values; it is replaced by an empty list
      * on every refresh, long press, Clear and Select All, so it never holds positions from an
      * older list.
      */
     ArrayList<Integer> selectedList;
     TabLayout tabLayer;
     Menu toolbarMenu;
     /**
      * 0 is the normal mode, where a tap toggles ON/OFF; 1 is select mode, where a tap ticks a
      * row. A long press flips between them, and Back leaves mode 1.
      */
     public int selectMode = 0;
     /**
      * Decides whether menu item 0 is shown when onCreateOptionsMenu runs; onOffMenu sets it true
      * only while selectedList is non-empty.
      */
     private boolean mState = false;

     LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);// reset every time calling refreshRecycleView()
     /**
      * Static, so the values outlive one activity instance in the process; -1 means no position
      * has been captured yet and refreshRecycleView then skips the scroll.
      */
     public static int index = -1;//scroller position
     public static int top = -1;//scroller position
     boolean all_way_point_off = true;// control onOff button
     String searchString = "";// search parameter, default = ""
     public String actualfilepath = "";// not use
     public String selectedFile;//not use
     private static final int request_code_file = 0x01;
     private static final int PICK_TEXT_FILE = 222;

     /**
      * Adds a banner under the content in mainLayout and resizes the main RelativeLayout to make
      * room for it.
      */
     private void initStartAppBannerAds() {
          LinearLayout mainLayout = findViewById(R.id.mainLayout);
          final RelativeLayout relativeLayout = findViewById(R.id.main);

          Banner banner = new Banner(this, new BannerListener() {
               @Override
               public void onReceiveAd(View view) {
                    // Height 0 with weight 1 lets the list take only the space the banner leaves
                    // in the vertical LinearLayout.
                    relativeLayout.setLayoutParams(

                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                                    1.0f));
               }

               @Override
               public void onFailedToReceiveAd(View view) {
                    // Without an ad the list goes back to filling the whole parent.
                    relativeLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
               }

               @Override
               public void onImpression(View view) {

               }

               @Override
               public void onClick(View view) {
                    relativeLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

               }
          });
          mainLayout.addView(banner,
                  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
     }

     /**
      * The ad SDK is set up and its splash turned off before super.onCreate; the title is a plain
      * white TextView because the display options show only the custom view.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          StartAppSDK.init (this, "YOUR_STARTAPP_APP_ID", false);
          StartAppAd.disableSplash();
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_manage_way_points);
          ActionBar actionBar = getSupportActionBar();
          TextView textViewTitle = new TextView(ManageWayPoints.this);
          textViewTitle.setText("WayPoint Manager");
          textViewTitle.setTextColor(Color.WHITE);
          textViewTitle.setTextSize(18);
          actionBar.setCustomView(textViewTitle);
          actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
          actionBar.setDisplayHomeAsUpEnabled(true);
          // init needs the views from setContentView and does the first list load, so it has to
          // run after the layout is set.
          init();
          initStartAppBannerAds();
     }

     @Override
     public void onBackPressed() {
          // In select mode Back only leaves select mode: it clears mState, rebuilds the menu and
          // reloads the list with the normal-mode flags; otherwise the activity handles Back as
          // usual.
          if (selectMode == 1) {
               mState = false;
               selectMode = 0;
               ManageWayPoints.this.invalidateOptionsMenu();
               refreshRecycleView(false, true);
          } else {
               super.onBackPressed();
          }
     }

     /**
      * selecmode goes to adapter.setVisibleMode and checkmode to setVisibleMode2; callers pass
      * (true, false) while selectMode is 1 and (false, true) while it is 0. Each call rebuilds the
      * adapter and layout manager from a fresh database read.
      */
     private void refreshRecycleView(boolean selecmode, boolean checkmode) {
          list = new ArrayList<>();
          all_way_point_off = true;
          ArrayList<Waypoint> _mDataSource2 = new ArrayList<>();
          // A new helper is made on each refresh and stored in db; the other methods use this one
          // until the next refresh replaces it.
          db = new DatabaseHelper(ManageWayPoints.this);
          // If the read throws, only a log line is written and the loop below filters the listWp
          // left from before.
          try {
               listWp = db.getAllWaypoint();// get current waypoint list, after update, delete or add
          } catch (Exception ex) {
               Log.d("database error. ", ex.toString());
          }
          for (Waypoint w : listWp) {
               // The match is a case-sensitive substring test, and the empty default matches every
               // name; for example a search of "Camp" keeps "Camp A" and "Old Camp" but drops
               // "camp b".
               if (w.getWpName().contains(searchString)) {
                    RecyclerEntity item = new RecyclerEntity();
                    item.setTitle(w.getWpName());
                    String onoff = w.getOnoff();
                    // A point with no on/off value is shown as off, the same as "OFF".
                    if (onoff != null) {
                         if (onoff.equals("ON")) {
                              // This flag is set again at the top of every refresh and cleared
                              // here, so it is false while any listed waypoint is ON.
                              // onCreateOptionsMenu uses it to pick which on/off item to show.
                              all_way_point_off = false;
                              item.setShow(true);
                         } else {
                              item.setShow(false);
                         }
                    } else {
                         item.setShow(false);
                    }

                    list.add(item);
                    _mDataSource2.add(w);
               }
          }
          // keep only the waypoints matching the search, in the same order as the list
          listWp = _mDataSource2;

          //recycle view
          adapter = new RecyclerAdapterWP(list);
          // The layout manager is replaced along with the adapter;
          // scrollToPositionWithOffset(index, top) then places, for example, row 12 with its top
          // edge 40 px above the padding when index is 12 and top is -40.
          mLayoutManager = new LinearLayoutManager(this);
          if (index != -1) {
               mLayoutManager.scrollToPositionWithOffset(index, top);
          }
          recyclerView.setHasFixedSize(true);
          recyclerView.setLayoutManager(mLayoutManager);
          adapter.setVisibleMode(selecmode);
          adapter.setVisibleMode2(checkmode);
          recyclerView.setAdapter(adapter);
          // Selection positions belong to the list just replaced, so they are dropped, and the
          // Clear button is hidden to match.
          selectedList = new ArrayList<>();
          btnClearSelected.setVisibility(View.GONE);
          if (selectedList != null) {
               // With the fresh empty selection, onOffMenu hides the menu's item 0 in select mode,
               // or the Select All button in normal mode.
               onOffMenu();
          }
     }

     /**
      * Brings the buttons and menu in line with selectedList and must be called after it changes.
      * In select mode invalidateOptionsMenu makes onCreateOptionsMenu run again with the new
      * mState; in normal mode only Select All is hidden.
      */
     public void onOffMenu() {
          if (selectMode == 1) {
               if (selectedList.size() > 0) {
                    mState = true;
                    btnClearSelected.setVisibility(View.VISIBLE);
               } else {
                    mState = false;
                    btnClearSelected.setVisibility(View.GONE);
               }
               ManageWayPoints.this.invalidateOptionsMenu();
          } else {
               btnSelectAll.setVisibility(View.GONE);
          }
     }

     /**
      * Writes ON for every listed point that is OFF or has no value. Only points in listWp are
      * touched, so with a search active only the matching points change. It then closes the helper
      * and reloads, which recomputes all_way_point_off.
      */
     private void turnWayPointOn() {
          // toolbarMenu is the menu kept by onCreateOptionsMenu; items 2 and 3 are the pair it
          // chooses between by all_way_point_off, swapped here before the reload rebuilds it.
          toolbarMenu.getItem(2).setVisible(false);
          toolbarMenu.getItem(3).setVisible(true);
          for (Waypoint w : listWp) {
               String onoff = w.getOnoff();
               if (onoff != null) {
                    if (onoff.equals("OFF")) {
                         // A new Waypoint carrying the name, latitude and longitude is written
                         // under the old id, so the row keeps its identity and position.
                         Waypoint w_new = new Waypoint();
                         w_new.setWpName(w.getWpName());
                         w_new.setWpLat(w.getWpLat());
                         w_new.setWpLong(w.getWpLong());
                         w_new.setOnoff("ON");
                         db.updateWaypoint(w_new, w.getWpId());
                    }
               } else {
                    Waypoint w_new = new Waypoint();
                    w_new.setWpName(w.getWpName());
                    w_new.setWpLat(w.getWpLat());
                    w_new.setWpLong(w.getWpLong());
                    w_new.setOnoff("ON");
                    db.updateWaypoint(w_new, w.getWpId());
               }
          }
          db.closeDB();
          refreshRecycleView(false, true);
     }

     /**
      * Only points stored as "ON" are rewritten; points with no value already show as off and are
      * left as they are.
      */
     private void turnWayPointOff() {
          toolbarMenu.getItem(2).setVisible(true);
          toolbarMenu.getItem(3).setVisible(false);
          for (Waypoint w : listWp) {
               String onoff = w.getOnoff();
               if (onoff != null) {
                    if (onoff.equals("ON")) {
                         Waypoint w_new = new Waypoint();
                         w_new.setWpName(w.getWpName());
                         w_new.setWpLat(w.getWpLat());
                         w_new.setWpLong(w.getWpLong());
                         w_new.setOnoff("OFF");
                         db.updateWaypoint(w_new, w.getWpId());
                    }
               }
          }
          db.closeDB();
          refreshRecycleView(false, true);
     }

     /**
      * Wires the pull-to-refresh, the tabs, the two selection buttons, row taps and long presses,
      * and swipe handling, and does the first load.
      */
     private void init() {
          final SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);
          // Pull-to-refresh opens the search view, then clears the search text and reloads with
          // the flags of the current mode, so the full list comes back.
          swipeLayout.setOnRefreshListener(() -> {
               searchWpInRecyclerView();
               searchString = "";
               if (selectMode == 0) {
                    refreshRecycleView(false, true);
               } else {
                    refreshRecycleView(true, false);
               }

               swipeLayout.setRefreshing(false);
          });

          // Keeps the screen on while this layout is shown.
          swipeLayout.setKeepScreenOn(true);

          tabLayer = findViewById(R.id.tabLayer_logfile);
          tabLayer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
               @Override
               public void onTabSelected(TabLayout.Tab tab) {
                    // Positions 1 to 3 start the polyline, tree and log file screens; position 0
                    // is this list and starts nothing. Request code 0 is ignored by
                    // onActivityResult.
                    int pos = tab.getPosition();
                    try {
                         if (pos == 1) {
                              Intent intent = new Intent(ManageWayPoints.this, ManagePolyline.class);
                              startActivityForResult(intent, 0);
                         } else if (pos == 2) {
                              Intent intent = new Intent(ManageWayPoints.this, TreeView.class);
                              startActivityForResult(intent, 0);
                         } else if (pos == 3) {
                              Intent intent = new Intent(getApplicationContext(), ManageLogFile.class);
                              startActivityForResult(intent, 0);
                         }
                    } catch (Exception ignored) {

                    }

                    // A counter kept under "switchToMap" grows by one on each tab selection; an
                    // interstitial ad is shown when it reaches a multiple of five, for example on
                    // the change from 4 to 5 or from 9 to 10.
                    String totalSwitch = MainActivity.getKeyString("switchToMap", getApplicationContext());
                    int spinerSwitchToMapCount = 0;
                    if (totalSwitch != null) {
                         spinerSwitchToMapCount = Integer.parseInt(totalSwitch);
                    }
                    spinerSwitchToMapCount = spinerSwitchToMapCount + 1;
                    MyDialog.putStringtoKey2("switchToMap",
                            String.valueOf(spinerSwitchToMapCount), getApplicationContext());

                    if (spinerSwitchToMapCount % 5 == 0 && spinerSwitchToMapCount > 0) {
                         StartAppAd.showAd(getApplicationContext());
                    }
               }

               @Override
               public void onTabUnselected(TabLayout.Tab tab) {

               }

               @Override
               public void onTabReselected(TabLayout.Tab tab) {

               }
          });

          main = findViewById(R.id.main);

          recyclerView = findViewById(R.id.recyclerview_kml);
          btnSelectAll = findViewById(R.id.btnSelectAll);
          btnClearSelected = findViewById(R.id.btnClearSelected);
          // Clear and Select All act on the selection only; neither writes to the database.
          btnClearSelected.setOnClickListener(v -> ClearSelected());

          btnSelectAll.setOnClickListener(v -> SelectAll());

          // The first load has to follow the findViewById calls, because refreshRecycleView uses
          // recyclerView and btnClearSelected.
          refreshRecycleView(false, true);
          // Marks the tab for this screen; requireNonNull throws if the layout has no tab at
          // position 0.
          Objects.requireNonNull(tabLayer.getTabAt(0)).select();
          recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
               TextView title;
               CheckBox checkBox2;
               CheckBox checkBox;
               RelativeLayout background111;

               @Override
               public void onItemClick(View view, int position) {
                    // The scroll position is captured before anything changes so the next refresh
                    // can restore it; top is the first child's offset from the padding, or 0 when
                    // no child is laid out.
                    index = mLayoutManager.findFirstVisibleItemPosition();
                    View startView = recyclerView.getChildAt(0);
                    top = (startView == null ? 0 : (startView.getTop() - recyclerView.getPaddingTop()));
                    title = view.findViewById(R.id.title);
                    background111 = view.findViewById(R.id.foreground);
                    checkBox = view.findViewById(R.id.checkman);
                    checkBox2 = view.findViewById(R.id.visibility);
                    if (selectMode == 0) {
                         try {
                              // Normal mode: tapping a row toggles its visibility box and writes
                              // ON or OFF for that waypoint at once, in the database, in listWp and
                              // in the row's entry, which a rebind after scrolling reads. Errors are
                              // swallowed, and the box keeps its new state.
                              checkBox2.setChecked(!checkBox2.isChecked());
                              Waypoint w_new = new Waypoint();
                              w_new.setWpName(listWp.get(position).getWpName());
                              w_new.setWpLat(listWp.get(position).getWpLat());
                              w_new.setWpLong(listWp.get(position).getWpLong());

                              if (checkBox2.isChecked()) {
                                   w_new.setOnoff("ON");
                              } else {
                                   w_new.setOnoff("OFF");
                              }
                              db.updateWaypoint(w_new, listWp.get(position).getWpId());
                              listWp.get(position).setOnoff(w_new.getOnoff());
                              list.get(position).setShow(checkBox2.isChecked());
                              db.closeDB();
                         } catch (Exception ex) {

                         }
                    } else {
                         // Select mode: a ticked row is unticked, turns white and leaves
                         // selectedList; an unticked row is ticked, turns green and is added.
                         if (checkBox.isChecked()) {
                              background111.setBackgroundColor(Color.WHITE);
                              checkBox.setChecked(false);
                              if (selectedList.contains(position)) {
                                   // The Integer cast picks remove(Object), which removes by
                                   // value; with selectedList [5, 2], tapping row 2 leaves [5],
                                   // whereas remove(int) would try index 2 and throw.
                                   selectedList.remove((Integer) position);
                              }
                         } else {
                              background111.setBackgroundColor(Color.GREEN);
                              checkBox.setChecked(true);
                              selectedList.add(position);
                         }
                         // Shows or hides the Clear button and menu item 0 for the new selection
                         // size.
                         onOffMenu();
                    }
               }

               // A long press switches between the two modes and always starts with an empty
               // selection; the reload passes the flags of the new mode.
               @Override
               public void onLongItemClick(View view, int position) {
                    selectedList = new ArrayList<>();
                    checkBox = view.findViewById(R.id.checkman);
                    RelativeLayout background = view.findViewById(R.id.foreground);
                    index = mLayoutManager.findFirstVisibleItemPosition();
                    View startView = recyclerView.getChildAt(0);
                    top = (startView == null ? 0 : (startView.getTop() - recyclerView.getPaddingTop()));
                    if (selectMode == 0) {
                         selectMode = 1;
                         btnSelectAll.setVisibility(View.VISIBLE);
                         background.setBackgroundColor(Color.GREEN);
                         ManageWayPoints.this.refreshRecycleView(true, false);
                    } else {
                         selectMode = 0;
                         // Leaving select mode hides item 0 and Select All before the reload.
                         mState = false;
                         btnSelectAll.setVisibility(View.GONE);
                         ManageWayPoints.this.invalidateOptionsMenu();
                         background.setBackgroundColor(Color.WHITE);

                         ManageWayPoints.this.refreshRecycleView(false, true);
                    }
               }
          }));

          // No drag directions and swipes both ways: left asks to delete, right opens the edit
          // dialog.
          ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
               // One icon and one blue background are reused, resized each time a row is drawn.
               private final Drawable deleteIcon = ContextCompat.getDrawable(ManageWayPoints.this.getApplicationContext(), android.R.drawable.ic_menu_delete);
               private final ColorDrawable background = new ColorDrawable(Color.BLUE);

               @Override
               public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Rows cannot be reordered.
                    return false;
               }

               @Override
               public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The swiped row leaves the screen, and each dialog opened below ends in a
                    // refresh on both buttons, which brings the row back or removes it.
                    int position_swipped = viewHolder.getAdapterPosition();
                    index = mLayoutManager.findFirstVisibleItemPosition();
                    View startView = recyclerView.getChildAt(0);
                    top = (startView == null ? 0 : (startView.getTop() - recyclerView.getPaddingTop()));
                    // In select mode with ticked rows, a left swipe on any row asks to delete the
                    // whole selection, not just the swiped row.
                    if (direction == ItemTouchHelper.LEFT) {// right to left
                         if (selectMode == 1) {
                              if (selectedList.size() > 0) {
                                   ManageWayPoints.this.deleteSelectedItemOnRecyclerView();
                              } else {
                                   final String namePoint = listWp.get(position_swipped).getWpName();
                                   AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, deleteIcon, "Delete");
                                   builder.setMessage("Do you want to delete this point? \n\n" + namePoint);

                                   builder.setPositiveButton("Yes", (dialog, which) -> {
                                        // listWp is not reloaded while the dialog is open, so the
                                        // captured position still points at the swiped waypoint.
                                        db.deleteWaypoint(listWp.get(position_swipped).getWpId());
                                        refreshRecycleView(true, false);
                                   });

                                   builder.setNegativeButton("No", (dialog, which) -> {
                                        refreshRecycleView(true, false);
                                   });

                                   // Not cancelable, so only Yes or No can close it, and both
                                   // refresh.
                                   builder.setCancelable(false);
                                   MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                              }
                         } else {
                              // Normal mode: the swiped point alone is offered for deletion, and
                              // the reload keeps the normal-mode flags.
                              final String namePoint = listWp.get(position_swipped).getWpName();
                              AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, deleteIcon, "Delete");
                              builder.setMessage("Do you want to delete this point? \n\n" + namePoint);

                              builder.setPositiveButton("Yes", (dialog, which) -> {
                                   db.deleteWaypoint(listWp.get(position_swipped).getWpId());
                                   refreshRecycleView(false, true);
                              });

                              builder.setNegativeButton("No", (dialog, which) -> {
                                   refreshRecycleView(false, true);
                              });

                              builder.setCancelable(false);
                              MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                         }
                    } else if (direction == ItemTouchHelper.RIGHT) {//left to right
                         // Right swipe opens the edit dialog filled with the point's degrees to 8
                         // decimals and its UTM east and north to 3 decimals.
                         String _id = listWp.get(position_swipped).getWpId();
                         String namePoint = listWp.get(position_swipped).getWpName();
                         double latitude = listWp.get(position_swipped).getWpLat();
                         double longtitude = listWp.get(position_swipped).getWpLong();
                         // Default spinner position if the zone cannot be computed; in
                         // makeSpinner's list position 94 is "48N".
                         int zoneIndex = 94;
                         try {
                              zoneIndex = calculateUTMZone_inSpinner(latitude, longtitude);
                              // ConvertLatLongToUTM returns null for out-of-range input; utm.get
                              // then throws and the catch opens the dialog with empty east and
                              // north.
                              List utm = ConvertLatLongToUTM(latitude, longtitude);
                              // Locale.ENGLISH keeps '.' as the decimal mark, which
                              // Double.parseDouble needs when the edited text is saved.
                              String lat = String.format(Locale.ENGLISH, "%.8f", latitude);
                              String lon = String.format(Locale.ENGLISH, "%.8f", longtitude);
                              String east = String.format(Locale.ENGLISH, "%.3f", utm.get(0));
                              String north = String.format(Locale.ENGLISH, "%.3f", utm.get(1));
                              ShowTableUpdateWaypoint(_id, namePoint, lat, lon, zoneIndex, east, north);
                         } catch (Exception ex) {
                              // zoneIndex keeps the computed position if that step succeeded, or
                              // 94 if it threw.
                              String lat = String.format(Locale.ENGLISH, "%.8f", latitude);
                              String lon = String.format(Locale.ENGLISH, "%.8f", longtitude);
                              String east = "";
                              String north = "";
                              ShowTableUpdateWaypoint(_id, namePoint, lat, lon, zoneIndex, east, north);
                         }
                    }
               }

               // Paints a blue strip that grows with dX and a delete icon behind the swiped row.
               // In select mode with ticked rows, it paints the same strip and icon behind every
               // ticked row on screen.
               @Override
               public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                    if (selectMode == 1) {
                         if (selectedList.size() > 0) {
                              for (int selectIndex : selectedList) {
                                   // A ticked adapter position becomes a child index by
                                   // subtracting the first visible position; for example, with row
                                   // 10 first on screen, position 12 is child 2. This also
                                   // overwrites the static scroll index.
                                   index = mLayoutManager.findFirstVisibleItemPosition();
                                   if ((selectIndex - index) >= 0 && ((selectIndex - index) <= recyclerView.getChildCount())) {

                                        try {
                                             RecyclerView.ViewHolder viewHolder_selected = recyclerView.getChildViewHolder(recyclerView.getChildAt(selectIndex - index));
                                             super.onChildDraw(c, recyclerView, viewHolder_selected, dX, dY, actionState, isCurrentlyActive);
                                             View itemView = viewHolder_selected.itemView;
                                             // Half the spare height centres the icon vertically
                                             // and is also used as its inset from the row edge;
                                             // for a 120 px row and a 48 px icon that is 36 px.
                                             int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                             int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                             int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                                             // A right swipe has positive dX; the strip runs from
                                             // the left edge to left + dX, and the icon sits
                                             // inside the left edge.
                                             if (dX > 0) { // Swiping to the right
                                                  int iconLeft = itemView.getLeft() + iconMarginVertical;
                                                  int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                                                  deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                                  background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                                             } else if (dX < 0) { // Swiping to the left
                                                  int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                                                  int iconRight = itemView.getRight() - iconMarginVertical;
                                                  deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                                  background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                                             } else { // view is unSwiped
                                                  // At rest the strip gets empty bounds, while the
                                                  // icon keeps the bounds from the previous frame.
                                                  background.setBounds(0, 0, 0, 0);
                                             }
                                             // The background is drawn first so the icon appears
                                             // on top of it.
                                             background.draw(c);
                                             deleteIcon.draw(c);
                                        } catch (Exception ex) {
                                             Log.d("Swipe Error: ", ex.toString());
                                        }
                                   }
                              }
                         } else {
                              // With nothing ticked only the swiped row is painted, with the same
                              // geometry as below.
                              super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                              View itemView = viewHolder.itemView;
                              int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                              int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                              int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                              if (dX > 0) { // Swiping to the right
                                   int iconLeft = itemView.getLeft() + iconMarginVertical;
                                   int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                                   deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                   background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                              } else if (dX < 0) { // Swiping to the left
                                   int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                                   int iconRight = itemView.getRight() - iconMarginVertical;
                                   deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                   background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                              } else { // view is unSwiped
                                   background.setBounds(0, 0, 0, 0);
                              }
                              background.draw(c);
                              deleteIcon.draw(c);
                         }
                    } else {
                         // Normal mode: the same geometry is used for the swiped row only.
                         super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                         View itemView = viewHolder.itemView;
                         int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                         int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                         int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                         if (dX > 0) { // Swiping to the right
                              int iconLeft = itemView.getLeft() + iconMarginVertical;
                              int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                              deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                              background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                         } else if (dX < 0) { // Swiping to the left
                              int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                              int iconRight = itemView.getRight() - iconMarginVertical;
                              deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                              background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                         } else { // view is unSwiped
                              background.setBounds(0, 0, 0, 0);
                         }
                         background.draw(c);
                         deleteIcon.draw(c);
                    }

               }
          };

          ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
          itemTouchHelper.attachToRecyclerView(recyclerView);
     }

     /**
      * Clears the selection but stays in select mode. The scroll position is kept, checkMode is
      * set false on the current adapter, and the adapter is attached again so every row binds
      * unticked.
      */
     private void ClearSelected() {
          index = mLayoutManager.findFirstVisibleItemPosition();
          View startView = recyclerView.getChildAt(0);
          top = (startView == null ? 0 : (startView.getTop() - recyclerView.getPaddingTop()));
          mLayoutManager = new LinearLayoutManager(this);
          if (index != -1) {
               mLayoutManager.scrollToPositionWithOffset(index, top);
          }
          recyclerView.setHasFixedSize(true);
          recyclerView.setLayoutManager(mLayoutManager);
          adapter.setCheckMode(false);
          // The selection is emptied before onOffMenu so the menu and Clear button see an empty
          // list.
          selectedList = new ArrayList<>();

          mState = false;
          btnClearSelected.setVisibility(View.GONE);
          onOffMenu();
          adapter.setVisibleMode(true);
          recyclerView.setAdapter(adapter);
     }

     /**
      * Ticks every row of the current, possibly filtered, list. With three listed points
      * selectedList becomes [0, 1, 2]; checkMode true plus re-attaching the adapter makes each row
      * bind ticked.
      */
     private void SelectAll() {
          index = mLayoutManager.findFirstVisibleItemPosition();
          View startView = recyclerView.getChildAt(0);
          top = (startView == null ? 0 : (startView.getTop() - recyclerView.getPaddingTop()));
          mLayoutManager = new LinearLayoutManager(this);
          if (index != -1) {
               mLayoutManager.scrollToPositionWithOffset(index, top);
          }
          recyclerView.setHasFixedSize(true);
          recyclerView.setLayoutManager(mLayoutManager);

          selectedList = new ArrayList<>();
          adapter.setCheckMode(true);
          for (int i = 0; i < listWp.size(); i++) {
               selectedList.add(i);
          }
          // onOffMenu sets mState again from the list size, so with no listed points item 0 stays
          // hidden.
          mState = true;
          onOffMenu();
          adapter.setVisibleMode(true);
          recyclerView.setAdapter(adapter);
     }

     /**
      * The View argument is not used; the call only starts the document picker.
      */
     public void importFile(View view) {
          openTextFile();
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Only the file picker's result is handled; results from the tab activities (request
          // code 0) fall through. A read failure shows its error in a toast instead of the dialog.
          if (requestCode == PICK_TEXT_FILE && resultCode == Activity.RESULT_OK) {
               if (data != null) {
                    // The picked document is read in full and shown in the import dialog.
                    Uri uri = data.getData();
                    String text = "";
                    try {
                         text = readTextFromUri(uri);
                         showImportWayPointTable(text);
                    } catch (IOException e) {
                         Toast.makeText(ManageWayPoints.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
               }

          }
     }

     /**
      * The system picker is asked for any openable document of any type; the choice comes back to
      * onActivityResult under PICK_TEXT_FILE.
      */
     public void openTextFile() {
          Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          intent.addCategory(Intent.CATEGORY_OPENABLE);
          intent.setType("*/*");

          startActivityForResult(intent, PICK_TEXT_FILE);
     }

     /**
      * Reads the whole document line by line with the default charset and rejoins the lines with
      * "\n". Any line ending becomes "\n" and a final newline is always added, so "a\r\nb" comes
      * back as "a\nb\n". Both streams are closed by try-with-resources.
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

     /**
      * Asks before deleting every ticked row. One row is named; otherwise the count is shown, and
      * an empty selection reads "delete 0 points" with nothing for Yes to delete.
      */
     public void deleteSelectedItemOnRecyclerView() {
          AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_delete), "Delete");

          if (selectedList.size() == 1) {
               builder.setMessage("Do you want to delete this point? \n\n" + listWp.get(selectedList.get(0)).getWpName());
          } else {
               String question = "Do you want to delete " + selectedList.size() + " points?";
               builder.setMessage(question);
          }

          builder.setPositiveButton("Yes", (dialog, which) -> {
               // Each ticked position is mapped through listWp to a database id; the list is not
               // reloaded until all are deleted, so the positions stay valid. The loop variable is
               // local and leaves the static index unchanged.
               for (int index : selectedList) {
                    db.deleteWaypoint(listWp.get(index).getWpId());
               }
               // Both answers reload in select mode, which also empties the selection.
               refreshRecycleView(true, false);
          });

          builder.setNegativeButton("No", (dialog, which) -> {
               refreshRecycleView(true, false);
          });

          builder.setCancelable(false);
          MyDialog.MyDialog_setDialogTextColorAndShow(builder);
     }

     /**
      * A full-width, 5 px gray line placed under each setting row.
      */
     private TextView makeSeparator(Context context) {
          LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
          TextView separator = new TextView(context);
          separator.setLayoutParams(mParam);
          separator.setBackgroundColor(Color.GRAY);
          return separator;
     }

     /**
      * Builds the import dialog: a grid system spinner, a delimiter spinner, five column spinners,
      * and a scrolling preview of the file text. The column spinners start empty and are filled
      * from the first line when the delimiter spinner reports a selection. Import passes the
      * preview text and all spinners to importFileToDatabase.
      */
     public void showImportWayPointTable(String text) {
          AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.setting), "Settings");
          LinearLayout innerLayout = new LinearLayout(ManageWayPoints.this);
          innerLayout.setOrientation(LinearLayout.VERTICAL);
          Spinner spinnerZone = new Spinner(ManageWayPoints.this);
          Spinner spinnerDeMiter = new Spinner(ManageWayPoints.this);
          Spinner spinnerName = new Spinner(ManageWayPoints.this);
          Spinner spinnerLat = new Spinner(ManageWayPoints.this);
          Spinner spinnerLong = new Spinner(ManageWayPoints.this);
          Spinner spinnerX = new Spinner(ManageWayPoints.this);
          Spinner spinnerY = new Spinner(ManageWayPoints.this);
          List<String> list = new ArrayList<>();
          list.add("WGS84");
          // Position 0 is WGS84, then for each zone i position 2i-1 is "UTM-iN" and 2i is
          // "UTM-iS"; for example "UTM-48N" is at 95. The saved "Grid" value is this position.
          for (int i = 1; i <= 60; i++) {
               list.add("UTM-" + i + "N");
               list.add("UTM-" + i + "S");
          }

          // getPreferences(Context.MODE_PRIVATE) is this activity's private preference file,
          // shared with putStringtoKey and FillSpinnerNamLatLong.
          SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
          String keyGrid = settings.getString("Grid", null);
          String keyDeMiter = settings.getString("Delimited", null);
          LinearLayout formGrid;
          LinearLayout formDeMiter;
          LinearLayout formName;
          LinearLayout formLat;
          LinearLayout formLong;
          LinearLayout formX;
          LinearLayout formY;
          if (keyGrid != null) {
               formGrid = makeSpinner2("Grid System", spinnerZone, list, Integer.parseInt(keyGrid));
          } else {
               formGrid = makeSpinner2("Grid System", spinnerZone, list, 0);
          }
          List<String> listDeMiter = new ArrayList<>();
          listDeMiter.add("Comma");
          listDeMiter.add("Space");
          listDeMiter.add("Tab");
          if (keyDeMiter != null) {
               formDeMiter = makeSpinner2("Delimited", spinnerDeMiter, listDeMiter, Integer.parseInt(keyDeMiter));
          } else {
               // Without a saved choice the delimiter starts at position 1, Space.
               formDeMiter = makeSpinner2("Delimited", spinnerDeMiter, listDeMiter, 1);
          }

          List<String> list2 = new ArrayList<>();
          // All five start on the same empty list until FillSpinnerNamLatLong gives them columns.
          formName = makeSpinner2("Name", spinnerName, list2, 0);
          formLat = makeSpinner2("Lat", spinnerLat, list2, 0);
          formLong = makeSpinner2("Long", spinnerLong, list2, 0);
          formX = makeSpinner2("East (X)", spinnerX, list2, 0);
          formY = makeSpinner2("North (Y)", spinnerY, list2, 0);
          innerLayout.addView(formGrid);
          innerLayout.addView(formDeMiter);
          innerLayout.addView(formName);
          innerLayout.addView(formLat);
          innerLayout.addView(formLong);
          innerLayout.addView(formX);
          innerLayout.addView(formY);
          // The preview is also the data source: Import reads tv's text, and the delimiter
          // listener counts columns from its first line.
          final TextView tv = new TextView(this);
          tv.setHeight(200);
          tv.setText(text);
          tv.setVerticalScrollBarEnabled(true);
          tv.setMovementMethod(new ScrollingMovementMethod());
          innerLayout.addView(tv);

          // A Spinner reports its starting selection once laid out, so this also sets which
          // coordinate fields show when the dialog opens.
          spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    putStringtoKey("Grid", String.valueOf(position));// save current selected
                    // matches with a plain word is a whole-string test, the same as equals here.
                    if (spinnerZone.getSelectedItem().toString().matches("WGS84")) {
                         formLat.setVisibility(View.VISIBLE);
                         formLong.setVisibility(View.VISIBLE);
                         formX.setVisibility(View.GONE);
                         formY.setVisibility(View.GONE);
                    } else {
                         formLat.setVisibility(View.GONE);
                         formLong.setVisibility(View.GONE);
                         formX.setVisibility(View.VISIBLE);
                         formY.setVisibility(View.VISIBLE);
                    }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
          });

          // Saves the choice, then counts the fields of the first line with the chosen separator
          // to offer one column number per field; "Name,Lat,Long" gives 1 to 3 with Comma but a
          // single column with Space.
          spinnerDeMiter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    putStringtoKey("Delimited", String.valueOf(position));
                    String firstRows = tv.getText().toString();
                    String[] rows = firstRows.split("\n");
                    String str = rows[0];
                    if (spinnerDeMiter.getSelectedItem().toString().matches("Comma")) {
                         FillSpinnerNamLatLong(str, ",", spinnerName, spinnerLat, spinnerLong, spinnerX, spinnerY);
                    } else if (spinnerDeMiter.getSelectedItem().toString().matches("Space")) {
                         FillSpinnerNamLatLong(str, " ", spinnerName, spinnerLat, spinnerLong, spinnerX, spinnerY);
                    } else if (spinnerDeMiter.getSelectedItem().toString().matches("Tab")) {
                         FillSpinnerNamLatLong(str, "\t", spinnerName, spinnerLat, spinnerLong, spinnerX, spinnerY);
                    }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
          });

          builder.setView(innerLayout);
          builder.setCancelable(false);
          builder.setPositiveButton("Import", (dialog, which) -> importFileToDatabase(tv.getText().toString(), spinnerZone, spinnerDeMiter, spinnerName, spinnerLat, spinnerLong, spinnerX, spinnerY));
          // Cancel closes without writing anything, so no reload is needed.
          builder.setNegativeButton("Cancel", (dialog, which) -> {
          });
          MyDialog.MyDialog_setDialogTextColorAndShow(builder);
     }

     /**
      * Writes to this activity's private preferences; apply saves in the background and returns at
      * once.
      */
     public void putStringtoKey(String key, String value) {
          SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putString(key, value);
          editor.apply();
     }

     /**
      * Splits the text into lines and each line by the chosen delimiter, then turns the selected
      * fields into waypoints. Lines with fewer than three fields, or that fail to parse or
      * convert, are skipped silently. It reports the count and reloads only if something was
      * added.
      */
     private void importFileToDatabase(String text, Spinner ZoneSpinner, Spinner DeMiterSpinner, Spinner spinnerName, Spinner spinnerLat, Spinner spinnerLong, Spinner spinnerX, Spinner spinnerY) {
          String[] rows = text.split("\n");
          String str = DeMiterSpinner.getSelectedItem().toString();
          // Comma is kept unless the spinner says Space or Tab.
          String delimiter = ",";
          int size = rows.length;
          if (!str.matches("Comma")) {
               if (DeMiterSpinner.getSelectedItem().toString().matches("Space")) {
                    delimiter = " ";
               } else if (DeMiterSpinner.getSelectedItem().toString().matches("Tab")) {
                    delimiter = "\t";
               }
          }
          // Spinner items are 1-based labels, so label "2" becomes index 1 and reads words[1].
          int selectedColName = Integer.parseInt(spinnerName.getSelectedItem().toString()) - 1;
          int selectedColLat = Integer.parseInt(spinnerLat.getSelectedItem().toString()) - 1;
          int selectedColLong = Integer.parseInt(spinnerLong.getSelectedItem().toString()) - 1;
          int selectedColX = Integer.parseInt(spinnerX.getSelectedItem().toString()) - 1;
          int selectedColY = Integer.parseInt(spinnerY.getSelectedItem().toString()) - 1;

          //save current setting
          putStringtoKey("ColName", String.valueOf(selectedColName));

          int countWP = 0;
          if (ZoneSpinner.getSelectedItem().toString().matches("WGS84")) {
               //save current setting
               putStringtoKey("ColLat", String.valueOf(selectedColLat));
               putStringtoKey("ColLon", String.valueOf(selectedColLong));

               for (int i = 0; i < size; i++) {
                    // split takes a regex, but ",", " " and "\t" match literally; two spaces in a
                    // row make an empty field, so "A  1 2" splits to ["A", "", "1", "2"], and
                    // trailing empty fields are dropped.
                    String[] words = rows[i].split(delimiter);
                    if (words.length >= 3) {
                         // As in the UTM branch, a row that fails, such as a header line or a
                         // row without the chosen columns, is skipped.
                         try {
                              Waypoint w = new Waypoint();
                              w.setWpName(words[selectedColName]);
                              // Both coordinates are converted from text by Geocal.parseDegree; a
                              // throw skips this line.
                              w.setWpLat(Geocal.parseDegree(words[selectedColLat]));
                              w.setWpLong(Geocal.parseDegree(words[selectedColLong]));
                              // Imported points get no on/off value, so they show as off.
                              db.createWaypoint(w);
                              countWP++;
                         } catch (Exception ex) {

                         }
                    }
               }
          } else {
               //save current setting
               putStringtoKey("ColX", String.valueOf(selectedColX));
               putStringtoKey("ColY", String.valueOf(selectedColY));

               for (int i = 0; i < size; i++) {
                    String[] words = rows[i].split(delimiter);
                    if (words.length >= 3) {
                         try {
                              String x = words[selectedColX].trim();
                              String y = words[selectedColY].trim();
                              String z = ZoneSpinner.getSelectedItem().toString();
                              // "UTM-48N" becomes "48N", the zone label form
                              // ConvertUtmToLatLong_New reads.
                              z = z.replace("UTM-", "");
                              // Empty east or north fields skip the line without an exception.
                              if (x.length() >= 1 && y.length() >= 1 && z.length() >= 1) {
                                   List<Double> latLong = ConvertUtmToLatLong_New(Double.parseDouble(x), Double.parseDouble(y), z);
                                   Waypoint w = new Waypoint();
                                   w.setWpName(words[selectedColName]);
                                   w.setWpLat(latLong.get(0));
                                   w.setWpLong(latLong.get(1));
                                   db.createWaypoint(w);
                                   countWP++;
                              }
                         } catch (Exception ex) {

                         }
                    }
               }
          }

          // The toast uses the singular for one point; the list reloads only when at least one
          // point was stored.
          if (countWP > 0) {
               if (countWP == 1) {
                    Toast.makeText(ManageWayPoints.this, 1 + " point imported", Toast.LENGTH_SHORT).show();
               } else {
                    Toast.makeText(ManageWayPoints.this, countWP + " points imported", Toast.LENGTH_SHORT).show();
               }
               refreshRecycleView(false, true);
          } else {
               Toast.makeText(ManageWayPoints.this, 0 + " point imported", Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Makes one spinner entry per field of the given row, labelled "1".."n", and the same adapter
      * backs all five column spinners. Saved column choices are restored as positions when this
      * file has that column, as a spinner laid out past its last item would crash.
      */
     private void FillSpinnerNamLatLong(String firstRows, String delimited, Spinner spinnerName, Spinner spinnerLat, Spinner spinnerLong, Spinner spinnerX, Spinner spinnerY) {
          // The regex delimiter splits the first line; each field adds one label, so three fields
          // give "1", "2", "3".
          String[] words = firstRows.split(delimited);
          int position = 1;
          List<String> column = new ArrayList<>();
          for (String word : words) {
               column.add(String.valueOf(position++));
          }
          // The closed spinner shows 22-size text and the drop-down list centres each label.
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, column) {
               public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextSize(22);
                    return v;
               }

               public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
               }
          };

          // All five spinners share this adapter and the same column labels.
          spinnerName.setAdapter(adapter);
          spinnerLat.setAdapter(adapter);
          spinnerLong.setAdapter(adapter);
          spinnerX.setAdapter(adapter);
          spinnerY.setAdapter(adapter);

          SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
          String keyColName = settings.getString("ColName", null);
          String keyColLat = settings.getString("ColLat", null);
          String keyColLong = settings.getString("ColLon", null);
          String keyColX = settings.getString("ColX", null);
          String keyColY = settings.getString("ColY", null);
          // Saved values are 0-based indexes as importFileToDatabase writes them, which equal
          // spinner positions because label n sits at position n-1.
          if (keyColName != null && Integer.parseInt(keyColName) < column.size()) {// load saved setting
               spinnerName.setSelection(Integer.parseInt(keyColName));
          }
          if (keyColLat != null && Integer.parseInt(keyColLat) < column.size()) {// load saved setting
               spinnerLat.setSelection(Integer.parseInt(keyColLat));
          }
          if (keyColLong != null && Integer.parseInt(keyColLong) < column.size()) {// load saved setting
               spinnerLong.setSelection(Integer.parseInt(keyColLong));
          }
          if (keyColX != null && Integer.parseInt(keyColX) < column.size()) {// load saved setting
               spinnerX.setSelection(Integer.parseInt(keyColX));
          }
          if (keyColY != null && Integer.parseInt(keyColY) < column.size()) {// load saved setting
               spinnerY.setSelection(Integer.parseInt(keyColY));
          }
     }

     /**
      * Maps a point to its position in makeSpinner's zone list. The zone is ceil((longitude + 180)
      * / 6), and latitude 0 or above picks the N entry at 2·zone−2, otherwise the S entry at
      * 2·zone−1. For 13.7, 100.5 the zone is ceil(46.75) = 47, giving position 92 ("47N"). For -6,
      * 106.8 the zone is 48, giving 95 ("48S"). A longitude on a boundary such as 102 gives
      * exactly 47 and stays in the western zone.
      */
     public int calculateUTMZone_inSpinner(double latitudeDegrees, double longitudeDegrees) {
          int longitudeZone = (int) Math.ceil((longitudeDegrees + 180) / 6.0);
          int spinnerIndex = 0;
          if (latitudeDegrees >= 0) {
               spinnerIndex = longitudeZone * 2 - 2;
          } else {
               spinnerIndex = longitudeZone * 2 - 1;
          }
          return spinnerIndex;
     }

     /**
      * Central meridian of the zone holding the longitude: zone·6 − 183, so longitude 100.5 falls
      * in zone 47 with meridian 99.
      */
     public int calculateUTMZoneCM(double longitudeDegrees) {
          int centralMeridian = (int) Math.ceil((longitudeDegrees + 180) / 6.0);
          centralMeridian = centralMeridian * 6 - 183;
          return centralMeridian;
     }

     /**
      * Projects WGS84 degrees to UTM easting and northing in metres with a transverse Mercator
      * series, in the zone picked from longitude alone. Out-of-range input shows a toast and
      * returns null rather than a list.
      */
     public List<Double> ConvertLatLongToUTM(double latitudeDegrees, double longitudeDegrees) {
          List<Double> result = new ArrayList<>();
          if (latitudeDegrees < -90.0 || latitudeDegrees > 90.0) {
               Toast.makeText(this, "Check Input Latitude", Toast.LENGTH_SHORT).show();
               return null;
          } else if (longitudeDegrees < -180.0 || longitudeDegrees > 180.0) {
               Toast.makeText(this, "Check Input Longitude", Toast.LENGTH_SHORT).show();
               return null;
          } else {
               // Southern points get the 10,000,000 m false northing; latitude 0 counts as north.
               double offset = !(latitudeDegrees >= 0.0) ? 1.0E7 : 0.0;
               double latitude = latitudeDegrees * Math.PI / 180;

               // WGS84 Constants
               double a = 6378137;
               // e is the eccentricity, the square root of e², and eSq squares it back; e1sq below
               // is the second eccentricity squared.
               double e = Math.sqrt(0.00669437999014133);  // e^2 = 1-(b/a)^2
               double eSq = e * e;

               // UTM Coordinate System Constants
               double k0 = 0.9996;

               // Calculate intermediate terms needed for calculations
               double e1sq = eSq / (1 - eSq);
               // n is the radius of curvature in the prime vertical at this latitude.
               double n = a / Math.sqrt(1 - eSq * Math.sin(latitude) * Math.sin(latitude));
               // t is tan² of the latitude, built from sin and cos; c is e1sq·cos² of the
               // latitude.
               double t = Math.pow(Math.sin(latitude) / Math.cos(latitude), 2);
               double c = Math.cos(latitude) * e1sq * Math.cos(latitude);
               // A is the longitude's distance from the zone's central meridian, in radians, times
               // cos of the latitude; for longitude 100.5 in zone 47 that is 1.5°.
               double A = (longitudeDegrees - calculateUTMZoneCM(longitudeDegrees)) * Math.PI / 180 * Math.cos(latitude);

               // Calculate M
               double M = ((1 - Math.pow(e, 2) / 4 - Math.pow(e, 4) * 3 / 64 - Math.pow(e, 6) * 5 / 256) * latitude
                       - (Math.pow(e, 2) * 3 / 8 + Math.pow(e, 4) * 3 / 32 + Math.pow(e, 6) * 45 / 1024) * Math.sin(latitude * 2)
                       - Math.pow(e, 6) * 35 / 3072 * Math.sin(latitude * 6)
                       + (Math.pow(e, 4) * 15 / 256 + Math.pow(e, 6) * 45 / 1024) * Math.sin(latitude * 4)) * a;

               // Calculate UTM Values
               double tSq = t * t;
               // Easting is scaled by k0 and shifted by the 500,000 m false easting, so a point on
               // the central meridian (A = 0) has easting exactly 500000.
               double xutm = n * k0 * (A + (1 - t + c) * Math.pow(A, 3) / 6 + (5 - 18 * t - e1sq * 58 + tSq + 72 * c) * Math.pow(A, 5) / 120) + 500000;
               // Northing is k0 times the meridian arc M plus the series in A, plus the southern
               // offset; on the equator at the central meridian both M and the series are 0, so
               // the northing is 0.
               double yutm = (M + n * Math.tan(latitude) * (A * A / 2 + (5 - t + 9 * c + c * 4 * c) * (Math.pow(A, 4) / 24) + (61 - t * 58 + tSq + c * 600 - e1sq * 330) * (Math.pow(A, 6) / 720))) * k0 + offset;

               // Easting is first and northing second; the swipe handler reads them in that order.
               result.add(xutm);
               result.add(yutm);
               return result;
          }
     }

     /**
      * Items are addressed by position in R.menu.add, so reordering that resource changes what
      * each index controls. The menu is kept in toolbarMenu for turnWayPointOn/Off and the search.
      * In normal mode item 1 shows, with item 2 when every listed point is off and item 3
      * otherwise; select mode hides items 1 to 3. Item 0 always follows mState.
      */
     @Override
     public boolean onCreateOptionsMenu(Menu menu1) {
          getMenuInflater().inflate(R.menu.add, menu1);
          menu1.getItem(0).setVisible(mState);
          toolbarMenu = menu1;
          toolbarMenu.getItem(3).setVisible(selectMode != 1);
          if (selectMode == 0) {
               toolbarMenu.getItem(1).setVisible(true);
               if (all_way_point_off) {
                    toolbarMenu.getItem(2).setVisible(true);
                    toolbarMenu.getItem(3).setVisible(false);
               } else {
                    toolbarMenu.getItem(2).setVisible(false);
                    toolbarMenu.getItem(3).setVisible(true);
               }
          } else {
               toolbarMenu.getItem(1).setVisible(false);
               toolbarMenu.getItem(2).setVisible(false);
               toolbarMenu.getItem(3).setVisible(false);
          }
          return true;
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          int id = item.getItemId();
          switch (id) {
               case android.R.id.home:
                    // Up closes this screen and starts the Map activity directly.
                    finish();
                    Intent intent = new Intent(this, Map.class);
                    startActivity(intent);
                    return true;
               case R.id.add://add new
                    String latitude = "";
                    String longitude = "";
                    String east = "";
                    String north = "";
                    addNewWaypoint(latitude, longitude, east, north);
                    break;
               case R.id.Search://search
                    searchWpInRecyclerView();
                    break;
               // Turning off or on acts on listWp, so with a search active only the matching
               // points change.
               case R.id.turn_off: {
                    turnWayPointOff();
                    break;
               }
               case R.id.turn_on: {
                    turnWayPointOn();
                    break;
               }
               case R.id.deleteWp: {
                    deleteSelectedItemOnRecyclerView();
                    break;
               }
          }
          return super.onOptionsItemSelected(item);
     }

     /**
      * Replaces the title with a SearchView and hides menu item 1. Each change of the query stores
      * it in searchString and reloads with normal-mode flags, even in select mode. Closing
      * restores the title and the item but does not itself reset searchString.
      */
     private void searchWpInRecyclerView() {
          toolbarMenu.getItem(1).setVisible(false);
          ActionBar ab = getSupportActionBar();
          final SearchView searchView = new SearchView(ManageWayPoints.this);
          ab.setCustomView(searchView);
          ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
          // The query is cleared before the listener is attached, so it does not trigger a reload.
          searchView.setQuery("", true);
          searchView.setFocusable(true);
          searchView.setIconified(false);
          searchView.requestFocusFromTouch();
          //search text listener;
          searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
               @Override
               public boolean onQueryTextSubmit(String s) {
                    return false;
               }

               @Override
               public boolean onQueryTextChange(String s) {
                    searchString = s;
                    refreshRecycleView(false, true);
                    return false;
               }
          });
          //close searchView and restore the title
          searchView.setOnCloseListener(() -> {
               searchView.setVisibility(View.GONE);
               toolbarMenu.getItem(1).setVisible(true);
               ab.setDisplayHomeAsUpEnabled(true);// turn on back arrow;
               TextView textViewTitle = new TextView(ManageWayPoints.this);
               textViewTitle.setText("WayPoint Manager");
               textViewTitle.setTextColor(Color.WHITE);
               textViewTitle.setTextSize(18);
               ab.setCustomView(textViewTitle);
               return false;
          });
     }

     /**
      * Name must be non-blank, and latitude and longitude must hold a digit: the key listener
      * accepts a lone "-" or ".", on which parseDouble throws. The on/off state is not set.
      */
     private void addNewWaypointToDatabase(EditText edtName, EditText edtLat, EditText edtLong) {
          if (edtName.getText().toString().trim().length() > 0 &&
                  edtLat.getText().toString().trim().matches(".*\\d.*") &&
                  edtLong.getText().toString().trim().matches(".*\\d.*")) {
               Waypoint w = new Waypoint();

               w.setWpName(edtName.getText().toString().trim());
               w.setWpLat(Double.parseDouble(edtLat.getText().toString().trim()));
               w.setWpLong(Double.parseDouble(edtLong.getText().toString().trim()));
               // The helper is closed after the insert; the reload that follows creates a new one.
               db.createWaypoint(w);
               db.closeDB();
               refreshRecycleView(false, true);

          } else {
               Toast.makeText(ManageWayPoints.this, "Input Full required Info please", Toast.LENGTH_LONG).show();
          }
     }

     /**
      * One form row: the label and the edit text side by side with weights 9 and 4. The edit text
      * gets the given hint and starting value.
      */
     public LinearLayout makeLinearLayout(String sTitle, EditText editText, String hint, String value) {
          LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
          LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.0f);
          TextView tv = new TextView(ManageWayPoints.this);

          LinearLayout formName = new LinearLayout(ManageWayPoints.this);
          formName.setOrientation(LinearLayout.HORIZONTAL);
          tv.setText(sTitle);
          tv.setTextSize(20);
          tv.setPadding(10, 5, 0, 0);
          tv.setLayoutParams(tvParam);
          tv.setSingleLine();
          editText.setHint(hint);
          editText.setText(value);
          editText.setTextSize(20);
          editText.setLayoutParams(mParam);
          formName.addView(tv);
          formName.addView(editText);
          return formName;
     }

     //Horizontal layout
     public LinearLayout makeSpinner(String sTitle, Spinner spinner, int currentItem) {
          LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
          LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.0f);
          TextView tv = new TextView(ManageWayPoints.this);
          LinearLayout layout = new LinearLayout(ManageWayPoints.this);
          layout.setOrientation(LinearLayout.HORIZONTAL);
          tv.setText(sTitle);
          tv.setTextSize(20);
          tv.setPadding(10, 5, 0, 0);
          tv.setLayoutParams(tvParam);
          tv.setSingleLine();
          List<String> list = new ArrayList<>();
          for (int i = 1; i <= 60; i++) {
               list.add(i + "N");
               list.add(i + "S");
          }

          spinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list) {
               public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextSize(22);
                    return v;
               }

               public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
               }
          });
          layout.addView(tv);
          layout.addView(spinner);
          // The selection is set after the adapter, since a spinner without items has no position
          // to select.
          spinner.setSelection(currentItem);
          spinner.setLayoutParams(mParam);
          return layout;
     }

     /**
      * A vertical block: a label and spinner sharing the width equally, then a gray separator. It
      * is used for every setting in the import dialog.
      */
     public LinearLayout makeSpinner2(String sTitle, Spinner spinner, List<String> list, int currentItem) {
          LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
          LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
          TextView tv = new TextView(ManageWayPoints.this);
          LinearLayout layout = new LinearLayout(ManageWayPoints.this);
          layout.setOrientation(LinearLayout.VERTICAL);
          LinearLayout layoutH = new LinearLayout(ManageWayPoints.this);
          layoutH.setOrientation(LinearLayout.HORIZONTAL);
          tv.setText(sTitle);
          tv.setTextSize(20);
          tv.setPadding(50, 5, 0, 0);
          tv.setLayoutParams(tvParam);
          tv.setSingleLine();
          spinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list) {
               public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextSize(22);
                    return v;
               }

               public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER);
                    return v;
               }
          });
          layoutH.addView(tv);
          layoutH.addView(spinner);
          spinner.setSelection(currentItem);
          spinner.setLayoutParams(mParam);

          spinner.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
          TextView separator = makeSeparator(ManageWayPoints.this);
          layout.addView(layoutH);
          layout.addView(separator);
          return layout;
     }

     /**
      * Dialog for a new point with a WGS84 tab showing latitude and longitude and a UTM tab
      * showing zone, east and north. Edits on the UTM tab convert straight into the latitude and
      * longitude fields, and only name, latitude and longitude are saved.
      */
     public void addNewWaypoint(String asLat, String asLong, String asEast, String asNorth) {
          AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_waypoint), "New Point");
          LinearLayout mainLayout = new LinearLayout(ManageWayPoints.this);
          mainLayout.setOrientation(LinearLayout.VERTICAL);
          TabLayout mCoorTab = new TabLayout(ManageWayPoints.this);
          mCoorTab.setTabTextColors(getResources().getColor(R.color.common_google_signin_btn_text_light), Color.BLUE);
          mCoorTab.addTab(mCoorTab.newTab());
          mCoorTab.addTab(mCoorTab.newTab());
          TextView tab1 = (TextView) LayoutInflater.from(ManageWayPoints.this).inflate(R.layout.custom_tab, null);
          tab1.setText(R.string.wgs84);
          tab1.setTextSize(20);
          Objects.requireNonNull(mCoorTab.getTabAt(0)).setCustomView(tab1);

          TextView tab2 = (TextView) LayoutInflater.from(ManageWayPoints.this).inflate(R.layout.custom_tab, null);
          tab2.setText(R.string.utm);
          tab2.setTextSize(20);
          Objects.requireNonNull(mCoorTab.getTabAt(1)).setCustomView(tab2);
          EditText edtName = new EditText(ManageWayPoints.this);
          EditText edtLat = new EditText(ManageWayPoints.this);
          EditText edtLong = new EditText(ManageWayPoints.this);
          Spinner utmDrop = new Spinner(ManageWayPoints.this);
          EditText edtX = new EditText(ManageWayPoints.this);
          EditText edtY = new EditText(ManageWayPoints.this);
          // Signed, decimal digit input: digits, a leading minus and one decimal point.
          edtLat.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtLong.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtX.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtY.setKeyListener(DigitsKeyListener.getInstance(true, true));
          final LinearLayout mNameForm = makeLinearLayout("Name", edtName, "Input Name", "");
          final LinearLayout mLatForm = makeLinearLayout("Lat", edtLat, "", asLat);
          final LinearLayout mLongForm = makeLinearLayout("Long", edtLong, "", asLong);
          final LinearLayout mXForm = makeLinearLayout("East (m)", edtX, "", asEast);
          final LinearLayout mYForm = makeLinearLayout("North (m)", edtY, "", asNorth);
          // Zone spinner starts at position 94, "48N" in makeSpinner's list.
          final LinearLayout mUTMForm = makeSpinner("UTM Zone", utmDrop, 94);
          mainLayout.addView(mCoorTab);
          mainLayout.addView(mUTMForm);
          mainLayout.addView(mNameForm);
          mainLayout.addView(mLatForm);
          mainLayout.addView(mLongForm);
          mainLayout.addView(mXForm);
          mainLayout.addView(mYForm);

          // The dialog opens on the WGS84 fields.
          mUTMForm.setVisibility(View.GONE);
          mXForm.setVisibility(View.GONE);
          mYForm.setVisibility(View.GONE);

          builder.setView(mainLayout);
          builder.setCancelable(false);

          mCoorTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
               @Override
               public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                         mNameForm.setVisibility(View.VISIBLE);
                         mLatForm.setVisibility(View.VISIBLE);
                         mLongForm.setVisibility(View.VISIBLE);
                         mUTMForm.setVisibility(View.GONE);
                         mXForm.setVisibility(View.GONE);
                         mYForm.setVisibility(View.GONE);
                    } else {
                         mLatForm.setVisibility(View.GONE);
                         mLongForm.setVisibility(View.GONE);
                         mUTMForm.setVisibility(View.VISIBLE);
                         mXForm.setVisibility(View.VISIBLE);
                         mYForm.setVisibility(View.VISIBLE);
                    }
               }

               @Override
               public void onTabUnselected(TabLayout.Tab tab) {
               }

               @Override
               public void onTabReselected(TabLayout.Tab tab) {
               }
          });

          utmDrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                         // A new zone recomputes latitude and longitude from the current east and
                         // north.
                         realTimeUpdateUtmXY2LatLong(edtX, edtY, utmDrop, edtLat, edtLong);
                    } catch (Exception ex) {

                    }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
          });

          edtX.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
                    // Each edit of east or north recomputes the degrees; half-typed values fail to
                    // parse and leave the degree fields as they were.
                    realTimeUpdateUtmXY2LatLong(edtX, edtY, utmDrop, edtLat, edtLong);
               }
          });

          edtY.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
                    realTimeUpdateUtmXY2LatLong(edtX, edtY, utmDrop, edtLat, edtLong);
               }
          });

          // Add saves from the degree fields only; east and north matter only through what they
          // filled in there.
          builder.setPositiveButton("Add", (dialog, id) -> addNewWaypointToDatabase(edtName, edtLat, edtLong))
                  .setNegativeButton("Cancel", (dialog, id) -> {

                  });
          MyDialog.MyDialog_setDialogTextColorAndShow(builder);
     }

     //Pop up update waypoint details
     public void ShowTableUpdateWaypoint(String wpId, String name, String latitude, String longitude, int zoneIndex, String x, String y) {
          AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageWayPoints.this, ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_edit), "Edit Point");
          LinearLayout mainLayout = new LinearLayout(ManageWayPoints.this);
          mainLayout.setOrientation(LinearLayout.VERTICAL);
          TabLayout mCoorTab = new TabLayout(ManageWayPoints.this);
          mCoorTab.setTabTextColors(getResources().getColor(R.color.common_google_signin_btn_text_light), Color.BLUE);
          mCoorTab.addTab(mCoorTab.newTab());
          mCoorTab.addTab(mCoorTab.newTab());
          TextView tab1 = (TextView) LayoutInflater.from(ManageWayPoints.this).inflate(R.layout.custom_tab, null);
          tab1.setText(R.string.wgs84);
          tab1.setTextSize(20);
          Objects.requireNonNull(mCoorTab.getTabAt(0)).setCustomView(tab1);

          TextView tab2 = (TextView) LayoutInflater.from(ManageWayPoints.this).inflate(R.layout.custom_tab, null);
          tab2.setText(R.string.utm);
          tab2.setTextSize(20);
          Objects.requireNonNull(mCoorTab.getTabAt(1)).setCustomView(tab2);
          EditText edtName = new EditText(ManageWayPoints.this);
          EditText edtLat = new EditText(ManageWayPoints.this);
          EditText edtLong = new EditText(ManageWayPoints.this);
          Spinner utmZone = new Spinner(ManageWayPoints.this);
          EditText edtX = new EditText(ManageWayPoints.this);
          EditText edtY = new EditText(ManageWayPoints.this);
          edtLat.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtLong.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtX.setKeyListener(DigitsKeyListener.getInstance(true, true));
          edtY.setKeyListener(DigitsKeyListener.getInstance(true, true));

          // Field text is set here, before the watchers below are attached, so the starting east
          // and north do not trigger a conversion.
          final LinearLayout mNameForm = makeLinearLayout("Name", edtName, name, name);
          final LinearLayout mLatForm = makeLinearLayout("Lat", edtLat, "", latitude);
          final LinearLayout mLongForm = makeLinearLayout("Long", edtLong, "", longitude);
          final LinearLayout mXForm = makeLinearLayout("East (m)", edtX, "", x);
          final LinearLayout mYForm = makeLinearLayout("North (m)", edtY, "", y);
          // zoneIndex is a spinner position (see calculateUTMZone_inSpinner), not a zone number.
          final LinearLayout mUTMForm = makeSpinner("UTM Zone", utmZone, zoneIndex);
          mainLayout.addView(mCoorTab);
          mainLayout.addView(mUTMForm);
          mainLayout.addView(mNameForm);
          mainLayout.addView(mLatForm);
          mainLayout.addView(mLongForm);
          mainLayout.addView(mXForm);
          mainLayout.addView(mYForm);

          mUTMForm.setVisibility(View.GONE);
          mXForm.setVisibility(View.GONE);
          mYForm.setVisibility(View.GONE);

          builder.setView(mainLayout);
          builder.setCancelable(false);

          mCoorTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
               @Override
               public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                         mNameForm.setVisibility(View.VISIBLE);
                         mLatForm.setVisibility(View.VISIBLE);
                         mLongForm.setVisibility(View.VISIBLE);
                         mUTMForm.setVisibility(View.GONE);
                         mXForm.setVisibility(View.GONE);
                         mYForm.setVisibility(View.GONE);
                    } else {
                         mLatForm.setVisibility(View.GONE);
                         mLongForm.setVisibility(View.GONE);
                         mUTMForm.setVisibility(View.VISIBLE);
                         mXForm.setVisibility(View.VISIBLE);
                         mYForm.setVisibility(View.VISIBLE);
                    }
               }

               @Override
               public void onTabUnselected(TabLayout.Tab tab) {
               }

               @Override
               public void onTabReselected(TabLayout.Tab tab) {
               }
          });

          utmZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                         realTimeUpdateUtmXY2LatLong(edtX, edtY, utmZone, edtLat, edtLong);
                    } catch (Exception ex) {

                    }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
          });

          edtX.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
                    realTimeUpdateUtmXY2LatLong(edtX, edtY, utmZone, edtLat, edtLong);
               }
          });

          edtY.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
                    realTimeUpdateUtmXY2LatLong(edtX, edtY, utmZone, edtLat, edtLong);
               }
          });


          // Cancel refreshes, in the current mode, to bring back the row left swiped out; Update
          // writes, then refreshes.
          builder.setPositiveButton("Update", (dialog, id) -> updateWaypointToDatabase(wpId, edtName, edtLat, edtLong))
                  .setNegativeButton("Cancel", (dialog, id) -> refreshRecycleView(selectMode == 1, selectMode == 0));
          MyDialog.MyDialog_setDialogTextColorAndShow(builder);
     }

     /**
      * Same checks as addNewWaypointToDatabase; the point keeps its on/off value, and the list is
      * reloaded, in the current mode, to bring back the row left swiped out.
      */
     public void updateWaypointToDatabase(String wpId, EditText edtName, EditText edtLat, EditText edtLong) {
          if (edtName.getText().toString().trim().length() > 0 &&
                  edtLat.getText().toString().trim().matches(".*\\d.*") &&
                  edtLong.getText().toString().trim().matches(".*\\d.*")) {
               Waypoint w = new Waypoint();
               w.setWpName(edtName.getText().toString().trim());
               w.setWpLat(Double.parseDouble(edtLat.getText().toString().trim()));
               w.setWpLong(Double.parseDouble(edtLong.getText().toString().trim()));
               // The on/off value is copied from the listed point with the same id; a point
               // missing from listWp is written without one.
               for (Waypoint old : listWp) {
                    if (old.getWpId().equals(wpId)) w.setOnoff(old.getOnoff());
               }
               db.updateWaypoint(w, wpId);
               db.closeDB();
          } else {
               Toast.makeText(ManageWayPoints.this, "Input Full required Info please", Toast.LENGTH_LONG).show();
          }
          // The reload runs even when validation fails, so the swiped-out row comes back either
          // way.
          refreshRecycleView(selectMode == 1, selectMode == 0);
     }

     /**
      * Converts the east, north and zone label into degrees written with 10 decimals. Only east is
      * checked for emptiness; an empty or lone "-" north makes parseDouble throw, which is
      * swallowed and leaves the degree fields unchanged.
      */
     public void realTimeUpdateUtmXY2LatLong(EditText editText_x, EditText editText_y, Spinner mSpinerUtmZone, EditText edtLat, EditText edtLong) {
          try {
               String x = editText_x.getText().toString().trim();
               String y = editText_y.getText().toString().trim();
               String Z = mSpinerUtmZone.getSelectedItem().toString();
               if (x.length() >= 1 && Z.length() >= 1) {
                    List<Double> latLong = ConvertUtmToLatLong_New(Double.parseDouble(x), Double.parseDouble(y), Z);
                    edtLat.setText(String.format(Locale.ENGLISH, "%.10f", latLong.get(0)));
                    edtLong.setText(String.format(Locale.ENGLISH, "%.10f", latLong.get(1)));
               }
          } catch (Exception ex) {

          }
     }

     /**
      * Takes a zone label such as "48S" or "31N". An S means the 10,000,000 m false northing is
      * removed, and the number gives the central meridian, zone·6 − 183; "48S" gives offset
      * 10,000,000 and meridian 105. The WGS84 axis, inverse flattening, 500,000 m false easting
      * and 0.9996 scale go to Geocal, and the result is [latitude, longitude].
      */
     public List<Double> ConvertUtmToLatLong_New(double x, double y, String zone) {
          List<Double> result = new ArrayList<>();
          double offset;
          if (zone.contains("S"))
               offset = 10000000;
          else
               offset = 0;
          // Only the N or S letter is stripped, so a label still carrying "UTM-" fails to parse;
          // importFileToDatabase removes that prefix first.
          zone = zone.replace("N", "");
          zone = zone.replace("S", "");
          double utmZoneNumber = Double.parseDouble(zone);
          double longitudeCentralMeridian = utmZoneNumber * 6 - 183;
          Waypoint w = new Waypoint();
          w.setX(x);
          w.setY(y);
          w = Geocal.Convert_UTM_to_LatLong(w, 6378137, 298.257223563, longitudeCentralMeridian, 500000, offset, 0.9996);

          result.add(w.getWpLat());
          result.add(w.getWpLong());
          return result;
     }
}

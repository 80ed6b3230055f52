/*
 * Lists the app's private .txt log files in a RecyclerView and lets the user hide, show, delete,
 * view and export them. refreshRecycleView rebuilds the rows from the files directory after each
 * rename or delete, sorts them by name and empties the selection. A file whose name has an
 * underscore just before its last dot counts as hidden, and renameFile adds or removes that
 * underscore. A tap toggles hiding, a long press switches selectMode between normal browsing and
 * multi-select, a left swipe deletes and a right swipe opens the log viewer. The static index and
 * top fields carry the scroll position across each rebuild, and mState with selectMode decides
 * which toolbar items onCreateOptionsMenu shows.
 */
package com.dalredor.utmconverter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ManageLogFile extends AppCompatActivity {
    /**
     * Kept from onCreateOptionsMenu so turnFileOn and turnFileOff can change items 2 and 3
     * directly; it is null until the menu is first built.
     */
    Menu toolbarMenu;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    LinearLayoutManager mLayoutManager;
    RelativeLayout main;
    List<RecyclerEntity> list;
    /**
     * Positions into list of the rows picked in selection mode, stored as boxed Integers. It is
     * replaced by an empty list on every refresh, because a rebuilt and re-sorted list would make
     * old positions point at other files.
     */
    ArrayList<Integer> selectedList;
    Button btnSelectAll, btnClearSelected;
    /**
     * 0 means normal browsing, where a tap hides or shows a file; 1 means selection mode, where
     * taps add rows to or remove them from selectedList and the rows show check boxes.
     */
    public int selectMode = 0;
    String[] SavedFiles;
    /**
     * True while selection mode has at least one row picked; onCreateOptionsMenu reads it to show
     * items 0 and 1 and hide item 3.
     */
    private boolean mState = false;
    /**
     * Static, so the first visible position and its pixel offset (top) survive list rebuilds and
     * also new instances of this activity; -1 means no position has been saved yet, and no scroll
     * is restored.
     */
    public static int index = -1;
    public static int top = -1;
    /**
     * Name of the folder under the external storage root that exports are copied into.
     */
    private String outputFoler = "UTM_Converter";
    TabLayout tabLayer;

    /**
     * Adds a banner at the end of mainLayout and resizes the list container, main, depending on
     * whether an ad arrives.
     */
    private void initStartAppBannerAds() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        RelativeLayout Layout = (RelativeLayout) findViewById(R.id.main);
        final Banner banner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                // With an ad present, main gets height 0 and weight 1, so it takes only the space
                // left over after the wrap-content banner.
                Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                // Without an ad, main goes back to filling the whole parent.
                Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onImpression(View banner) { // Banner impression
            }

            @Override
            public void onClick(View banner) {
                Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }
        });
        // The banner is appended after the views inflated from the layout, so it sits at the end
        // of mainLayout.
        mainLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The ad SDK is initialised before super.onCreate, ahead of the banner that
        // initStartAppBannerAds builds at the end of this method.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_log_file);
        ActionBar actionBar = getSupportActionBar();
        // The title is a plain white TextView shown as a custom action bar view. setDisplayOptions
        // with only DISPLAY_SHOW_CUSTOM replaces all other display options, which is why the up
        // arrow is turned back on right after.
        TextView actionBarTitle = new TextView(this);
        actionBarTitle.setText("Log File Manager");
        actionBarTitle.setTextColor(Color.WHITE);
        actionBarTitle.setTextSize(18);
        actionBar.setCustomView(actionBarTitle);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // init must run before the banner code, since it finds the views that refreshRecycleView
        // and the listeners use and does the first list load.
        init();
        initStartAppBannerAds();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode: mState is cleared so the rebuilt menu hides the
        // selection items, and the list is rebuilt in normal layout. Only from normal mode does
        // back close the activity.
        if (selectMode == 1) {
            mState = false;
            selectMode = 0;
            invalidateOptionsMenu();
            refreshRecycleView(false, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds everything from disk: the entity list, a new adapter and a new layout manager, so a
     * rename or delete shows up at once. viewCheckBox shows the selection check boxes and
     * viewVisibilityBox the hide/show box; callers pass (true, false) in selection mode and
     * (false, true) otherwise.
     */
    private void refreshRecycleView(boolean viewCheckBox, boolean viewVisibilityBox) {
        list = new ArrayList<>();
        SavedFiles = getApplicationContext().fileList();
        for (int i = 0; i < SavedFiles.length; i++) {
            // Only names containing .txt become rows; any other file in the private files
            // directory is skipped.
            if (SavedFiles[i].contains(".txt")) {
                String filePath = getFilesDir().getAbsolutePath() + "/" + SavedFiles[i];
                File file = new File(Uri.parse(filePath).getPath());
                String fileSize = getFolderSizeLabel(file).toString();
                RecyclerEntity entity = new RecyclerEntity();
                entity.setTitle(SavedFiles[i]);
                entity.setTitle2(fileSize);
                int index = SavedFiles[i].lastIndexOf(".");
                // The character just before the last dot decides visibility. Example: for log_.txt
                // the dot is at 4, substring(3, 4) is "_", so show is false; for log.txt
                // substring(2, 3) is "g", so show is true.
                boolean visible = !SavedFiles[i].substring(index - 1, index).matches("_");
                entity.setShow(visible);
                list.add(entity);
            }
        }
        // Sort On List
        Collections.sort(list, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
        // Because rows are sorted by name, a list position has no fixed link to a file across
        // rebuilds; positions stay valid only until the next refresh.
        adapter = new RecyclerAdapter(list);
        mLayoutManager = new LinearLayoutManager(this);
        // Restores the scroll position saved by the last tap, swipe or button handler, so the
        // rebuilt list does not jump back to the top.
        if (index != -1) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.setVisibleMode(viewCheckBox);
        adapter.setVisibleMode2(viewVisibilityBox);
        recyclerView.setAdapter(adapter);
        // The selection is emptied here in both modes, and the clear button is hidden to match.
        selectedList = new ArrayList<>();
        // Show/Hide setting item;
        btnClearSelected.setVisibility(View.GONE);
        // selectedList was just assigned, so onOffMenu always runs and brings the menu and buttons
        // in line with the empty selection.
        if (selectedList != null) {
            onOffMenu();
        }
    }

    /**
     * Syncs the buttons and toolbar with the selection. In selection mode mState follows whether
     * selectedList has any entry, and invalidateOptionsMenu makes onCreateOptionsMenu run again to
     * apply it; outside selection mode this only hides the select-all button.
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
            invalidateOptionsMenu();
        } else {
            btnSelectAll.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views and wires every listener: the two selection buttons, the tab bar, taps and
     * long presses on rows, and swipes.
     */
    private void init() {
        main = (RelativeLayout) findViewById(R.id.main);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_kml);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnClearSelected = (Button) findViewById(R.id.btnClearSelected);
        tabLayer = (TabLayout) findViewById(R.id.tabLayer_logfile);
        btnClearSelected.setOnClickListener(view -> {
            // Saves the first visible position and how far its top sits from the padded top edge,
            // so the new layout manager can reopen at the same spot.
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyclerView.getChildAt(0);
            // v is the first child, the topmost row on screen; with no children the offset is 0.
            top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
            mLayoutManager = new LinearLayoutManager(this);
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            // Turns off the adapter's check mode and empties the selection, then sets the adapter
            // again so every row binds afresh; onOffMenu, seeing the empty list, hides the
            // selection toolbar items.
            adapter.setCheckMode(false);
            selectedList = new ArrayList<>();
            mState = false;
            btnClearSelected.setVisibility(View.GONE);
            onOffMenu();
            adapter.setVisibleMode(true);
            recyclerView.setAdapter(adapter);
        });
        btnSelectAll.setOnClickListener(view -> {
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyclerView.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
            mLayoutManager = new LinearLayoutManager(this);
            if (index != -1) {
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            // Selects every row: positions 0 through list.size() - 1 go into a fresh selectedList,
            // so with three files it holds [0, 1, 2]. With no files it stays empty, and onOffMenu
            // turns mState back to false.
            selectedList = new ArrayList<>();
            adapter.setCheckMode(true);
            for (int i = 0; i < list.size(); i++) {
                selectedList.add(i);
            }
            mState = true;
            onOffMenu();
            // Reset visible button
            adapter.setVisibleMode(true);
            recyclerView.setAdapter(adapter);
        });
        tabLayer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 2 open ManageWayPoints, ManagePolyline and TreeView; any
                // exception while starting them is swallowed and this screen stays as it is.
                int tabPosition = tab.getPosition();
                try {
                    if (tabPosition == 0) {
                        Intent intent = new Intent(getApplicationContext(), ManageWayPoints.class);
                        startActivityForResult(intent, 0);
                    } else if (tabPosition == 1) {
                        Intent intent = new Intent(getApplicationContext(), ManagePolyline.class);
                        startActivityForResult(intent, 0);
                    } else if (tabPosition == 2) {
                        Intent intent = new Intent(getApplicationContext(), TreeView.class);
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // First load, in normal layout, once recyclerView and both buttons are found. The tab
        // listener is already attached, so selecting tab 3 next fires onTabSelected with position
        // 3, which starts nothing.
        refreshRecycleView(false, true);
        // move to 4th Tab
        Objects.requireNonNull(tabLayer.getTabAt(3)).select();
        // Handles taps and long presses on rows; the view fields hold the row's views, looked up
        // again on each event.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            RelativeLayout background;
            TextView title, title3;
            CheckBox checkBox;
            CheckBox checkBox2;

            @Override
            public void onItemClick(View view, int position) {
                // Scroll is saved first because both branches below may rebuild the list.
                index = mLayoutManager.findFirstVisibleItemPosition();
                View v = recyclerView.getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
                title = view.findViewById(R.id.title);
                title3 = view.findViewById(R.id.title3);
                background = view.findViewById(R.id.foreground);
                checkBox = view.findViewById(R.id.checkman);
                checkBox2 = view.findViewById(R.id.visibility);
                // In normal mode a tap toggles the row's hidden state: the visibility box flips,
                // the file named by title3's text is renamed with or without the underscore, and
                // the list is rebuilt from disk. Any exception is swallowed and leaves the list as
                // it was.
                if (selectMode == 0) {
                    try {
                        checkBox2.setChecked(!checkBox2.isChecked());
                        String text = title3.getText().toString();
                        renameFile(text);
                        refreshRecycleView(false, true);
                    } catch (Exception e) {
                    }
                } else {
                    // In selection mode a tap toggles one row: a checked row turns white and
                    // leaves selectedList, an unchecked one turns yellow and joins it. onOffMenu
                    // then updates the clear button and toolbar.
                    if (checkBox.isChecked()) {
                        background.setBackgroundColor(Color.WHITE);
                        checkBox.setChecked(false);
                        if (selectedList.contains(position)) {
                            // Integer.valueOf makes this remove the matching value. remove with a
                            // plain int would remove by index instead: remove(2) on [5, 2] would
                            // throw rather than drop the 2.
                            selectedList.remove(Integer.valueOf(position));
                        }
                    } else {
                        background.setBackgroundColor(Color.YELLOW);
                        checkBox.setChecked(true);
                        selectedList.add(position);
                    }
                    onOffMenu();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // A long press starts with an empty selection and flips selectMode. Entering shows
                // select-all and rebuilds with check boxes; leaving clears mState, hides
                // select-all, rebuilds the menu and rebuilds in normal layout. The pressed row's
                // background is set before the rebuild.
                selectedList = new ArrayList<>();
                checkBox = view.findViewById(R.id.checkman);
                RelativeLayout background = view.findViewById(R.id.foreground);
                index = mLayoutManager.findFirstVisibleItemPosition();
                View v = recyclerView.getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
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
        // Swipes in both directions are on and dragging is off. Left asks to delete and right
        // opens the log in ViewLogFile; the callback also paints a blue strip and a delete icon
        // under the moving row.
        ItemTouchHelper.SimpleCallback swipeCallBack = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            private final Drawable deleteIcon = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_delete);
            private final ColorDrawable background = new ColorDrawable(Color.BLUE);

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false; // true if moved, false oterwise
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
                // The position is read at swipe time, and the dialog buttons use it to look up the
                // file in list as it stood then.
                final int adapterPosition = viewHolder.getAdapterPosition();
                index = mLayoutManager.findFirstVisibleItemPosition();
                View v = recyclerView.getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
                switch (swipeDir) {
                    case ItemTouchHelper.LEFT:
                        // In selection mode with rows picked, a left swipe on any row deletes the
                        // whole selection through the same dialog as the toolbar delete item.
                        if (selectMode == 1) {
                            if (selectedList.size() > 0) {
                                deleteSelectedItemOnRecyclerView();
                            } else {
                                String filename = list.get(adapterPosition).getTitle();
                                // The dialog shows the name without the hiding underscore, so
                                // trip_.txt is offered as trip.txt, while the delete below uses
                                // the real name from list.
                                String filename2 = filename;
                                int index = filename.lastIndexOf(".");
                                if (filename.substring(index - 1, index).matches("_")) {
                                    filename2 = filename.substring(0, index - 1) + filename.substring(index);
                                }
                                AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageLogFile.this, deleteIcon, "Delete");
                                builder.setMessage("Do you want to delete this file????" + " \n\n" + filename2);
                                builder.setPositiveButton("Yes", (dialog, which) -> {
                                    String filePath = getFilesDir().getAbsolutePath() + "/" + list.get(adapterPosition).getTitle();
                                    File file = new File(Uri.parse(filePath).getPath());
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            Log.d("Delete", "Deleted");
                                        }
                                    }
                                    // Both answers rebuild the list; after a swipe the row has
                                    // slid out of view, and the new adapter brings it back if the
                                    // file was kept. This branch rebuilds in selection layout, the
                                    // one below in normal layout.
                                    refreshRecycleView(true, false);
                                });
                                builder.setNegativeButton("No", (dialog, which) -> {
                                    refreshRecycleView(true, false);
                                });
                                // The dialog cannot be dismissed without a button, so one of the
                                // two rebuilds always runs.
                                builder.setCancelable(false);
                                MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                            }
                        } else {
                            String filename = list.get(adapterPosition).getTitle();
                            String filename2 = filename;
                            int index = filename.lastIndexOf(".");
                            if (filename.substring(index - 1, index).matches("_")) {
                                filename2 = filename.substring(0, index - 1) + filename.substring(index);
                            }
                            AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageLogFile.this, deleteIcon, "Delete");
                            builder.setMessage("Do you want to delete this file?" + " \n\n" + filename2);
                            builder.setPositiveButton("Yes", (dialog, which) -> {
                                String filePath = getFilesDir().getAbsolutePath() + "/" + list.get(adapterPosition).getTitle();
                                File file = new File(Uri.parse(filePath).getPath());
                                if (file.exists()) {
                                    if (file.delete()) {
                                        Log.d("Delete", "Deleted");
                                    }
                                }
                                refreshRecycleView(false, true);
                            });
                            builder.setNegativeButton("No", (dialog, which) -> refreshRecycleView(false, true));
                            builder.setCancelable(false);
                            MyDialog.MyDialog_setDialogTextColorAndShow(builder);
                        }
                        break;
                    case ItemTouchHelper.RIGHT:
                        try {
                            // The stored file name, underscore included, goes to ViewLogFile as
                            // the FileName extra; an exception while starting it is ignored.
                            String name = list.get(adapterPosition).getTitle();
                            Intent intent = new Intent(ManageLogFile.this, ViewLogFile.class);
                            intent.putExtra("FileName", name);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        break;
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // In selection mode with rows picked, the swipe strip is drawn under every
                // selected row on screen, not only the one being dragged, so the swipe shows on
                // all of them.
                if (selectMode == 1) {
                    if (selectedList.size() > 0) {
                        // Draw the swipe background on every selected row that is on screen
                        for (int i : selectedList) {
                            // i - index turns a list position into a child index of the
                            // RecyclerView, which holds only on-screen rows; with first visible
                            // position 4, selected position 6 is child 2. This also overwrites the
                            // static index used to restore scroll. A row that cannot be reached
                            // throws inside the try and is skipped.
                            index = mLayoutManager.findFirstVisibleItemPosition();
                            if ((i - index) >= 0 && (i - index) <= recyclerView.getChildCount()) {
                                try {
                                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i - index));
                                    super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                                    View itemView = holder.itemView;
                                    // The icon is inset from the side by the same gap that centres
                                    // it vertically. Example: a 120 px row and a 48 px icon give a
                                    // 36 px gap, so the icon spans top + 36 to top + 84 and starts
                                    // 36 px in from the edge.
                                    int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                    int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
                                    // swiping to the right
                                    if (dX > 0) {
                                        int iconLeft = itemView.getLeft() + iconMarginVertical;
                                        int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                        // The blue strip grows from the row's left edge by dX, the
                                        // distance swiped so far, and the icon is drawn over it.
                                        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                                    }  // swiping to the left
                                    else if (dX < 0) {
                                        int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                                        int iconRight = itemView.getRight() - iconMarginVertical;
                                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                                        // dX is negative here, so the strip runs from right + dX
                                        // to the right edge; dX = -100 on a row ending at 1080
                                        // gives 980 to 1080.
                                        background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                                    }
                                    else {
                                        // view is unSwiped
                                        background.setBounds(0, 0, 0, 0);
                                    }
                                    background.draw(c);
                                    deleteIcon.draw(c);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // With nothing selected, only the row being swiped gets the strip and
                        // icon, worked out the same way as in the loop above.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        View itemView = viewHolder.itemView;
                        int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
                        // swiping to the right
                        if (dX > 0) {
                            int iconLeft = itemView.getLeft() + iconMarginVertical;
                            int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                        }  // swiping to the left
                        else if (dX < 0) {
                            int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                            int iconRight = itemView.getRight() - iconMarginVertical;
                            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                            background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        }
                        else {
                            // view is unSwiped
                            background.setBounds(0, 0, 0, 0);
                        }
                        background.draw(c);
                        deleteIcon.draw(c);
                    }
                } else {
                    // Normal mode draws the same strip and icon under the row being swiped.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    View itemView = viewHolder.itemView;
                    int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                    int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                    int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
                    // swiping to the right
                    if (dX > 0) {
                        int iconLeft = itemView.getLeft() + iconMarginVertical;
                        int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                    }  // swiping to the left
                    else if (dX < 0) {
                        int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                        int iconRight = itemView.getRight() - iconMarginVertical;
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    }
                    else {
                        // view is unSwiped
                        background.setBounds(0, 0, 0, 0);
                    }
                    background.draw(c);
                    deleteIcon.draw(c);
                }
            }
        };
        // Attaching the helper is what makes rows swipeable; without it the callback above never
        // runs.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Toggles a file between "name.txt" (shown) and "name_.txt" (hidden)
    public void renameFile(String Path) {
        // Both paths lie in the private files directory; the new name depends on the character
        // before the last dot.
        String filePath = getFilesDir().getAbsolutePath() + "/" + Path;
        String filePath2;
        int index = Path.lastIndexOf(".");
        // Example: trip_.txt has its dot at 5, so the underscore at 4 is cut out, giving trip.txt;
        // trip.txt gets _.txt appended to everything before its last dot, giving trip_.txt.
        if (Path.substring(index - 1, index).matches("_")) {
            filePath2 = getFilesDir().getAbsolutePath() + "/" + Path.substring(0, index - 1) + Path.substring(index);
        } else {
            filePath2 = getFilesDir().getAbsolutePath() + "/" + Path.substring(0, index) + "_.txt";
        }
        File oldFile = new File(Uri.parse(filePath).getPath());
        File newFile = new File(Uri.parse(filePath2).getPath());
        // A missing source leaves everything unchanged.
        if (oldFile.exists()) {
            oldFile.renameTo(newFile);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logfile, menu);
        toolbarMenu = menu;
        if (!mState) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(3).setVisible(selectMode == 0);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(3).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and starts Map; the four menu actions run their helper and then
        // also go on to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(this, Map.class);
                startActivity(intent);
                return true;
            case R.id.delete:
                deleteSelectedItemOnRecyclerView();
                break;
            case R.id.export:
                exportSelectedFile();
                break;
            case R.id.turn_off:
                turnFileOff();
                break;
            case R.id.turn_on:
                turnFileOn();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows one confirmation for all of selectedList. With one entry the message names the file
     * without its hiding underscore, otherwise it gives the count. Yes deletes each selected file
     * that exists; either answer rebuilds in selection layout, which empties the selection.
     */
    public void deleteSelectedItemOnRecyclerView() {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(ManageLogFile.this, ContextCompat.getDrawable(getApplicationContext(),
                android.R.drawable.ic_menu_delete), "Delete");
        if (selectedList.size() == 1) {
            String filenameTemp1 = list.get(selectedList.get(0)).getTitle();
            String filenameTemp2 = filenameTemp1;
            int index = filenameTemp1.lastIndexOf(".");
            if (filenameTemp1.substring(index - 1, index).matches("_")) {
                filenameTemp2 = filenameTemp1.substring(0, index - 1) + filenameTemp1.substring(index);
            }
            builder.setMessage("Do you want to delete this file?" + " \n\n" + filenameTemp2);
        } else {
            builder.setMessage("Do you want to delete " + selectedList.size() + " selected files?");
        }
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Positions are read from list before the rebuild, so they still point at the files
            // the user picked.
            for (int position : selectedList) {
                String filePath = getFilesDir().getAbsolutePath() + "/" + list.get(position).getTitle();
                File file = new File(Uri.parse(filePath).getPath());
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d("Delete", "Deleted");
                    }
                }
            }
            refreshRecycleView(true, false);
        });
        builder.setNegativeButton("No", (dialog, which) -> refreshRecycleView(true, false));
        builder.setCancelable(false);
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * Formats a byte count with one decimal in Kb or Mb, or in whole bytes below 1 Kb. Examples:
     * 500 bytes is 0.49 Kb, so "500 B"; 1536 gives "1.5 Kb"; 2097152 is 2048 Kb, so "2.0 Mb".
     * Locale.ENGLISH keeps the dot as the decimal mark.
     */
    public static String getFolderSizeLabel(File f) {
        long size = getFolderSize(f);
        double sizeInKb = size / 1024d;
        // Convert Byte => KB
        // Check if KB has value is > 1024 -> convert to MB
        if (sizeInKb >= 1024) {
            double sizeInMb = sizeInKb / 1024d;
            // Size label is <.Kb>MB
            return String.format(Locale.ENGLISH, "%.1f", sizeInMb) + " Mb";
        }
        if (sizeInKb >= 1) {
            // Size label is <.1 Kb> KB
            return String.format(Locale.ENGLISH, "%.1f", sizeInKb) + " Kb";
        }
        return String.format(Locale.ENGLISH, "%.0f", sizeInKb * 1024) + " B";
    }

    /**
     * Returns the length of a plain file, or for a folder the sum over everything inside it, found
     * recursively.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : Objects.requireNonNull(f.listFiles())) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * Removes the underscore from every listed file that has one and leaves shown files alone, so
     * all end up shown. The menu change is wrapped in try because toolbarMenu is null until the
     * menu is created; the list is then rebuilt in normal layout.
     */
    private void turnFileOn() {
        for (RecyclerEntity j : list) {
            String filenameTemp1 = j.getTitle();
            int index = filenameTemp1.lastIndexOf(".");
            if (filenameTemp1.substring(index - 1, index).matches("_")) {
                renameFile(j.getTitle());
            }
        }
        try {
            toolbarMenu.getItem(2).setVisible(false);
            toolbarMenu.getItem(3).setVisible(true);
        } catch (Exception errInfo) {
            Log.d("Error-toolbar", errInfo.toString());
        }
        refreshRecycleView(false, true);
    }

    /**
     * The reverse of turnFileOn: every shown file gets the underscore, so all end up hidden, and
     * items 2 and 3 swap the other way.
     */
    private void turnFileOff() {
        for (RecyclerEntity j : list) {
            String filenameTemp1 = j.getTitle();
            int index = filenameTemp1.lastIndexOf(".");
            if (!filenameTemp1.substring(index - 1, index).matches("_")) {
                renameFile(j.getTitle());
            }
        }
        try {
            toolbarMenu.getItem(2).setVisible(true);
            toolbarMenu.getItem(3).setVisible(false);
        } catch (Exception errInfo) {
            Log.d("Error-toolbar", errInfo.toString());
        }
        refreshRecycleView(false, true);
    }

    /**
     * Copies each selected log into the outputFoler folder of external storage. Without the
     * storage permission it is requested and nothing is copied this time.
     */
    private void exportSelectedFile() {
        if (isStoragePermissionGranted()) {
            // Positions index the current list; an IOException is logged and the loop goes on with
            // the next file.
            for (int position : selectedList) {
                try {
                    copyFileToStarage(new File(getFilesDir(), list.get(position).getTitle()));
                } catch (IOException e) {
                    Log.d("Error-export", e.toString());
                }
            }
        }
    }

    private void copyFileToStarage(File source) throws IOException {
        // The target is outputFoler directly under the external storage root, with a trailing
        // separator.
        String path = Environment.getExternalStorageDirectory() + File.separator + outputFoler + File.separator;
        // Create the object of File
        File dest = new File(path);
        // createFolder checks the permission again and makes the folder only when it is granted.
        if (!dest.exists()) {
            createFolder(outputFoler);
        }
        // The copy keeps the source file name; FileOutputStream replaces any existing file with
        // that name.
        File dst = new File(dest.getPath() + File.separator + source.getName());
        Log.d("kkkk", "dst.getPath(): " + dest.getPath() + ";Path: " + dst.getPath());
        // The folder and full target path are logged and shown in a short toast for each file
        // copied.
        Toast.makeText(getApplicationContext(), "dst.getPath(): " + dest.getPath() + ";Path: " + dst.getPath(), Toast.LENGTH_SHORT).show();
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // transferTo copies the whole file, from byte 0 for size() bytes, channel to channel;
            // the finally block closes both channels whether or not the copy throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    // create folder in external storage
    private void createFolder(String folder) {
        if (isStoragePermissionGranted()) {
            File folderFile = new File(Environment.getExternalStorageDirectory() + File.separator + folder);
            if (!folderFile.exists()) {
                // mkdir creates this one folder level under the storage root.
                folderFile.mkdir();
            }
        }
    }

    /**
     * On API 23 and up the write permission is checked at runtime. If it is missing it is
     * requested with request code 1 and false is returned at once, since the answer comes later,
     * so callers skip their work and the action has to be chosen again after granting.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}

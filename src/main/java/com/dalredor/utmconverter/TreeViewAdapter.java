/*
 * Renders a flat list of DataKml rows as an indented tree in a ListView and lets the user expand
 * or collapse file, folder and subfolder rows. getView builds each row from its level, type, name
 * and two status strings, and wires its expand box to one of three toggle methods that write the
 * new open status to the kml database. updatelistView then reads every row back, keeps those whose
 * parents are open, and installs a fresh adapter on the static TreeView.listView. Status values
 * are strings in which exactly "1" means set.
 */
package com.dalredor.utmconverter;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TreeViewAdapter extends BaseAdapter {
    Context context;
    ArrayList<DataKml> list;
    LayoutInflater inflater;

    /**
     * Column names for the ContentValues built by the toggle methods; each update writes all
     * eight, copying seven from the fetched row so only open_status changes. KEY_FILE_NAME is also
     * the item argument used for file rows.
     */
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_CHILD_FOLDER_NAME = "child_folder_name";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHECK_STATUS = "check_status";
    private static final String KEY_OPEN_STATUS = "open_status";

    public TreeViewAdapter(ArrayList<DataKml> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = new View(context);
        view = convertView;
        // Every call inflates a new row from tree_view_item with no parent; the two earlier
        // assignments are overwritten, so convertView plays no part.
        view = inflater.inflate(R.layout.tree_view_item, null);


        LinearLayout treeViewItem = (LinearLayout) view.findViewById(R.id.treeviewitem_layout);
        CheckBox openBox = (CheckBox) view.findViewById(R.id.checkBox1_treeview);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox2_treeview);
        TextView textView = (TextView) view.findViewById(R.id.textView_treeView);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_treeView);


        // matches("1") is a whole-string regex match, so only the exact value "1" checks a box;
        // "0" or "11" leave it clear, and a null status throws.
        openBox.setChecked(list.get(position).getKEY_OPEN_STATUS().matches("1"));
        checkBox.setChecked(list.get(position).getKEY_CHECK_STATUS().matches("1"));

        // Indentation is 50 pixels per level: level "2" gives 100 px of left padding. A level that
        // is not an integer throws NumberFormatException here.
        treeViewItem.setPadding(Integer.parseInt(list.get(position).getKEY_LEVEL()) * 50, 0, 0, 0);


        String type = list.get(position).getKEY_TYPE();
        // Only these three types can be expanded; INVISIBLE rather than GONE keeps the box's
        // space, so icons and names of leaf rows line up with their siblings.
        if (type.matches("FileName") || type.matches("Folder") || type.matches("SubFolder")) {
            openBox.setVisibility(View.VISIBLE);
        } else {
            openBox.setVisibility(View.INVISIBLE);
        }

        if (type.matches("FileName")) {
            imageView.setImageResource(android.R.drawable.ic_menu_mapmode);
        } else if (type.matches("Folder") || type.matches("SubFolder")) {
            imageView.setImageResource(android.R.drawable.sym_contact_card);
        } else if (type.matches("LineString")) {
            imageView.setImageResource(android.R.drawable.ic_menu_share);
        } else if (type.matches("Point") || type.matches("PlaceMarkPoint")) {
            imageView.setImageResource(R.drawable.ic_waypoint);
        } else if (type.matches("Polygon")) {
            imageView.setImageResource(android.R.drawable.star_on);
        }

        textView.setText(list.get(position).getKEY_NAME());

        // The listener is attached after the setChecked calls above, so filling in the saved state
        // does not write to the database.
        openBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (openBox.getVisibility() == View.VISIBLE) {
                String status;
                // status mirrors the box's new state, "1" for opened and "0" for closed, and is
                // the value written to open_status.
                if (!openBox.isChecked()) {
                    openBox.setChecked(false);
                    status = "0";
                } else {
                    openBox.setChecked(true);
                    status = "1";
                }
                // Each type addresses its rows differently: a file by the file_name column and its
                // name, a folder by its file and name, a subfolder by file, parent folder and
                // name. Failures are only logged, and the list is rebuilt either way.
                String type1 = list.get(position).getKEY_TYPE();
                if (type1.matches("FileName")) {
                    try {
                        toggle_open_item_inside_Layer(KEY_FILE_NAME, list.get(position).getKEY_NAME(), status);
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }

                } else if (type1.matches("Folder")) {
                    try {
                        toggle_open_item_inside_Folder_Layer(list.get(position).getKEY_FILE_NAME(), list.get(position).getKEY_NAME(), status);
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }

                } else if (type1.matches("SubFolder")) {
                    try {
                        toggle_open_item_inside_SubFolder_Layer(list.get(position).getKEY_FILE_NAME(), list.get(position).getKEY_FOLDER_NAME(), list.get(position).getKEY_NAME(), status);
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }
                }
                updatelistView(parent.getContext());
            }
        });


        return view;
    }

    /**
     * Fetches the rows matching file, folder and name and rewrites every one by ID with its own
     * values plus the new open status. An empty result writes nothing; an exception from the fetch
     * or any update is logged and ends the loop.
     */
    public void toggle_open_item_inside_SubFolder_Layer(String file_name, String folder_name, String name, String status) {
        try {
            DatabaseHelper_Kml databaseHelper_kml = new DatabaseHelper_Kml(context);
            ArrayList<DataKml> data = databaseHelper_kml.get_Filter_SubFolder_DataKml(file_name, folder_name, name);
            for (DataKml datum : data) {
                String ID = datum.getKEY_ID();

                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, datum.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, datum.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, datum.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, datum.getKEY_LEVEL());
                values.put(KEY_NAME, datum.getKEY_NAME());
                values.put(KEY_TYPE, datum.getKEY_TYPE());
                values.put(KEY_CHECK_STATUS, datum.getKEY_CHECK_STATUS());
                values.put(KEY_OPEN_STATUS, status);

                databaseHelper_kml.update_data_in_kml_table(values, ID);

            }
            databaseHelper_kml.closeDB();

        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * Unlike the subfolder variant, the fetched rows are filtered again: only rows of type Folder
     * whose folder_name equals folder_name get the new status, so items inside the folder keep
     * their own open status.
     */
    public void toggle_open_item_inside_Folder_Layer(String file_name, String folder_name, String status) {
        try {
            DatabaseHelper_Kml databaseHelper_kml = new DatabaseHelper_Kml(context);
            ArrayList<DataKml> data = databaseHelper_kml.get_Filter_Folder_DataKml(file_name, folder_name);
            for (DataKml datum : data) {
                String ID = datum.getKEY_ID();

                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, datum.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, datum.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, datum.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, datum.getKEY_LEVEL());
                values.put(KEY_NAME, datum.getKEY_NAME());
                values.put(KEY_TYPE, datum.getKEY_TYPE());
                values.put(KEY_CHECK_STATUS, datum.getKEY_CHECK_STATUS());
                values.put(KEY_OPEN_STATUS, status);

                if (datum.getKEY_TYPE().matches("Folder")) {
                    // Pattern.quote makes the comparison literal, so a folder called "Route (1)"
                    // matches itself instead of being read as a regex; the match must still cover
                    // the whole name.
                    if (datum.getKEY_FOLDER_NAME().matches(Pattern.quote(folder_name))) {
                        databaseHelper_kml.update_data_in_kml_table(values, ID);
                    }

                }
            }
            databaseHelper_kml.closeDB();

        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * i counts rows from 1, so the inner test picks the first row returned. When item is anything
     * but "file_name" values are built but nothing is written, and an empty result writes nothing.
     */
    public void toggle_open_item_inside_Layer(String item, String name, String status) {
        try {
            DatabaseHelper_Kml databaseHelper_kml = new DatabaseHelper_Kml(context);
            ArrayList<DataKml> data = databaseHelper_kml.get_Filter_DataKml(item, name);
            int i = 0;
            for (DataKml datum : data) {
                i++;
                String ID = datum.getKEY_ID();

                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME, datum.getKEY_FILE_NAME());
                values.put(KEY_FOLDER_NAME, datum.getKEY_FOLDER_NAME());
                values.put(KEY_CHILD_FOLDER_NAME, datum.getKEY_CHILD_FOLDER_NAME());
                values.put(KEY_LEVEL, datum.getKEY_LEVEL());
                values.put(KEY_NAME, datum.getKEY_NAME());
                values.put(KEY_TYPE, datum.getKEY_TYPE());
                values.put(KEY_CHECK_STATUS, datum.getKEY_CHECK_STATUS());
                values.put(KEY_OPEN_STATUS, status);

                // only the first matching row (the file entry itself) is toggled
                if (item.matches(KEY_FILE_NAME)) {
                    if (i == 1) {
                        databaseHelper_kml.update_data_in_kml_table(values, ID);
                    }
                }

            }
            databaseHelper_kml.closeDB();

        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * Records the scroll position before the adapter is replaced: the first visible index and its
     * top's offset from the list's top padding. If row 5 is first and sits 12 px above the
     * padding, index is 5 and top is -12, which setSelectionFromTop restores at the end.
     */
    public void updatelistView(Context context) {
        int index = TreeView.listView.getFirstVisiblePosition();
        View v = TreeView.listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - TreeView.listView.getPaddingTop());

        DatabaseHelper_Kml databaseHelper_kml = new DatabaseHelper_Kml(context);
        ArrayList<DataKml> listData = new ArrayList<>();
        ArrayList<DataKml> data = new ArrayList<>();
        try {
            data = databaseHelper_kml.get_All_DataKml();
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }
        // The walk carries state from the most recent file and folder rows, so it needs rows in
        // tree order, each file before its children and each folder before the items inside it. A
        // failed read leaves data empty and the list shows no rows.
        String FileName_open_status = "0";
        String Folder_name = "";
        String Folder_open_status = "0";
        for (DataKml oj : data) {
            if (oj.getKEY_TYPE().matches("FileName")) {
                listData.add(oj);
                FileName_open_status = oj.getKEY_OPEN_STATUS();
            } else {
                if (FileName_open_status.matches("1")) {
                    // A level "1" row under an open file shows if it is a Folder, LineString,
                    // Polygon or Point; a Folder also becomes the current folder whose name and
                    // open status govern the deeper rows that follow.
                    if (oj.getKEY_LEVEL().matches("1")) {
                        String item = oj.getKEY_TYPE();
                        if (item.matches("Folder") || item.matches("LineString") || item.matches("Polygon") || item.matches("Point")) {
                            listData.add(oj);
                        }
                        if (item.matches("Folder")) {
                            Folder_open_status = oj.getKEY_OPEN_STATUS();
                            Folder_name = oj.getKEY_NAME();
                        }
                    } else {
                        // Deeper rows show only while the current folder is open; subfolders then
                        // always show, while a LineString, Polygon or Point also needs its
                        // folder_name equal to the current folder's name and its own status "1".
                        // Example: open file A, open folder F and a level 2 Point in F with status
                        // "1" give A, F, point.
                        if (Folder_open_status.matches("1")) {
                            String item = oj.getKEY_TYPE();
                            if (item.matches("SubFolder")) {
                                listData.add(oj);
                                String status = oj.getKEY_OPEN_STATUS();
                            } else {
                                if (oj.getKEY_FOLDER_NAME().matches(Pattern.quote(Folder_name))) {
                                    if (oj.getKEY_OPEN_STATUS().matches("1")) {
                                        if (item.matches("LineString") || item.matches("Polygon") || item.matches("Point")) {
                                            listData.add(oj);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The filtered list is published to TreeView.list too, so that static field holds the same
        // rows the new adapter shows.
        TreeView.list = listData;
        try {
            TreeViewAdapter treeViewAdapter = new TreeViewAdapter(listData, context);
            TreeView.listView.setAdapter(treeViewAdapter);
            TreeView.listView.setSelectionFromTop(index, top);

        } catch (Exception e) {
            Log.d("Error Here:", e.toString());
        }
    }
}

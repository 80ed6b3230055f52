/*
 * Stores polyline points in one SQLite table and maps rows to Waypoint objects. Rows that share a
 * name form a line. Rows whose newline column is 1 are the ones listed as lines, and each carries
 * that line's onoff flag. Callers insert rows by passing ContentValues keyed by the column names
 * below. They read back lines, a line's points or every row as lists of Waypoint, and update or
 * delete rows by id or by name. Latitude and longitude are kept as text and parsed back to double
 * on every read.
 */
package com.dalredor.utmconverter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper_Line extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Raising it is what makes onUpgrade run against an existing file,
     * and a stored version above it triggers onDowngrade.
     */
    private static final int DATABASE_VERSION = 1;

    //Database Name
    private static final String DATABASE_NAME = "polylineManager";

    // Table Name
    private static final String TABLE_POLYLINE = "polyline";

    //Table Coloumn
    private static final String KEY_ID = "id";
    /**
     * Marks the rows that getAllLineName, getAllLineNameON and turnLineOff treat as a line's
     * entry.
     */
    private static final String KEY_NewLine = "newline";
    private static final String KEY_NAME = "name";
    /**
     * Stored as VARCHAR, and the read methods pass the text to Double.parseDouble, so a null or
     * non-numeric value here throws when the row is read.
     */
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    /**
     * Filled only through the ContentValues given to addNewPoint; no read method copies it into a
     * Waypoint.
     */
    private static final String KEY_EAST = "east";
    private static final String KEY_NORTH = "north";
    private static final String KEY_DATE = "date";
    /**
     * Holds the status text: getAllLineNameON matches it against 'ON' exactly, and turnLineOff
     * writes 'OFF'.
     */
    private static final String KEY_ONOFF = "onoff";


    //CREATE TABLE
    private static final String CREATE_TABLE_POLYLINE = "CREATE TABLE " + TABLE_POLYLINE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + KEY_NewLine + " VARCHAR," +
            KEY_NAME + " VARCHAR," + KEY_LAT + " VARCHAR," + KEY_LONG + " VARCHAR,"+
            KEY_EAST + " VARCHAR," + KEY_NORTH + " VARCHAR," +  KEY_DATE + "  DATETIME,"
    + KEY_ONOFF + "  VARCHAR)";

    /**
     * Adds the onoff column to a table created without it; only onUpgrade runs it.
     */
    private static final String CREATE_TABLE_POLYLINE_1 = "ALTER TABLE " + TABLE_POLYLINE
    +" ADD COLUMN " + KEY_ONOFF + " string;";

    private static final String CREATE_TABLE_POLYLINE_2 = "ALTER TABLE " + TABLE_POLYLINE
            +" ADD COLUMN " + KEY_ONOFF + " string;";



    public DatabaseHelper_Line(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_POLYLINE);
    }

    /**
     * Replaces the default downgrade behaviour, which throws, by dropping and recreating the
     * table, so every stored point is lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE " + TABLE_POLYLINE + ";");
        db.execSQL(CREATE_TABLE_POLYLINE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is keyed on the version the file came from, so a database several versions
        // behind runs every step it lacks, in order.
        if (oldVersion < 1){
            db.execSQL(CREATE_TABLE_POLYLINE_1);
        }
        if (oldVersion < 2){
            db.execSQL(CREATE_TABLE_POLYLINE_2);
        }
    }

    /**
     * The keys in contentValues must be the column names above, such as newline and name. The row
     * is inserted as given, so a missing latitude or longitude is left null and later breaks the
     * read methods.
     */
    public void addNewPoint(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_POLYLINE, null, contentValues);
        db.close();
    }

    public ArrayList<Waypoint> getAllLineName(){
        ArrayList<Waypoint> lineNameList = new ArrayList<Waypoint>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The newline column has text affinity, so SQLite compares the literal 1 as text and a
        // stored '1' matches; turnLineOff's '1' selects the same rows.
        String selectQuery1 = "SELECT * from " + TABLE_POLYLINE + " where "+ KEY_NewLine + " = 1";
        Cursor cursor = db.rawQuery(selectQuery1, null);
        // moveToFirst is false for an empty result, so no matching rows gives an empty list rather
        // than an error.
        if (cursor.moveToFirst()){
            do {
                Waypoint wp = new Waypoint();
                wp.setWpId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wp.setWpName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                wp.setWpLat(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LAT))));
                wp.setWpLong(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LONG))));
                wp.setWpDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                wp.setOnoff(cursor.getString(cursor.getColumnIndex(KEY_ONOFF)));
                lineNameList.add(wp);
            } while (cursor.moveToNext());
            }
        cursor.close();
        return lineNameList;
    }

    /**
     * Sets onoff on the row with that id; both values are bound as parameters, and an id that
     * matches no row changes nothing.
     */
    public void updateStatus(String id, String status){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE '" + TABLE_POLYLINE + "' SET " + KEY_ONOFF + " = ? WHERE " + KEY_ID + " = ?",
                new Object[]{String.valueOf(status), String.valueOf(id)});
        db.close();
    }
    public void turnLineOff(String lineName){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the line's entry row, where newline is '1', is switched to OFF; the other points
        // with the same name keep their onoff value.
        db.execSQL("UPDATE '" + TABLE_POLYLINE + "' SET " + KEY_ONOFF +
                " = 'OFF' WHERE " + KEY_NAME + " = ? and " + KEY_NewLine + " = '1'",
                new Object[]{String.valueOf(lineName)});
        db.close();
    }

    public void deleteLine(String lineName){
        // Collects the id of every row with that name, the entry row included, then the loop below
        // deletes them one at a time.
        String selectQuery = "SELECT "+ KEY_ID +" from " + TABLE_POLYLINE + " where " + KEY_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lineName)});
        if (cursor.moveToFirst()) {
            do {
                db.delete(TABLE_POLYLINE, KEY_ID + " = " + cursor.getString(cursor.getColumnIndex(KEY_ID)), null);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns one fixed string when at least one row has that name and the other when none does;
     * the cursor is closed on both paths before returning.
     */
    public String checkLineName(String lineName){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * from " + TABLE_POLYLINE + " where " + KEY_NAME + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lineName)});
        if (cursor.moveToFirst()) {
            cursor.close();
            return "Da co";
        } else {
            cursor.close();
            return "Chua co";
        }
    }
    public ArrayList<Waypoint> getAllLineNameON(){
        ArrayList<Waypoint> lineNameList = new ArrayList<Waypoint>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Same mapping as getAllLineName, narrowed to entries whose onoff is exactly 'ON'; rows
        // set to 'OFF' by turnLineOff, or holding null, drop out.
        String selectQuery1 = "SELECT * from " + TABLE_POLYLINE + " where "+ KEY_NewLine + " = 1"+ " and " + KEY_ONOFF + " = 'ON'";
        Cursor cursor = db.rawQuery(selectQuery1, null);
        if (cursor.moveToFirst()){
            do {
                Waypoint wp = new Waypoint();
                wp.setWpId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wp.setWpName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                wp.setWpLat(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LAT))));
                wp.setWpLong(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LONG))));
                wp.setWpDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                wp.setOnoff(cursor.getString(cursor.getColumnIndex(KEY_ONOFF)));
                lineNameList.add(wp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lineNameList;
    }

    public ArrayList<Waypoint> getAllPointFromLineName(String lineName){
        ArrayList<Waypoint> wpList = new ArrayList<Waypoint>();
        // Returns every row of the line, including the newline entry; with no ORDER BY, the order
        // is whatever SQLite yields.
        String selectQuery = "SELECT * from "+ TABLE_POLYLINE + " where "+ KEY_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lineName)});
        if (cursor.moveToFirst()) {
            do {
                Waypoint wp = new Waypoint();
                wp.setWpId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wp.setWpName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                wp.setWpLat(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LAT))));
                wp.setWpLong(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LONG))));
                wp.setWpDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                wp.setOnoff(cursor.getString(cursor.getColumnIndex(KEY_ONOFF)));
                wpList.add(wp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wpList;
    }

    /**
     * Overwrites name, coordinates and onoff for that id and stamps date with the current time;
     * newline, east and north are left as they were.
     */
    public void updateWaypoint(Waypoint waypoint, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, waypoint.getWpName());
        // String.valueOf writes the double in a form Double.parseDouble reads back; for example,
        // 21.5 becomes "21.5".
        contentValues.put(KEY_LAT, String.valueOf(waypoint.getWpLat()));
        contentValues.put(KEY_LONG, String.valueOf(waypoint.getWpLong()));
        contentValues.put(KEY_DATE, getDataTime());
        contentValues.put(KEY_ONOFF, waypoint.getOnoff());
        db.update(TABLE_POLYLINE, contentValues, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes one row by id. Deleting a line's entry row removes the line from the line lists,
     * while its other points remain under the same name.
     */
    public void deleteWaypoint(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_POLYLINE, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<Waypoint> getAllWaypoint(){
        ArrayList<Waypoint> wpList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No filter, so entry rows and ordinary points come back together.
        String selectQuery = "SELECT * FROM "+ TABLE_POLYLINE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()){
            do {
                Waypoint wp = new Waypoint();
                wp.setWpId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wp.setWpName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                wp.setWpLat(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LAT))));
                wp.setWpLong(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_LONG))));
                wp.setWpDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                wp.setOnoff(cursor.getString(cursor.getColumnIndex(KEY_ONOFF)));
                wpList.add(wp);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return wpList;
    }
    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the device's default locale and time
     * zone; updateWaypoint stores it in the date column.
     */
    public String getDataTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    public void closeDB() {
        // getReadableDatabase opens the database if it is closed, so this call yields an open
        // handle, which is then closed.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}

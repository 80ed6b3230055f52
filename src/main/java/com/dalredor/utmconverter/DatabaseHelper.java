/*
 * Stores waypoints in a single SQLite table and maps rows to and from Waypoint objects.
 * createWaypoint, updateWaypoint and deleteWaypoint each open the writable database, and inserts
 * and updates are stamped with the local time from getDataTime. Reads return either every row or
 * only the rows whose onoff column is exactly ON. New rows are inserted as ON, and updateWaypoint
 * stores whatever onoff value the caller has set. Coordinates are stored as text and parsed back
 * to doubles on read.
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

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "waypointManager";
    // Set name Table
    private static final String TABLE_WAYPOINT = "waypoint";
    // Waypoint Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_LAT = "lat";
    private static final String KEY_DATE = "date";
    private static final String KEY_LONG = "long";
    private static final String KEY_ONOFF = "onoff";
    // Table Create Statements
    private static final String CREATE_TABLE_WAYPOINT = "CREATE TABLE "
            + TABLE_WAYPOINT + "(" + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + KEY_NAME + " VARCHAR,"
            + KEY_LAT + " VARCHAR,"
            + KEY_LONG + " VARCHAR,"
            + KEY_DATE + "  DATETIME,"
            + KEY_ONOFF + "  VARCHAR" + ")";
    /**
     * Adds the onoff column to an existing waypoint table; onUpgrade runs this statement and the
     * next one depending on the stored version.
     */
    private static final String CREATE_TABLE_WAYPOINT_1 = "ALTER TABLE "
            + TABLE_WAYPOINT + " ADD COLUMN " + KEY_ONOFF + " string;";
    private static final String CREATE_TABLE_WAYPOINT_2 = "ALTER TABLE "
            + TABLE_WAYPOINT + " ADD COLUMN " + KEY_ONOFF + " string;";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_WAYPOINT);
    }

    /**
     * Drops the table and recreates it, so every stored waypoint is lost when this code opens a
     * database with a newer version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE "
                + TABLE_WAYPOINT + ";");
        db.execSQL(CREATE_TABLE_WAYPOINT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL(CREATE_TABLE_WAYPOINT_1);
        }
        if (oldVersion < 2) {
            db.execSQL(CREATE_TABLE_WAYPOINT_2);
        }
    }

    // create waypoint
    public void createWaypoint(Waypoint wp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The caller's id goes into the autoincrement key, and a null id lets SQLite assign the
        // next one. An id that already exists makes insert return -1 instead of throwing, and that
        // result is not passed back to the caller.
        values.put(KEY_ID, wp.getWpId());
        values.put(KEY_NAME, wp.getWpName());
        values.put(KEY_LAT, wp.getWpLat());
        values.put(KEY_LONG, wp.getWpLong());
        values.put(KEY_DATE, getDataTime());
        // Every new row starts as ON, so it appears in getAllWaypointON until an update changes
        // the flag.
        values.put(KEY_ONOFF, "ON");


        db.insert(TABLE_WAYPOINT, null, values);
    }

    public void updateWaypoint(Waypoint wp, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, wp.getWpName());
        values.put(KEY_LAT, String.valueOf(wp.getWpLat()));
        values.put(KEY_LONG, String.valueOf(wp.getWpLong()));
        values.put(KEY_DATE, getDataTime());
        // A null onoff stores NULL, and because NULL = 'ON' is never true in SQL, that row drops
        // out of getAllWaypointON.
        values.put(KEY_ONOFF, wp.getOnoff());
        // The id is bound as a parameter; an id that matches no row updates nothing and raises no
        // error.
        db.update(TABLE_WAYPOINT, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteWaypoint(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WAYPOINT, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<Waypoint> getAllWaypoint() {
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        String selectQuery = "SELECT * FROM " + TABLE_WAYPOINT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // moveToFirst returns false on an empty result, so an empty list is returned rather
            // than null.
            if (c.moveToFirst()) {
                do {
                    Waypoint wp = new Waypoint();
                    wp.setWpId(c.getString(c.getColumnIndex(KEY_ID)));
                    wp.setWpName(c.getString(c.getColumnIndex(KEY_NAME)));
                    // Double.parseDouble throws on a NULL or non-numeric lat or long; the finally
                    // block still closes the cursor before the exception propagates.
                    wp.setWpLat(Double.parseDouble(c.getString(c.getColumnIndex(KEY_LAT))));
                    wp.setWpLong(Double.parseDouble(c.getString(c.getColumnIndex(KEY_LONG))));
                    wp.setWpDate(c.getString(c.getColumnIndex(KEY_DATE)));
                    wp.setOnoff(c.getString(c.getColumnIndex(KEY_ONOFF)));
                    waypoints.add(wp);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return waypoints;
    }
    public ArrayList<Waypoint> getAllWaypointON() {
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        // The match is exact and case-sensitive under SQLite's default collation, so rows holding
        // on or On are excluded.
        String selectQuery = "SELECT * FROM " + TABLE_WAYPOINT +" where onoff = 'ON'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Waypoint wp = new Waypoint();
                    wp.setWpId(c.getString(c.getColumnIndex(KEY_ID)));
                    wp.setWpName(c.getString(c.getColumnIndex(KEY_NAME)));
                    wp.setWpLat(Double.parseDouble(c.getString(c.getColumnIndex(KEY_LAT))));
                    wp.setWpLong(Double.parseDouble(c.getString(c.getColumnIndex(KEY_LONG))));
                    wp.setWpDate(c.getString(c.getColumnIndex(KEY_DATE)));
                    wp.setOnoff(c.getString(c.getColumnIndex(KEY_ONOFF)));
                    waypoints.add(wp);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return waypoints;
    }
    public String getDataTime() {
        // Fields run from year down to second, zero-padded, on a 24-hour clock, so the stored
        // strings sort in time order.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date date = new Date();
        return df.format(date);
    }
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}

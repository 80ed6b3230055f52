/*
 * Stores KML-derived rows in one flat SQLite table, where each row carries file, folder and
 * child-folder names, a type, level, name, latitude/longitude and two status flags, all as text.
 * Each data method gets a connection from the helper, runs one query or write, and closes the
 * connection before returning, so no connection is kept open between calls. Read methods copy each
 * cursor row into a new DataKml and collect the copies in a list. The turnOnOff methods select
 * rows whose check_status is the opposite of the target value, then rewrite each row by id through
 * the same connection while the cursor is still open. Rows are grouped only by matching name
 * columns, since the schema has no foreign keys.
 */
package com.dalredor.utmconverter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper for the "KmlManager" database, which holds only the Kml table created in
 * onCreate.
 */
public class DatabaseHelper_Kml extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade, which is empty, so existing installs would keep the current
     * table and columns.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "KmlManager";

    /**
     * Table name used in the SQL built from constants; some queries below spell it out as Kml or
     * 'Kml' instead.
     */
    private static final String TABLE_KML = "Kml";

    /**
     * Autoincrement primary key; every write, and every update done by the turnOnOff methods,
     * locates a row through this column.
     */
    private static final String KEY_ID = "id";
    /**
     * The file, folder and child folder name columns are the only way rows are grouped into a
     * hierarchy; the filter and turnOnOff methods match on them by exact equality.
     */
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_CHILD_FOLDER_NAME = "child_folder_name";
    /**
     * Queries compare type against the text values 'PlaceMarkPoint' and 'FileName'.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_NAME = "name";
    /**
     * Latitude and longitude are stored as text, and only get_Query_DataKml copies them into
     * DataKml.
     */
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    /**
     * Both status columns are compared against the strings '0' and '1', so they must hold those
     * exact texts, not numbers.
     */
    private static final String KEY_OPEN_STATUS = "open_status";
    private static final String KEY_CHECK_STATUS = "check_status";

    /**
     * Every column except id is VARCHAR, which gives it text affinity, so SQLite stores numbers
     * inserted here as text and compares them as strings.
     */
    private static final String CREATE_TABLE_KML=
            "CREATE TABLE "+TABLE_KML+"("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                    + KEY_FILE_NAME + " VARCHAR,"
                    + KEY_FOLDER_NAME + " VARCHAR,"
                    + KEY_CHILD_FOLDER_NAME + " VARCHAR,"
                    + KEY_TYPE + " VARCHAR,"
                    + KEY_LEVEL + " VARCHAR,"
                    + KEY_NAME + " VARCHAR,"
                    + KEY_LAT + " VARCHAR,"
                    + KEY_LONG + " VARCHAR,"
                    + KEY_OPEN_STATUS + " VARCHAR,"
                    + KEY_CHECK_STATUS + " VARCHAR"
                    +")";

    /**
     * Does not open the database; the file is created on the first getReadableDatabase or
     * getWritableDatabase call, which then runs onCreate.
     */
    public DatabaseHelper_Kml(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, so later changes to
        // CREATE_TABLE_KML do not reach installed databases.
        db.execSQL(CREATE_TABLE_KML);
    }

    /**
     * Empty, so a version change leaves the schema and data unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on a version
     * downgrade, so opening an older-version helper keeps the existing table.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The ContentValues keys must be the column names above. The new row id that insert returns is
     * discarded, and get_last_id can read the highest id afterwards.
     */
    public void add_data_to_kml_table(ContentValues data){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_KML, null, data);
        db.close();
    }

    /**
     * Returns the largest id now in the table, as text, or "0" when the table is empty. Example:
     * with ids 1, 2 and 5 present the result is "5", and after deleting 5 it is "2".
     */
    public String get_last_id(){
        String lastId = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        String lastIdQuery = "SELECT * FROM " + TABLE_KML + " ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(lastIdQuery, null);
        // moveToFirst is false on an empty result, which leaves the "0" default in place.
        if (cursor.moveToFirst()) {
            lastId = cursor.getString(cursor.getColumnIndex(KEY_ID));
        }
        cursor.close();
        db.close();
        return lastId;
    }

    /**
     * Updates only the row whose id equals the given text. A null id becomes the string "null"
     * through String.valueOf and matches no row.
     */
    public void update_data_in_kml_table(ContentValues data,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_KML,data,"id = ?",new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Deletes at most one row, because id is the primary key. An id with no matching row deletes
     * nothing and raises no error.
     */
    public void delete_data_in_kml_table(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_KML,"id = ?",new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Returns every row as a DataKml in the order SQLite yields them, with no ORDER BY. Latitude
     * and longitude are not copied, so those fields stay unset.
     */
    public ArrayList<DataKml> get_All_DataKml(){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String get_data = "SELECT * FROM Kml";
        Cursor cursor=db.rawQuery(get_data,null);
        // An empty table skips the loop and returns an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * Selects open rows (open_status '1') that are either PlaceMarkPoint entries or the 'FileName'
     * header row whose file_name is 'Place Mark'. Rows with any other type or with a closed status
     * are left out.
     */
    public  ArrayList<DataKml>  get_All_PlaceMarkPoint(){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String get_data = "SELECT * FROM Kml where (type = 'PlaceMarkPoint' or (type = 'FileName' and file_name = 'Place Mark')) and open_status = '1'";
        Cursor cursor=db.rawQuery(get_data,null);
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * Requires an exact match on all three name columns. A SQL NULL column never equals a bound
     * value, so rows with a null child_folder_name are not returned, and a null argument is bound
     * as the text "null".
     */
    public  ArrayList<DataKml>  get_Filter_SubFolder_DataKml(String file_name,String folder_name,String child_folder_name){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        String get_data = "SELECT * FROM Kml where file_name = ? and folder_name = ? and child_folder_name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(file_name), String.valueOf(folder_name), String.valueOf(child_folder_name)});
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * Same row mapping as get_Filter_SubFolder_DataKml, matching only file_name and folder_name,
     * so rows in every child folder of that folder are included.
     */
    public  ArrayList<DataKml>  get_Filter_Folder_DataKml(String file_name,String folder_name){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        String get_data = "SELECT * FROM Kml where file_name = ? and folder_name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(file_name), String.valueOf(folder_name)});
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * colume_name is concatenated into the SQL rather than bound, so it must be one of the column
     * names above. Only value is passed as a bound parameter.
     */
    public  ArrayList<DataKml>  get_Filter_DataKml(String colume_name,String value){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        String get_data = "SELECT * FROM Kml where "+ colume_name +" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(value)});
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * Returns rows whose check_status is the opposite of check_status. Example: ("folder_name",
     * "A", "1") yields rows in folder A with check_status '0'. Any check_status other than exactly
     * "1" or "0" keeps the unfiltered query.
     */
    public  ArrayList<DataKml>  get_Filter_DataKml2(String colume_name,String value,String check_status){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        String get_data = "SELECT * FROM Kml where "+ colume_name +" = ?";
        // String.matches treats its argument as a regular expression over the whole string, so "1"
        // matches only the exact text "1".
        if(check_status.matches("1"))
            get_data ="SELECT * FROM Kml where "+ colume_name +" = ? and check_status = '0'";
        else if(check_status.matches("0"))
            get_data ="SELECT * FROM Kml where "+ colume_name +" = ? and check_status = '1'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(value)});
        if (cursor.moveToFirst()) {
            do {
                DataKml objDataKml=new DataKml();

                objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));

                Array_Data_Kml.add(objDataKml);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return Array_Data_Kml;
    }

    /**
     * Runs the caller's SQL as given. The result must include all eleven columns, because
     * getColumnIndex returns -1 for a missing column and the following getString then fails. The
     * finally block closes the cursor and the database even when a read throws.
     */
    public  ArrayList<DataKml>  get_Query_DataKml(String Query){
        ArrayList<DataKml> Array_Data_Kml=new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(Query,null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DataKml objDataKml=new DataKml();
                    objDataKml.setKEY_ID(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    objDataKml.setKEY_FILE_NAME(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
                    objDataKml.setKEY_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_FOLDER_NAME)));
                    objDataKml.setKEY_CHILD_FOLDER_NAME(cursor.getString(cursor.getColumnIndex(KEY_CHILD_FOLDER_NAME)));
                    objDataKml.setKEY_TYPE(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                    objDataKml.setKEY_LEVEL(cursor.getString(cursor.getColumnIndex(KEY_LEVEL)));
                    objDataKml.setKEY_NAME(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    objDataKml.setKEY_CHECK_STATUS(cursor.getString(cursor.getColumnIndex(KEY_CHECK_STATUS)));
                    objDataKml.setKEY_OPEN_STATUS(cursor.getString(cursor.getColumnIndex(KEY_OPEN_STATUS)));
                    // Only this method fills latitude and longitude, so a query such as SELECT *
                    // is needed when coordinates are wanted.
                    objDataKml.setKEY_LAT(cursor.getString(cursor.getColumnIndex(KEY_LAT)));
                    objDataKml.setKEY_LONG(cursor.getString(cursor.getColumnIndex(KEY_LONG)));

                    Array_Data_Kml.add(objDataKml);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            db.close();
        }
        return Array_Data_Kml;
    }

    /**
     * Sets check_status to value on every row that currently holds the opposite. Example: value
     * "1" selects rows at '0' and sets them to "1". Any value other than "0" also selects the '0'
     * rows and writes that value into them.
     */
    public void turnOnOffAll(String value){
        String get_data = "SELECT * FROM 'Kml' where check_status ='0'";
        if(value.matches("0")){
            get_data = "SELECT * FROM 'Kml' where check_status ='1'";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,null);
        if (cursor.moveToFirst()) {
            do {
                // Each UPDATE targets one id taken from the still-open cursor on the same
                // connection, so rows are changed one at a time rather than in a single statement.
                db.execSQL("UPDATE 'Kml' SET check_status = ? WHERE id = ?",new Object[]{value, cursor.getString(cursor.getColumnIndex(KEY_ID))});

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * colume_name is concatenated into the SQL like in get_Filter_DataKml, while colume_value is
     * bound. Only rows that match both the column and the opposite status are changed.
     */
    public void turnOnOff_item_inside_Layer(String colume_name,String colume_value,String value){
        String get_data="SELECT * FROM 'Kml' where "+colume_name+" = ? and check_status = '0'";
        if(value.matches("0")){
            get_data = "SELECT * FROM 'Kml' where "+colume_name+" = ? and check_status = '1'";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(colume_value)});
        if (cursor.moveToFirst()) {
            do {
                db.execSQL("UPDATE 'Kml' SET check_status = ? WHERE id = ?",new Object[]{value, cursor.getString(cursor.getColumnIndex(KEY_ID))});

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * Limits the toggle to rows with this file_name and folder_name, which covers every child
     * folder inside that folder.
     */
    public void turnOnOff_item_inside_Folder_Layer(String file_name,String folder_name,String value){
        String get_data="SELECT * FROM 'Kml' where file_name = ? and folder_name = ? and check_status = '0'";
        if(value.matches("0")){
            get_data = "SELECT * FROM 'Kml' where file_name = ? and folder_name = ? and check_status = '1'";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(file_name), String.valueOf(folder_name)});
        if (cursor.moveToFirst()) {
            do {
                db.execSQL("UPDATE 'Kml' SET check_status = ? WHERE id = ?",new Object[]{value, cursor.getString(cursor.getColumnIndex(KEY_ID))});
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * The narrowest toggle, changing only rows whose three name columns all match. Rows with a
     * null child_folder_name are not reached, because NULL never equals a bound value.
     */
    public void turnOnOff_item_inside_SubFolder_Layer(String file_name,String folder_name,String child_folder_name,String value){
        String get_data="SELECT * FROM 'Kml' where file_name = ? and folder_name = ? and child_folder_name = ? and check_status = '0'";
        if(value.matches("0")){
            get_data = "SELECT * FROM 'Kml' where file_name = ? and folder_name = ? and child_folder_name = ? and check_status = '1'";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.rawQuery(get_data,new String[]{String.valueOf(file_name), String.valueOf(folder_name), String.valueOf(child_folder_name)});
        if (cursor.moveToFirst()) {
            do {
                db.execSQL("UPDATE 'Kml' SET check_status = ? WHERE id = ?",new Object[]{value, cursor.getString(cursor.getColumnIndex(KEY_ID))});

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * getReadableDatabase opens the database if it is not already open, so this call can open a
     * connection only to close it right away.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}

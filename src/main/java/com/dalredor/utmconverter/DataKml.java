/*
 * Holds one record as eleven plain string fields: a latitude and longitude pair, an id, a name,
 * file, folder and child folder names, a type, a level, and open and check status values. Each
 * field has a getter and setter with no validation or conversion, so every value comes back
 * exactly as it was set.
 */
package com.dalredor.utmconverter;

public class DataKml {
    /**
     * Coordinates are kept as text rather than numbers, so a caller that needs arithmetic must
     * parse them and handle a null or malformed value itself.
     */
    private String KEY_LAT, KEY_LONG ;
    /**
     * Every field starts as null and stays null until its setter runs. The status fields are free
     * text, so any values used as flags are fixed only by the callers that set them.
     */
    private String KEY_ID,
            KEY_NAME,
                    KEY_FILE_NAME,
            KEY_FOLDER_NAME,
            KEY_CHILD_FOLDER_NAME,
            KEY_TYPE,
            KEY_LEVEL,
            KEY_OPEN_STATUS,
            KEY_CHECK_STATUS;




    public String getKEY_LAT() {
        return KEY_LAT;
    }

    public void setKEY_LAT(String KEY_LAT) {
        this.KEY_LAT = KEY_LAT;
    }

    public String getKEY_LONG() {
        return KEY_LONG;
    }

    public void setKEY_LONG(String KEY_LONG) {
        this.KEY_LONG = KEY_LONG;
    }

    public String getKEY_ID() {
        return KEY_ID;
    }

    public void setKEY_ID(String KEY_ID) {
        this.KEY_ID = KEY_ID;
    }

    public String getKEY_FILE_NAME() {
        return KEY_FILE_NAME;
    }

    public void setKEY_FILE_NAME(String KEY_FILE_NAME) {
        this.KEY_FILE_NAME = KEY_FILE_NAME;
    }

    public String getKEY_FOLDER_NAME() {
        return KEY_FOLDER_NAME;
    }

    public void setKEY_FOLDER_NAME(String KEY_FOLDER_NAME) {
        this.KEY_FOLDER_NAME = KEY_FOLDER_NAME;
    }

    public String getKEY_CHILD_FOLDER_NAME() {
        return KEY_CHILD_FOLDER_NAME;
    }

    public void setKEY_CHILD_FOLDER_NAME(String KEY_CHILD_FOLDER_NAME) {
        this.KEY_CHILD_FOLDER_NAME = KEY_CHILD_FOLDER_NAME;
    }

    public String getKEY_TYPE() {
        return KEY_TYPE;
    }

    public void setKEY_TYPE(String KEY_TYPE) {
        this.KEY_TYPE = KEY_TYPE;
    }

    public String getKEY_LEVEL() {
        return KEY_LEVEL;
    }

    public void setKEY_LEVEL(String KEY_LEVEL) {
        this.KEY_LEVEL = KEY_LEVEL;
    }

    public String getKEY_NAME() {
        return KEY_NAME;
    }

    public void setKEY_NAME(String KEY_NAME) {
        this.KEY_NAME = KEY_NAME;
    }

    public String getKEY_CHECK_STATUS() {
        return KEY_CHECK_STATUS;
    }

    public void setKEY_CHECK_STATUS(String KEY_CHECK_STATUS) {
        this.KEY_CHECK_STATUS = KEY_CHECK_STATUS;
    }

    public String getKEY_OPEN_STATUS() {
        return KEY_OPEN_STATUS;
    }

    public void setKEY_OPEN_STATUS(String KEY_OPEN_STATUS) {
        this.KEY_OPEN_STATUS = KEY_OPEN_STATUS;
    }
}

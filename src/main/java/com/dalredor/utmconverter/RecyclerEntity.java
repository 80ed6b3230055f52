package com.dalredor.utmconverter;

/**
 * One row of the managers' lists: title is the name (a waypoint, a line or a log file), title2 a
 * second text such as the file size, and show whether the item is on.
 */
public class RecyclerEntity {
    private String title;
    private String title2;
    private boolean show;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}

package com.dalredor.utmconverter;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

/**
 * Holds the dialog, list and value given at construction. Each click passes them, with the clicked
 * view, to the Map method.
 */
public final class GenerateKmPointsListener implements View.OnClickListener {
    public final Map map;
    public final AlertDialog dialog;
    public final List list;
    public final double value;

    public GenerateKmPointsListener(Map map, AlertDialog alertDialog, List list, double d) {
        this.map = map;
        this.dialog = alertDialog;
        this.list = list;
        this.value = d;
    }

    @Override
    public final void onClick(View view) {
        this.map.GenerateKmPoints(this.dialog, this.list, this.value, view);
    }
}

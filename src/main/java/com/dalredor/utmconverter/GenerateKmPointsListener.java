package com.dalredor.utmconverter;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

/**
 * The "Generate KM Points" action of the line dialog: holds the dialog, the line's points and
 * the gap given at construction. Each click passes them, with the clicked view, to
 * Map.GenerateKmPoints.
 */
public final class GenerateKmPointsListener implements View.OnClickListener {
    public final Map map;
    public final AlertDialog dialog;
    public final List listKP;
    public final double gap;

    public GenerateKmPointsListener(Map map, AlertDialog alertDialog, List listKP, double gap) {
        this.map = map;
        this.dialog = alertDialog;
        this.listKP = listKP;
        this.gap = gap;
    }

    @Override
    public final void onClick(View view) {
        this.map.GenerateKmPoints(this.dialog, this.listKP, this.gap, view);
    }
}

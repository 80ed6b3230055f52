// Stand-in for the Google Maps SDK class SupportMapFragment (no map renderer here): keeps one
// GoogleMap. Its view draws only a background; a tap on it is the user's tap on the map and
// goes to GoogleMap.onTap. Dragging does not pan the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float downX;
    private float downY;

    /**
     * The callback runs later on the main thread, never inside this call; callbacks run in the
     * order they were given.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        view.setClickable(true);
        int touchSlop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        // A press that lifts near where it went down is a tap.
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                map.onTap(event.getX(), event.getY());
            }
            return true;
        });
        return view;
    }
}

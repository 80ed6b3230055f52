package com.dalredor.utmconverter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test helpers shared by the screen tests: the map of a screen, what the maps stand-in keeps, a
 * user's tap on the map, and GPS fixes through the shadow LocationManager.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SupportMapFragment mapFragment(AppCompatActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.google_map);
    }

    static GoogleMap map(AppCompatActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /**
     * What the stand-in keeps under name: "markers", "polylines" or "polygons".
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> kept(GoogleMap map, String name) {
        try {
            Field field = GoogleMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return (List<T>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger put down and lifted on the map view where latLng lies on screen.
     */
    static void tap(AppCompatActivity activity, LatLng latLng) {
        Point p = map(activity).getProjection().toScreenLocation(latLng);
        View view = mapFragment(activity).requireView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    /**
     * Fine location granted and the GPS provider on, before a screen that reads fixes starts.
     */
    static LocationManager enableGps() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /**
     * A GPS fix; each fix needs a time at least a second after the one before. The shadow
     * LocationManager spaces fixes by their elapsed time, so that is stamped too.
     */
    static void fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(12.5);
        location.setSpeed(10);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle();
    }
}

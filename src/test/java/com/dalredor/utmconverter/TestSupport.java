package com.dalredor.utmconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers shared by the screen tests: the map of a screen, what the maps stand-in keeps, a
 * user's tap on the map, GPS fixes through the shadow LocationManager, touches on list rows,
 * dialogs, menus, views in a tree, and stored data as the app leaves it.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what the main looper has due in the next millis milliseconds, moving the clock on.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
        return (List<T>) field(map, name);
    }

    /**
     * The value of the field name declared by the object's own class, read by reflection.
     */
    static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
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

    /**
     * The text shown by the TextView id of a's screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A spinner choice, reported to its listener as the layout pass that follows does.
     */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * Runs what is pending, then measures and lays out view at exactly width by height pixels, so
     * that a list has its rows in place before they are read or touched.
     */
    static <T extends View> T laidOut(T view, int width, int height) {
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * One touch event at (x, y) of a gesture whose finger went down at downTime, stamped with the
     * clock's time and dispatched to target.
     */
    static void send(View target, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger put down on the centre of row in list (a RecyclerView or a ListView), held for
     * holdMillis (past the long-press timeout for a long press, 0 for a tap) and lifted; then the
     * clock runs on so that the list's delayed click is made.
     */
    static void touch(View list, View row, long holdMillis) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(list, MotionEvent.ACTION_DOWN, x, y, down);
        idleFor(holdMillis + 10);
        send(list, MotionEvent.ACTION_UP, x, y, down);
        idleFor(500);
    }

    /**
     * A finger put down on the centre of row in list, dragged in ten steps by 0.8 of the list's
     * width rightwards (direction +1) or leftwards (-1) and lifted, then the swipe's animation run.
     */
    static void swipe(View list, View row, int direction) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(list, MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= 10; i++) {
            idleFor(16);
            send(list, MotionEvent.ACTION_MOVE, x + direction * i * list.getWidth() * 0.08f, y, down);
        }
        send(list, MotionEvent.ACTION_UP, x + direction * list.getWidth() * 0.8f, y, down);
        idleFor(2000);
    }

    /**
     * Presses the item id of a's toolbar menu (the menu the activity keeps), which must be on show.
     */
    static void menu(Activity a, Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        assertTrue(item.isVisible());
        a.onOptionsItemSelected(item);
        idle();
    }

    /**
     * The latest AlertDialog, once what is pending has run.
     */
    static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The message of the latest AlertDialog.
     */
    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Presses a button of the latest AlertDialog (AlertDialog.BUTTON_POSITIVE, ...).
     */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * The views of a type in the tree under root, root included, in layout order.
     */
    static <T extends View> List<T> collect(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(collect(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The first TextView in the tree under root that shows label.
     */
    static TextView find(View root, String label) {
        for (TextView view : collect(root, TextView.class)) {
            if (label.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + label);
    }

    /**
     * Presses a's import button and answers the document picker it opens with uri.
     */
    static void pick(Activity a, Uri uri) {
        a.findViewById(R.id.fabImport).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * A waypoint with a name and a position, as the add dialog fills one in.
     */
    static Waypoint waypoint(String name, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setWpName(name);
        w.setWpLat(lat);
        w.setWpLong(lon);
        return w;
    }

    /**
     * Stores a line as the app does, its points given as latitude, longitude pairs: the first
     * point has newline "1", the rest "0", and each carries the line's on/off.
     */
    static void storeLine(String name, String onoff, double... latLongs) {
        DatabaseHelper_Line db = new DatabaseHelper_Line(RuntimeEnvironment.getApplication());
        for (int i = 0; i < latLongs.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("newline", i == 0 ? "1" : "0");
            values.put("latitude", String.valueOf(latLongs[i]));
            values.put("longitude", String.valueOf(latLongs[i + 1]));
            values.put("onoff", onoff);
            db.addNewPoint(values);
        }
    }

    /**
     * A file in the app's files folder (where the track recorder writes its logs) holding content.
     */
    static void appFile(String name, String content) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}

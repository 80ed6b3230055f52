package com.dalredor.utmconverter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity that owns all map state; the fields below are read and written by map callbacks, button
 * handlers and the location callback, all delivered on the main thread, so no locking is used.
 */
public class Map extends AppCompatActivity {
    /**
     * Dash and gap lengths, 20 px each, give the waypoint navigation line an even on/off pattern.
     */
    public final static int PATTERN_DASH_LENGTH_PX = 20;
    public final static int PATTERN_GAP_LENGTH_PX = 20;
    /**
     * Bundle keys written in onSaveInstanceState and read back in updateValuesFromBundle; both
     * sides must use the same strings.
     */
    private final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private final static String KEY_LOCATION = "location";
    private final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Location update interval of 1000 ms; the fastest interval below is half of it, so 500 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code sent with every location permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code given to startResolutionForResult in startLocationUpdates and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    public final static PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    public final static PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    /**
     * Gap comes first, so the dashed navigation line starts with 20 px of empty space before its
     * first 20 px dash.
     */
    public final static List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);
    /**
     * Column keys for rows passed to DatabaseHelper_Line.addNewPoint; KEY_NAME, KEY_LAT and
     * KEY_LONG also serve as column names in the raw KML point query.
     */
    private static final String KEY_DATE = "date";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_NAME = "name";
    private static final String KEY_ONOFF = "onoff";
    /**
     * Flag column: "1" marks the first stored point of a line and "0" every later point.
     */
    private static final String KEY_NewLine = "newline";
    private static final String TAG = "MainActivity";
    /**
     * Stream and writer for the active track recording; opened in Record and closed when recording
     * stops, on a location update while not recording, or in onDestroy.
     */
    public FileOutputStream fileout;
    public OutputStreamWriter outputWriter;
    /**
     * Points of the line being drawn, kept in step with the polyline options; its size decides
     * when the line is first drawn (2) and when it is redrawn (3 or more).
     */
    List<LatLng> lstPolylinePoint = new ArrayList<>();
    /**
     * Points recorded in this session; the recorded polyline is first added at 2 points and
     * replaced from 3 on.
     */
    List<LatLng> lstRecordPoint = new ArrayList<>();
    /**
     * listWp holds every waypoint, listWp_ON only those switched on; a spinner position p above 0
     * reads listWp_ON at index p - 1.
     */
    ArrayList<Waypoint> listWp = new ArrayList<>();
    ArrayList<Waypoint> listWp_ON = new ArrayList<>();
    /**
     * Spinner entries; index 0 is always the "Select waypoint" header, followed by the names of
     * waypoints that are on.
     */
    List<String> waypointNameForSpinner;
    DatabaseHelper db;
    DatabaseHelper_Kml db_kml;
    DatabaseHelper_Line db_line;
    Spinner spinnerWaypoint;
    /**
     * Name of the line being drawn, set by the OK button of showInputLineName; it becomes both the
     * KEY_NAME of each row and the tag of the drawn polyline.
     */
    String polylineName;
    String[] SavedFiles;
    SupportMapFragment supportMapFragment;
    /**
     * Label markers and dot markers are added in pairs by AddCustomMarkerOnMap, so index i of the
     * text list and index i of the icon list belong to the same point; zoomKpLevel depends on this
     * pairing.
     */
    private final List<Marker> listMarkerKP_Text = new ArrayList<>();
    private final List<Marker> listMarkerCurrentPos_Text = new ArrayList<>();
    private final List<Marker> listMarkerCurrentPos_Icon = new ArrayList<>();
    private final List<Marker> listMarkerKP_Icon = new ArrayList<>();
    public FloatingActionButton mFabPosition;
    public FloatingActionButton mFabNavigation;
    public FloatingActionButton mFabLayer;
    public FloatingActionButton mFabMenu;
    public FloatingActionButton mFabRecord;
    public FloatingActionButton mfabManageLogFile;
    private LinearLayout layout_PolylineTool;
    private FloatingActionButton fabPolylineOpen;
    private FloatingActionButton fabPolylineClose;
    private FloatingActionButton fabUndo;
    private FloatingActionButton fabClose_Polyline;
    private FloatingActionButton fabAddGpsPoint;
    private FloatingActionButton fabAddScreenCenterPoint;
    private FloatingActionButton fabAddCenterPointToLine;
    private FloatingActionButton fabAddCurrentPointToLine;
    public FloatingActionButton fabSetting;
    private TextView mLatitudeTextView;
    private TextView mLongitudeTextView;
    private TextView mUtmEast;
    private TextView mUtmNorth;
    private TextView mUTMZone;
    private TextView tvHeading_compass;
    private TextView txtElevation;
    private TextView txtSpeed;
    private TextView txtLatWP;
    private TextView txtLongWP;
    private TextView txtOffset;
    private TextView txtKP;
    private TextView txtLineName;
    private TextView txtPinPosition;
    private TextView txtPinPosition_Lat;
    private TextView txtPinPosition_Lon;
    private TextView txtPinPosition_East;
    private TextView txtPinPosition_North;
    private TextView txtPinUtmZone;
    private TextView mLastUpdateTimeTextView;
    private TextView textViewDist_to_Point;
    private TextView textViewHeading_to_Point;
    /**
     * lastPolyline is the line being drawn, lastPolylineNav the dashed line to the target
     * waypoint, lastPolylineRecord the recorded track and lastPolyline_Closed the preview segment
     * that closes a shape; each is removed before its replacement is added.
     */
    private Polyline lastPolyline;
    private Polyline lastPolylineNav;
    private Polyline lastPolylineRecord;
    private Polyline lastPolyline_Closed;
    /**
     * Accumulated options for the line being drawn; reset whenever drawing mode changes or a
     * closed line is finished.
     */
    private PolylineOptions polyline = new PolylineOptions();
    private PolylineOptions polylineRecord = new PolylineOptions();
    /**
     * Latest position; null until the first location update or a restored bundle, so every user
     * must handle null.
     */
    private Location mCurrentLocation;
    private ImageView image_Pin;
    private ImageView image_compass;
    /**
     * Whether updates should run; set true in init1 and false when the settings dialog is declined
     * or settings cannot be changed.
     */
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    private RelativeLayout MasterLayout;
    private LinearLayout layoutWayPointNavigation;
    private LinearLayout txtPinLayout;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Number of taps on the current line: 1 opens the name dialog, and above 2 the close button is
     * enabled.
     */
    private int longClick;
    private String utmZone;
    /**
     * UTM result of the last conversion; index 0 is east and index 1 is north, both in metres.
     */
    private List<Double> xyUtm;
    /**
     * Button tints: ON for an active tool, OFF for an inactive one; both are built in initColor
     * before any button uses them.
     */
    private ColorStateList myColorListON;
    private ColorStateList myColorListOFF;
    private LinearLayout mToolbar_Info;
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    private Boolean rotateMapToCompass = false;
    private Boolean showCompass = true;
    /**
     * NavMode is restored from the "NavMode" preference and toggled by the navigation button; when
     * true, updateLocationUI computes the distance and heading to the waypoint and the offset and
     * KP along the selected line.
     */
    private Boolean NavMode = false;
    private Boolean RecordMode = false;
    /**
     * Coordinate display format: 0 decimal degrees, 1 degrees and minutes, any other value
     * degrees, minutes and seconds; the default is 2.
     */
    int DegreeFormatType = 2;
    /**
     * Index into the speed units m/s, km/h, mph, knot and ft/s, in that order.
     */
    int SpeedUnitType = 0;
    /**
     * Vertices of the line selected by a polyline click; at least 2 are needed before offset and
     * KP are computed.
     */
    public ArrayList<LatLng> lstPointRPL;
    public String logFile;
    /**
     * Stroke width in pixels for every line drawn; the default is 4 unless the "keyLineWidth"
     * setting overrides it.
     */
    int lineWidth = 4;

    /**
     * Open and closed drawing modes; drawClosedPolyline switches open mode off when it turns
     * closed mode on.
     */
    private boolean IsfabPolylineOpenActive = false;
    private boolean IsfabPolylineClosedActive = false;
    FusedLocationProviderClient mFusedLocationClient;

    public Map() {
    }


    /**
     * Finds the line tool buttons and binds their handlers; called from init, after init1 has set
     * supportMapFragment, which every handler uses.
     */
    private void init_FloatingActionButton() {
        fabAddGpsPoint = findViewById(R.id.fabAddGpsPoint);
        fabAddScreenCenterPoint = findViewById(R.id.fabAddScreenCenterPoint);
        fabPolylineOpen = findViewById(R.id.fabPolylineOpen);
        fabPolylineClose = findViewById(R.id.fabPolylineClose);
        fabUndo = findViewById(R.id.fabUndo);
        fabClose_Polyline = findViewById(R.id.fabClose_Polyline);


        fabAddGpsPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGpsPoint();
            }
        });

        fabAddScreenCenterPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addScreenCenterPoint();
            }
        });

        fabPolylineOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawOpenPolyline();
            }
        });

        fabPolylineClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawClosedPolyline();
            }
        });

        fabUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo removes the last point. The rows under the line's tag are deleted; if two
                // or more points remain, every remaining point is rewritten, the first flagged
                // "1". A single point is not stored, as on the first tap.
                supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull GoogleMap googleMap) {
                        // Undo runs only while points remain; with an empty list it only updates
                        // the button states below.
                        if (lstPolylinePoint.size() > 0) {
                            String tag = "";
                            // The tag names the stored rows; when lastPolyline is null or untagged
                            // the catch leaves the tag empty.
                            try {
                                tag = lastPolyline.getTag().toString();
                            } catch (Exception e) {
                            }

                            // Keeps the tap counter equal to the point count, so the close
                            // button's "more than 2" test in addPointToPolyline still matches
                            // after undo.
                            longClick--;//decrement position
                            lstPolylinePoint.remove(lstPolylinePoint.size() - 1);

                            // The old shape is removed first and, further down, redrawn from the
                            // shortened list only when at least two points remain.
                            lastPolyline.remove();

                            polyline = new PolylineOptions();
                            polyline.addAll(lstPolylinePoint);
                            polyline.width(lineWidth);
                            polyline.color(Color.GREEN);
                            polyline.clickable(true);
                            polyline.geodesic(true);

                            // Trace: with 3 stored points, undo leaves 2, deletes the rows and
                            // rewrites both; another undo leaves 1 and deletes the rows; a last
                            // undo leaves 0, when nothing is left to delete.
                            if (lstPolylinePoint.size() > 0) new DatabaseHelper_Line(Map.this).deleteLine(tag);
                            if (lstPolylinePoint.size() > 1) {
                                lastPolyline = googleMap.addPolyline(polyline);
                                lastPolyline.setTag(tag);
                                for (int i = 0; i < lstPolylinePoint.size(); i++) {
                                    LatLng latLng_new = lstPolylinePoint.get(i);
                                    ContentValues values = new ContentValues();
                                    if (i == 0) {
                                        values.put(KEY_NewLine, "1");
                                    } else {
                                        values.put(KEY_NewLine, "0");
                                    }
                                    values.put(KEY_NAME, polylineName);
                                    values.put(KEY_LAT, String.valueOf(latLng_new.latitude));
                                    values.put(KEY_LONG, String.valueOf(latLng_new.longitude));
                                    values.put(KEY_DATE, getDataTime());
                                    values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                                    db_line.addNewPoint(values);
                                }
                            }

                        }
                        // An empty line has nothing to undo, and a line of 2 or fewer points
                        // cannot be closed into a shape.
                        if(lstPolylinePoint.size() <=0){
                            fabUndo.setEnabled(false);
                        }
                        if(lstPolylinePoint.size() <=2){
                            fabClose_Polyline.setEnabled(false);
                        }

                    }//end ready
                });
            }
        });

        // Closes the current line back to its first point, stores that closing point and starts a
        // fresh line.
        fabClose_Polyline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled before the async map call, so further taps cannot act
                // on this line while it is closing.
                fabClose_Polyline.setEnabled(false);
                fabUndo.setEnabled(false);
                supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull GoogleMap googleMap) {
                        if (lstPolylinePoint.size() > 1) {
                            String tag = "";
                            try {
                                tag = lastPolyline.getTag().toString();
                            } catch (Exception e) {
                            }
                            // Appends a copy of the first point; trace: points A, B, C become A,
                            // B, C, A, so the drawn line ends where it began.
                            lstPolylinePoint.add(new LatLng(lstPolylinePoint.get(0).latitude, lstPolylinePoint.get(0).longitude));
                            lastPolyline.remove();
                            polyline = new PolylineOptions();
                            polyline.addAll(lstPolylinePoint);
                            polyline.width(lineWidth);
                            polyline.color(Color.GREEN);
                            polyline.clickable(true);
                            polyline.geodesic(true);

                            if (lstPolylinePoint.size() > 1) {
                                lastPolyline = googleMap.addPolyline(polyline);
                                lastPolyline.setTag(tag);
                                // Only the closing point is stored; A, B and C were already
                                // written while they were tapped.
                                ContentValues values = new ContentValues();
                                values.put(KEY_NewLine, "0");
                                values.put(KEY_NAME, polylineName);
                                values.put(KEY_LAT, String.valueOf(lstPolylinePoint.get(0).latitude));
                                values.put(KEY_LONG, String.valueOf(lstPolylinePoint.get(0).longitude));
                                values.put(KEY_DATE, getDataTime());
                                values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                                db_line.addNewPoint(values);
                                //Reset
                                drawOpenPolyline();
                                longClick = 0;
                                lstPolylinePoint = new ArrayList<>();
                                polyline = new PolylineOptions();
                                drawOpenPolyline();//auto redraw
                            }
                        }
                    }
                });
            }
        });

        fabSetting = findViewById(R.id.fabSetting);
        fabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetupOption();
            }
        });

        // Adds the point at the camera centre, under the screen centre, to the current line.
        fabAddCenterPointToLine = findViewById(R.id.fabAddCenterPointToLine);
        fabAddCenterPointToLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull GoogleMap googleMap) {
                        CameraPosition cameraPosition = googleMap.getCameraPosition();
                        LatLng latLng_new = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        addPointToPolyline(googleMap, latLng_new);
                    }
                });
            }
        });
        // Adds the current position to the line; drawOpenPolyline hides this button when no
        // position is known at that moment.
        fabAddCurrentPointToLine = findViewById(R.id.fabAddCurrentPointToLine);
        fabAddCurrentPointToLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull GoogleMap googleMap) {
                        // Uses mCurrentLocation as it is when the map is ready, not when the
                        // button was pressed.
                        double lat = mCurrentLocation.getLatitude();
                        double lng = mCurrentLocation.getLongitude();
                        LatLng latLng_new = new LatLng(lat, lng);
                        addPointToPolyline(googleMap, latLng_new);
                    }
                });
            }
        });
    }

    /**
     * Opens the new-point dialog prefilled with the current position and its UTM values, or shows
     * a toast when no position is known yet.
     */
    private void addGpsPoint() {
        if (mCurrentLocation != null) {
            double lat, lng;
            lat = mCurrentLocation.getLatitude();
            lng = mCurrentLocation.getLongitude();
            utmZone = Geocal.calculateUTMZone(lat, lng);
            // Index of the UTM zone in the dialog's zone spinner, used to select the matching
            // entry.
            int index = Geocal.calculateUTMZone_inSpinner(lat, lng);
            xyUtm = Geocal.ConvertLatLongToUTM(lat, lng);

            // The current waypoint selection is passed along so addNewWaypoint can select it again
            // after it replaces the spinner's adapter.
            int position = spinnerWaypoint.getSelectedItemPosition();
            // Locale.ENGLISH keeps the decimal point a '.', which Double.parseDouble needs when
            // the point is stored; latitude and longitude get 8 decimals, east and north 3.
            addNewWaypoint(String.format(Locale.ENGLISH, "%.8f", lat), String.format(Locale.ENGLISH, "%.8f", lng),
                    String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)), String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)), index, position);
        } else {
            Toast.makeText(getApplicationContext(), "Position is not available. Please turn on location service.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as addGpsPoint, but for the camera centre; the values are read only when the map is
     * ready.
     */
    private void addScreenCenterPoint() {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                double lat = cameraPosition.target.latitude;
                double lng = cameraPosition.target.longitude;
                utmZone = Geocal.calculateUTMZone(lat, lng);
                int index = Geocal.calculateUTMZone_inSpinner(lat, lng);
                xyUtm = Geocal.ConvertLatLongToUTM(lat, lng);

                int position = spinnerWaypoint.getSelectedItemPosition();
                addNewWaypoint(String.format(Locale.ENGLISH, "%.8f", lat), String.format(Locale.ENGLISH, "%.8f", lng),
                        String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)), String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)), index, position);
            }
        });
    }

    /**
     * Toggles open-line mode; every call, on or off, throws away the unfinished line's points and
     * tap count.
     */
    private void drawOpenPolyline() {
        longClick = 0;
        lstPolylinePoint = new ArrayList<>();
        polyline = new PolylineOptions();
        // Looked up on each call; the toolbar holding the line tools is shown only while open mode
        // is on.
        layout_PolylineTool = findViewById(R.id.layout_PolylineTool);
        if (!IsfabPolylineOpenActive) {
            fabPolylineOpen.setBackgroundTintList(myColorListON);
            IsfabPolylineOpenActive = true;
            layout_PolylineTool.setVisibility(View.VISIBLE);
            // The add-current-position button shows only when a position exists at the moment the
            // mode is turned on.
            if (mCurrentLocation == null) {
                fabAddCurrentPointToLine.setVisibility(View.GONE);
            } else {
                fabAddCurrentPointToLine.setVisibility(View.VISIBLE);
            }
            // Turning open mode on turns closed mode off, so only one drawing mode handles taps.
            fabPolylineClose.setBackgroundTintList(myColorListOFF);
            IsfabPolylineClosedActive = false;
        } else {
            fabPolylineOpen.setBackgroundTintList(myColorListOFF);
            IsfabPolylineOpenActive = false;
            layout_PolylineTool.setVisibility(View.GONE);
        }
        // Reinstalls the tap listener that sends taps to addPointToPolyline, replacing any
        // listener set by closed mode or navigation.
        setMapClickListener_FloatingButton();
    }

    /**
     * Toggles closed-shape mode and installs its own tap listener, which draws a preview segment
     * back to the first point as the shape grows.
     */
    private void drawClosedPolyline() {
        longClick = 0;
        lstPolylinePoint = new ArrayList<>();
        polyline = new PolylineOptions();
        if (!IsfabPolylineClosedActive) {
            fabPolylineOpen.setBackgroundTintList(myColorListOFF);
            IsfabPolylineOpenActive = false;
            fabPolylineClose.setBackgroundTintList(myColorListON);
            IsfabPolylineClosedActive = true;
        } else {
            fabPolylineClose.setBackgroundTintList(myColorListOFF);
            IsfabPolylineClosedActive = false;
        }

        supportMapFragment.getMapAsync(googleMap -> {
            googleMap.setOnMapClickListener(latLng -> {
                // In closed mode each tap adds a vertex; otherwise the tap opens the new-point
                // dialog.
                if (IsfabPolylineClosedActive) {
                    longClick++;
                    /// create first point LatLong
                    if (longClick == 1) {
                        // Proposed name is "Line N", where N is the number of existing line names;
                        // it stays 1 if that query throws.
                        int tempLine = 1;
                        try {
                            db_line = new DatabaseHelper_Line(Map.this);
                            tempLine = db_line.getAllLineName().size();
                        } catch (Exception e) {
                        }
                        showInputLineName("Line " + tempLine);
                    }
                    ///
                    lstPolylinePoint.add(new LatLng(latLng.latitude, latLng.longitude));
                    polyline.add(new LatLng(latLng.latitude, latLng.longitude));
                    polyline.width(lineWidth);
                    polyline.color(Color.GREEN);
                    polyline.clickable(true);
                    polyline.geodesic(true);
                    // At the second tap the line is first drawn, and both points are stored: the
                    // first flagged "1", the second "0".
                    if (lstPolylinePoint.size() == 2) {
                        db_line = new DatabaseHelper_Line(Map.this);
                        lastPolyline = googleMap.addPolyline(polyline);
                        lastPolyline.setTag(polylineName);
                        // first point = new line = 1
                        ContentValues values = new ContentValues();
                        LatLng latLng_new = lstPolylinePoint.get(0);
                        values.put(KEY_NewLine, "1");
                        values.put(KEY_NAME, polylineName);
                        values.put(KEY_LAT, String.valueOf(latLng_new.latitude));
                        values.put(KEY_LONG, String.valueOf(latLng_new.longitude));
                        values.put(KEY_DATE, getDataTime());
                        values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                        db_line.addNewPoint(values);

                        // Second point
                        ContentValues values_2 = new ContentValues();
                        values_2.put(KEY_NewLine, "0");
                        values_2.put(KEY_NAME, polylineName);
                        values_2.put(KEY_LAT, String.valueOf(latLng.latitude));
                        values_2.put(KEY_LONG, String.valueOf(latLng.longitude));
                        values_2.put(KEY_DATE, getDataTime());
                        values_2.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                        db_line.addNewPoint(values_2);

                    } else {
                        // From the third tap on: the preview segment from the first to the latest
                        // point is replaced, the line is redrawn, and only the new point is
                        // stored.
                        if (lstPolylinePoint.size() >= 3) {
                            if (lastPolyline_Closed != null) {
                                lastPolyline_Closed.remove();
                            }
                            // Trace: for taps A, B, C the preview joins A to C; after D it joins A
                            // to D.
                            lastPolyline_Closed = googleMap.addPolyline(new PolylineOptions()
                                    .width(lineWidth)
                                    .color(Color.GREEN)
                                    .geodesic(true)
                                    .clickable(true)
                                    .add(polyline.getPoints().get(0), polyline.getPoints().get(polyline.getPoints().size() - 1)));
                            lastPolyline.remove();
                            lastPolyline = googleMap.addPolyline(polyline);
                            lastPolyline.setTag(polylineName);
                            ContentValues values = new ContentValues();
                            values.put(KEY_NewLine, "0");
                            values.put(KEY_NAME, polylineName);
                            values.put(KEY_LAT, String.valueOf(latLng.latitude));
                            values.put(KEY_LONG, String.valueOf(latLng.longitude));
                            values.put(KEY_DATE, getDataTime());
                            values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                            db_line.addNewPoint(values);
                        }
                    }
                } else {
                    // Outside closed mode a tap opens the new-point dialog prefilled with the
                    // tapped position and its UTM values.
                    Location location = new Location("gps");
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    utmZone = Geocal.calculateUTMZone(latLng.latitude, latLng.longitude);
                    int index = Geocal.calculateUTMZone_inSpinner(latLng.latitude, latLng.longitude);
                    xyUtm = Geocal.ConvertLatLongToUTM(latLng.latitude, latLng.longitude);

                    int position = spinnerWaypoint.getSelectedItemPosition();
                    addNewWaypoint(String.format(Locale.ENGLISH, "%.8f", latLng.latitude), String.format(Locale.ENGLISH, "%.8f", latLng.longitude),
                            String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)), String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)), index, position);
                }
            });

        });

    }


    /**
     * Tap listener that builds a line in open mode the same way as addPointToPolyline, but without
     * updating the undo and close buttons.
     */
    private void setMapClickListener_FloatingButton_3() {
        supportMapFragment.getMapAsync(googleMap -> {
            googleMap.setOnMapClickListener(latLng -> {
                if (IsfabPolylineOpenActive) {
                    longClick++;
                    /// create first point LatLong
                    if (longClick == 1) {
                        int tempLine = 1;
                        try {
                            db_line = new DatabaseHelper_Line(Map.this);
                            tempLine = db_line.getAllLineName().size();
                        } catch (Exception e) {
                        }
                        showInputLineName("Line " + tempLine);
                    }
                    ///
                    lstPolylinePoint.add(new LatLng(latLng.latitude, latLng.longitude));
                    polyline.add(new LatLng(latLng.latitude, latLng.longitude));
                    polyline.width(lineWidth);
                    polyline.color(Color.GREEN);
                    polyline.clickable(true);
                    polyline.geodesic(true);
                    if (lstPolylinePoint.size() == 2) {
                        db_line = new DatabaseHelper_Line(Map.this);
                        lastPolyline = googleMap.addPolyline(polyline);
                        lastPolyline.setTag(polylineName);
                        // first point = new line = 1
                        ContentValues values = new ContentValues();
                        LatLng latLng_new = lstPolylinePoint.get(0);
                        values.put(KEY_NewLine, "1");
                        values.put(KEY_NAME, polylineName);
                        values.put(KEY_LAT, String.valueOf(latLng_new.latitude));
                        values.put(KEY_LONG, String.valueOf(latLng_new.longitude));
                        values.put(KEY_DATE, getDataTime());
                        values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                        db_line.addNewPoint(values);

                        // Second point
                        ContentValues values_2 = new ContentValues();
                        values_2.put(KEY_NewLine, "0");
                        values_2.put(KEY_NAME, polylineName);
                        values_2.put(KEY_LAT, String.valueOf(latLng.latitude));
                        values_2.put(KEY_LONG, String.valueOf(latLng.longitude));
                        values_2.put(KEY_DATE, getDataTime());
                        values_2.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                        db_line.addNewPoint(values_2);

                    } else {
                        if (lstPolylinePoint.size() >= 3) {
                            lastPolyline.remove();
                            lastPolyline = googleMap.addPolyline(polyline);
                            lastPolyline.setTag(polylineName);
                            ContentValues values = new ContentValues();
                            values.put(KEY_NewLine, "0");
                            values.put(KEY_NAME, polylineName);
                            values.put(KEY_LAT, String.valueOf(latLng.latitude));
                            values.put(KEY_LONG, String.valueOf(latLng.longitude));
                            values.put(KEY_DATE, getDataTime());
                            values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                            db_line.addNewPoint(values);
                        }
                    }
                } else {
                    Location location = new Location("gps");
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    utmZone = Geocal.calculateUTMZone(latLng.latitude, latLng.longitude);
                    int index = Geocal.calculateUTMZone_inSpinner(latLng.latitude, latLng.longitude);
                    xyUtm = Geocal.ConvertLatLongToUTM(latLng.latitude, latLng.longitude);

                    int position = spinnerWaypoint.getSelectedItemPosition();
                    addNewWaypoint(String.format(Locale.ENGLISH, "%.8f", latLng.latitude), String.format(Locale.ENGLISH, "%.8f", latLng.longitude),
                            String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)), String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)), index, position);
                }
            });

        });

    }

    /**
     * Default tap behaviour: in open mode a tap adds a line point; otherwise it opens the
     * new-point dialog for the tapped place.
     */
    private void setMapClickListener_FloatingButton() {
        supportMapFragment.getMapAsync(googleMap -> {
            googleMap.setOnMapClickListener(latLng -> {
                if (IsfabPolylineOpenActive) {
                    addPointToPolyline(googleMap, latLng);
                } else {
                    Location location = new Location("gps");
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    utmZone = Geocal.calculateUTMZone(latLng.latitude, latLng.longitude);
                    int index = Geocal.calculateUTMZone_inSpinner(latLng.latitude, latLng.longitude);
                    xyUtm = Geocal.ConvertLatLongToUTM(latLng.latitude, latLng.longitude);

                    int position = spinnerWaypoint.getSelectedItemPosition();
                    addNewWaypoint(String.format(Locale.ENGLISH, "%.8f", latLng.latitude), String.format(Locale.ENGLISH, "%.8f", latLng.longitude),
                            String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)), String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)), index, position);
                }
            });

        });


    }

    /**
     * Adds one tapped point to the line being drawn, stores it and updates the tool buttons. Trace
     * for taps A, B, C: A only asks for a name; B draws A–B and stores A flagged "1" and B flagged
     * "0"; C redraws A–B–C and stores C flagged "0". A single point is never stored.
     */
    private void addPointToPolyline(GoogleMap googleMap, LatLng latLng) {
        longClick++;
        // Close needs at least three points, so it is enabled from the third tap onward.
        if(longClick > 2){
            fabClose_Polyline.setEnabled(true);
        }else {
            fabClose_Polyline.setEnabled(false);
        }
        /// create first point LatLong
        if (longClick == 1) {
            int tempLine = 1;
            try {
                db_line = new DatabaseHelper_Line(Map.this);
                tempLine = db_line.getAllLineName().size();
            } catch (Exception e) {
            }
            showInputLineName("Line " + tempLine);
        }
        ///
        lstPolylinePoint.add(new LatLng(latLng.latitude, latLng.longitude));
        polyline.add(new LatLng(latLng.latitude, latLng.longitude));
        polyline.width(lineWidth);
        polyline.color(Color.GREEN);
        polyline.clickable(true);
        polyline.geodesic(true);
        // Undo becomes possible once the line has two points and is drawn.
        if (lstPolylinePoint.size() == 2) {
            fabUndo.setEnabled(true);
            db_line = new DatabaseHelper_Line(Map.this);
            lastPolyline = googleMap.addPolyline(polyline);
            lastPolyline.setTag(polylineName);
            // first point = new line = 1
            ContentValues values = new ContentValues();
            LatLng latLng_new = lstPolylinePoint.get(0);
            values.put(KEY_NewLine, "1");
            values.put(KEY_NAME, polylineName);
            values.put(KEY_LAT, String.valueOf(latLng_new.latitude));
            values.put(KEY_LONG, String.valueOf(latLng_new.longitude));
            values.put(KEY_DATE, getDataTime());
            values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
            db_line.addNewPoint(values);

            // Second point
            ContentValues values_2 = new ContentValues();
            values_2.put(KEY_NewLine, "0");
            values_2.put(KEY_NAME, polylineName);
            values_2.put(KEY_LAT, String.valueOf(latLng.latitude));
            values_2.put(KEY_LONG, String.valueOf(latLng.longitude));
            values_2.put(KEY_DATE, getDataTime());
            values_2.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
            db_line.addNewPoint(values_2);

        } else {
            // Map polylines are not updated in place here; the old one is removed and all the
            // accumulated options are drawn again.
            if (lstPolylinePoint.size() >= 3) {
                lastPolyline.remove();
                lastPolyline = googleMap.addPolyline(polyline);
                lastPolyline.setTag(polylineName);
                ContentValues values = new ContentValues();
                values.put(KEY_NewLine, "0");
                values.put(KEY_NAME, polylineName);
                values.put(KEY_LAT, String.valueOf(latLng.latitude));
                values.put(KEY_LONG, String.valueOf(latLng.longitude));
                values.put(KEY_DATE, getDataTime());
                values.put(KEY_ONOFF, "ON");// "ON" means the point is at Active Status. All points have "ON" status
                db_line.addNewPoint(values);
            }
        }
    }

    /**
     * Writes the position into the five given views in the chosen degree format, then the UTM
     * east, north and zone. It also overwrites the utmZone and xyUtm fields.
     */
    private void showLatLongEastNorthZone(LatLng latLng, int DegreeFormat, TextView textViewLat, TextView textViewLong, TextView textViewEast, TextView textViewNorth, TextView textViewZone) {
        double lat, lng;
        lat = latLng.latitude;
        lng = latLng.longitude;
        //Lat Long
        switch (DegreeFormat) {
            // Decimal degrees: the sign becomes a hemisphere letter; trace: latitude -33.5 shows
            // as "Lat: 33.50000000°S".
            case 0:
                if (lat >= 0) {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %.8f°N", lat));
                } else {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %.8f°S", Math.abs(lat)));
                }

                if (lng >= 0) {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %.8f°E", lng));
                } else {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %.8f°W", Math.abs(lng)));
                }
                break;
            // Degrees and minutes: the converter's text is split at spaces into degrees and
            // minutes, so it must contain at least two parts.
            case 1:
                String latDDMM = Geocal.degreeDD2DDMM(lat);
                String lngDDMM = Geocal.degreeDD2DDMM(lng);
                String[] tempLatDDMM = latDDMM.split(" ");
                String[] tempLonDDMM = lngDDMM.split(" ");

                if (lat >= 0) {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %s°%s'N", tempLatDDMM[0], tempLatDDMM[1]));
                } else {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %s°%s'S", tempLatDDMM[0], tempLatDDMM[1]));
                }

                if (lng >= 0) {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %s°%s'E", tempLonDDMM[0], tempLonDDMM[1]));
                } else {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %s°%s'W", tempLonDDMM[0], tempLonDDMM[1]));
                }
                break;
            // Format 2 and any unknown value give degrees, minutes and seconds, taken from three
            // space-separated parts.
            default:
                String latDDMMSS = Geocal.degreeDD2DDMMSS(lat);
                String lngDDMMSS = Geocal.degreeDD2DDMMSS(lng);
                String[] tempLatDDMMSS = latDDMMSS.split(" ");
                String[] tempLonDDMMSS = lngDDMMSS.split(" ");
                if (lat >= 0) {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %s°%s'%s''N", tempLatDDMMSS[0], tempLatDDMMSS[1], tempLatDDMMSS[2]));
                } else {
                    textViewLat.setText(String.format(Locale.ENGLISH, "Lat: %s°%s'%s''S", tempLatDDMMSS[0], tempLatDDMMSS[1], tempLatDDMMSS[2]));
                }

                if (lng >= 0) {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %s°%s'%s''E", tempLonDDMMSS[0], tempLonDDMMSS[1], tempLonDDMMSS[2]));
                } else {
                    textViewLong.setText(String.format(Locale.ENGLISH, "Lon: %s°%s'%s''W", tempLonDDMMSS[0], tempLonDDMMSS[1], tempLonDDMMSS[2]));
                }
        }
        ///East North Zone
        utmZone = Geocal.calculateUTMZone(lat, lng);
        xyUtm = Geocal.ConvertLatLongToUTM(lat, lng);
        textViewEast.setText(String.format(Locale.ENGLISH, "East: %.3fm", xyUtm.get(0)));
        textViewNorth.setText(String.format(Locale.ENGLISH, "North: %.3fm", xyUtm.get(1)));
        // Zone shows as the zone number followed by the latitude band letter in parentheses.
        textViewZone.setText(String.format(Locale.ENGLISH, "Zone: %s (%s)", utmZone, Geocal.calculateUTMZoneLetter(lat, lng)));
    }

    /**
     * Adds a banner below the map. While an ad is shown the map area gets height 0 and weight 1,
     * so it shares the column with the banner; on failure or a click it goes back to full size.
     */
    private void initStartAppBannerAds() {
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        RelativeLayout MasterLayout = findViewById(R.id.MasterLayout);

        Banner startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                MasterLayout.setLayoutParams(params);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                LinearLayout.LayoutParams params_failed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                MasterLayout.setLayoutParams(params_failed);
            }

            @Override
            public void onClick(View view) {
                LinearLayout.LayoutParams params_failed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                MasterLayout.setLayoutParams(params_failed);
            }

            @Override
            public void onImpression(View view) {

            }
        });

        // Banner layout params
        LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mainLayout.addView(startAppBanner, bannerParameters);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad SDK is set up and its splash screen disabled before super.onCreate.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        //Keep Portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Hide Name App
        getSupportActionBar().hide();

        // Map initialisation errors are only printed; the map fragment is still used afterwards.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts launches in the "Count" setting; the returned total is not used here.
        countOpen();
        // init1 must come first: init and all later steps use supportMapFragment, the buttons and
        // the text views it looks up.
        init1();
        init();
        updateValuesFromBundle(savedInstanceState);
        // The callback and request are built before buildLocationSettingsRequest, which reads
        // mLocationRequest.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Shows the last known position at once when permission is present; continuous updates
        // start in onResume.
        CheckPermission();// --> call getCurrentLocation() function
        // Needs spinnerWaypoint, which init looks up, and draws KML data, stored lines and
        // waypoints.
        Load_Way_point_From_Database();
        LoadPolylineFromLogFile();
        initStartAppBannerAds();

    }

    /**
     * Increments the stored launch counter; a missing value is stored as "1", otherwise the stored
     * number plus one is saved, so "4" becomes "5".
     */
    private int countOpen() {
        int count = 1;
        String s = MainActivity.getKeyString("Count", this);
        if (s == null) {
            MyDialog.putStringtoKey2("Count", "1", this);
        } else {
            count += Integer.parseInt(s);
            MyDialog.putStringtoKey2("Count", String.valueOf(count), this);
        }
        return count;
    }

    /**
     * Saves bearing, tilt, target and zoom as strings in this activity's preferences once the map
     * is ready, so setCameraPosition can restore them on the next start.
     */
    public void saveCameraPosition() {
        // The try only covers starting the async call; errors inside the callback are not caught
        // here.
        try {
            supportMapFragment.getMapAsync(googleMap -> {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                putStringtoKey("CameraBearing", String.valueOf(cameraPosition.bearing));
                putStringtoKey("CameraTilt", String.valueOf(cameraPosition.tilt));
                putStringtoKey("CameraLatitude", String.valueOf(cameraPosition.target.latitude));
                putStringtoKey("CameraLongitude", String.valueOf(cameraPosition.target.longitude));
                putStringtoKey("CameraZoom", String.valueOf(cameraPosition.zoom));
            });
        } catch (Exception e) {
        }


    }

    /**
     * Restores the camera saved by saveCameraPosition only when all five values exist; if any is
     * missing the camera keeps its default.
     */
    public void setCameraPosition(GoogleMap googleMap) {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String CameraBearing = sp.getString("CameraBearing", null);
        String CameraTilt = sp.getString("CameraTilt", null);
        String CameraLatitude = sp.getString("CameraLatitude", null);
        String CameraLongitude = sp.getString("CameraLongitude", null);
        String CameraZoom = sp.getString("CameraZoom", null);
        if (CameraBearing == null || CameraTilt == null || CameraLatitude == null || CameraLongitude == null || CameraZoom == null) {
            return;
        } else {
            // Builds on the current position and replaces all four parts; values are parsed as
            // double and narrowed to float.
            CameraPosition.Builder camBuild = CameraPosition.builder(googleMap.getCameraPosition());
            camBuild.bearing((float) Double.parseDouble(CameraBearing));
            camBuild.tilt((float) Double.parseDouble(CameraTilt));
            camBuild.zoom((float) Double.parseDouble(CameraZoom));
            camBuild.target(new LatLng(Double.parseDouble(CameraLatitude), Double.parseDouble(CameraLongitude)));
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camBuild.build()));
        }
    }

    /**
     * Line width from the "keyLineWidth" setting; when it is unset the field keeps its default of
     * 4.
     */
    private void getLineWidth() {
        String s = MainActivity.getKeyString("keyLineWidth", this);
        if (s != null) {
            lineWidth = Integer.parseInt(s);
        }
    }

    /**
     * Speed unit index from the "SpeedUnit" setting; when it is unset it stays 0, m/s.
     */
    private void getSpeedUnit() {
        String s = MainActivity.getKeyString("SpeedUnit", this);
        if (s != null) {
            SpeedUnitType = Integer.parseInt(s);
        }
    }

    /**
     * Degree format from the "DegreeFormat" setting; when it is unset it stays 2.
     */
    private void getDegreeFormat() {
        String s = MainActivity.getKeyString("DegreeFormat", this);
        if (s != null) {
            DegreeFormatType = Integer.parseInt(s);
        }
    }

    /**
     * Installs the map listeners (camera move, camera idle, tap, line click), restores the camera
     * and map type, then sets up the text views and buttons in the order they depend on each
     * other.
     */
    private void init() {
        longClick = 0;
        spinnerWaypoint = findViewById(R.id.spinnerWaypoint);

        supportMapFragment.getMapAsync(googleMap -> {
            // Runs repeatedly during every camera move, keeping the navigation labels and the pin
            // readout in line with the view.
            googleMap.setOnCameraMoveListener(() -> {

                // Before the first position mCurrentLocation is null; the resulting exception is
                // swallowed, so the labels simply stay put.
                try {
                    moveTextView(textViewDist_to_Point, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                } catch (Exception e) {
                }
                // The pin readout follows the camera centre only while the pin is shown; the
                // format setting is read again on each move, so changes apply at once.
                if (image_Pin.getVisibility() == View.VISIBLE) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    double lat = cameraPosition.target.latitude;
                    double lng = cameraPosition.target.longitude;
                    LatLng latLng = new LatLng(lat, lng);
                    String s = MainActivity.getKeyString("DegreeFormat", getApplicationContext());
                    int type;
                    if (s != null) {
                        type = Integer.parseInt(s);
                    } else {
                        type = 2;
                    }
                    showLatLongEastNorthZone(latLng, type, txtPinPosition_Lat, txtPinPosition_Lon, txtPinPosition_East, txtPinPosition_North, txtPinUtmZone);
                }

            });


            // When the camera stops, KP labels are thinned to suit the new zoom.
            googleMap.setOnCameraIdleListener(() -> zoomKpLevel(googleMap, listMarkerKP_Text, listMarkerKP_Icon));

            setCameraPosition(googleMap);
            // The first start stores hybrid as the default layer; the contains checks then map the
            // stored name to a map type.
            String MapLayer = getPreferences(MODE_PRIVATE).getString("MapLayer", null);
            if (MapLayer == null) {
                MapLayer = "MAP_TYPE_HYBRID";
                putStringtoKey("MapLayer", MapLayer);
            }
            if (MapLayer.contains("MAP_TYPE_NORMAL")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (MapLayer.contains("MAP_TYPE_SATELLITE")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (MapLayer.contains("MAP_TYPE_TERRAIN")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else if (MapLayer.contains("MAP_TYPE_HYBRID")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            setMapClickListener_FloatingButton();

            //Polyline Click
            googleMap.setOnPolylineClickListener(polyline -> {
                polyline.setColor(polyline.getColor() ^ 0x0000CC00);
                String tag = "";
                if (polyline.getTag() != null) {
                    tag = polyline.getTag().toString();
                }

                // Back to green means deselected: the navigation texts are hidden and lstPointRPL
                // is emptied, so updateLocationUI stops computing offset and KP.
                if (Color.GREEN == polyline.getColor()) {
                    txtLineName.setVisibility(View.GONE);
                    txtOffset.setVisibility(View.GONE);
                    txtKP.setVisibility(View.GONE);

                    txtLineName.setText("");
                    lstPointRPL = new ArrayList<>();
                } else {
                    // Any other colour means selected: the line's points are copied into
                    // lstPointRPL for the offset and KP readouts.
                    txtLineName.setVisibility(View.VISIBLE);
                    txtOffset.setVisibility(View.VISIBLE);
                    txtKP.setVisibility(View.VISIBLE);
                    lstPointRPL = new ArrayList<>();
                    txtLineName.setText(tag);
                    lstPointRPL.addAll(polyline.getPoints());
                }

                // Length is shown in km with thousands separators, and KP markers are spaced
                // 1000.0 apart.
                double length = Geocal.calculatePolylineLength(polyline.getPoints());
                String lengthString = "Length: " + String.format(Locale.ENGLISH, "%,.3f", length) + "km";
                String pointString = polyline.getPoints().size() + " points";
                String Delete = "Delete";
                String Off = "Turn Off";
                showInfoWindows_Polyline(tag, lengthString, pointString, polyline.getPoints(), 1000.0, Delete, polyline, Off);
            });
        });

        checkNavMode();
        getLineWidth();
        getSpeedUnit();
        getDegreeFormat();
        initTextView();
        init_FloatingActionButton();
        setButtonONOFF();

    }

    /**
     * Marker click listener: the clicked marker gets the moving icon anchored at its top centre,
     * becomes draggable and moves one degree of latitude south; returning false leaves the map's
     * default click handling in place.
     */
    private void setMarkerClickListener_Waypoint() {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull final Marker marker) {//marker = current clicked marker
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_moving));
                        marker.setAnchor(0.5f, 0.0f);
                        marker.setDraggable(true);
                        marker.setPosition(new LatLng(marker.getPosition().latitude - 1, marker.getPosition().longitude));
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Adds a waypoint image turned 180 degrees to the master layout.
     */
    private void addImageToWaypoint() {
        MasterLayout = findViewById(R.id.MasterLayout);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iv.setImageResource(R.drawable.ic_waypoint);
        iv.setRotation(180);
        MasterLayout.addView(iv);
    }

    /**
     * Finds the navigation views, applies the saved text colour and reloads the degree format; it
     * must run before setTextColor_OnMap touches these views.
     */
    private void initTextView() {

        layoutWayPointNavigation = findViewById(R.id.layoutWayPointNavigation);
        txtPinLayout = findViewById(R.id.txtPinLayout);
        textViewDist_to_Point = findViewById(R.id.textViewDist_to_Point);
        textViewHeading_to_Point = findViewById(R.id.textViewHeading_to_Point);
        //Set Text Color
        String textColor = MainActivity.getKeyString("TextColor", this);
        if (textColor != null) {
            setTextColor_OnMap(Integer.parseInt(textColor));
        }

        String s = MainActivity.getKeyString("DegreeFormat", this);
        if (s != null) {
            DegreeFormatType = Integer.parseInt(s);
        }
    }

    /**
     * Asks for the line name in a dialog that only OK closes, and stores a name not already in the
     * line table in polylineName.
     */
    public void showInputLineName(String NameLine) {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(Map.this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_polyline), "Line Name");
        final LinearLayout linearLayout = new LinearLayout(Map.this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Both widths are MATCH_PARENT, so the larger weight gives the narrower view: the label
        // (11) gets 3/14 of the row and the field (3) gets 11/14.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 11.0f);
        final TextView TV = new TextView(Map.this);
        final EditText ED = new EditText(Map.this);
        TV.setText(" Name");
        TV.setTextSize(20);
        TV.setPadding(10, 5, 0, 0);
        TV.setLayoutParams(p2);
        ED.setText(NameLine);
        ED.setTextSize(20);
        ED.setLayoutParams(p);
        linearLayout.addView(TV);
        linearLayout.addView(ED);
        builder.setView(linearLayout);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {

            polylineName = ED.getText().toString();
            db_line = new DatabaseHelper_Line(Map.this);
            String checkLineName = db_line.checkLineName(polylineName);
            int i = 1;
            while (checkLineName.matches("Da co")) {
                checkLineName = db_line.checkLineName(polylineName + "(" + i + ")");
                i++;
            }
            if (i > 1) polylineName += "(" + (i - 1) + ")";
            Toast.makeText(getApplicationContext(), "Select second point!", Toast.LENGTH_SHORT).show();
        });

        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss" in the device locale; written with each stored
     * line point.
     */
    public String getDataTime() {
        // Create object of SimpleDateFormat and pass the desired date format.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }


    /**
     * Geocodes the text, asking for up to 5 results, and uses only the first: a marker titled with
     * its feature name plus a camera animation to it. An IOException is only printed.
     */
    public void searchLocation(String _txtAddress) {
        Geocoder geocoder = new Geocoder(this);
        List<Address> addressList = null;
        try {
            addressList = geocoder.getFromLocationName(_txtAddress, 5);
            if (addressList.size() > 0) {
                Address address = addressList.get(0);
                final LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                supportMapFragment.getMapAsync(googleMap -> {
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(address.getFeatureName()));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the KP labels that fit the zoom. Titles lose "KP" and "," before parsing, so
     * "KP1,250" is 1250; above zoom 13 all show; in (12,13] multiples of 2; (11,12] 5; (10,11] 10;
     * (8,10] 20; (6,8] 50; (4,6] 100; (2,4] 200; at 2 or less 500. At zoom 9, 1250 % 20 = 10, so
     * it is hidden.
     */
    private void zoomKpLevel(GoogleMap googleMap, List<Marker> _listMarkerKP_Text, List<Marker> _listMarkerKP_Icon) {
        if (_listMarkerKP_Text != null && _listMarkerKP_Text.size() > 0) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            try {
                //Delete marker out of KP Marker
                for (int i = _listMarkerKP_Text.size() - 1; i >= 0; i--) {
                    String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle());
                    if (!tempString.contains("KP")) {
                        _listMarkerKP_Text.remove(i);
                        _listMarkerKP_Icon.remove(i);
                    }
                }
                //End Delete
                if (cameraPosition.zoom > 13) {//ZoomLevel is bigger than ...
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        _listMarkerKP_Text.get(i).setVisible(true);
                        _listMarkerKP_Icon.get(i).setVisible(true);
                    }
                } else if (13 >= cameraPosition.zoom && cameraPosition.zoom > 12) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 2 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (12 >= cameraPosition.zoom && cameraPosition.zoom > 11) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 5 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (11 >= cameraPosition.zoom && cameraPosition.zoom > 10) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 10 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (10 >= cameraPosition.zoom && cameraPosition.zoom > 8) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 20 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (8 >= cameraPosition.zoom && cameraPosition.zoom > 6) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 50 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (6 >= cameraPosition.zoom && cameraPosition.zoom > 4) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 100 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (4 >= cameraPosition.zoom && cameraPosition.zoom > 2) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 200 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                } else if (2 >= cameraPosition.zoom) {
                    for (int i = 0; i < _listMarkerKP_Text.size(); i++) {
                        String tempString = Objects.requireNonNull(_listMarkerKP_Text.get(i).getTitle()).replace("KP", "").replace(",", "");
                        double tempKP = Double.parseDouble(tempString);
                        if (tempKP % 500 == 0) {
                            _listMarkerKP_Text.get(i).setVisible(true);
                            _listMarkerKP_Icon.get(i).setVisible(true);
                        } else {
                            _listMarkerKP_Text.get(i).setVisible(false);
                            _listMarkerKP_Icon.get(i).setVisible(false);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Error-Zoom", e.toString());
            }
        }
    }

    /**
     * Builds the line's info dialog: name header, length, point count, and three actions (generate
     * KM points, delete after confirmation, turn off at once).
     */
    private void showInfoWindows_Polyline(String Name, String Length, String points, List<LatLng> listKP, double Gap, String DeleteName, Polyline polyline, String Off) {
        AlertDialog alertDialog = new AlertDialog.Builder(Map.this).create();
        LinearLayout lytDLg1 = new LinearLayout(Map.this);
        lytDLg1.setOrientation(LinearLayout.VERTICAL);
        lytDLg1.setBackgroundColor(Color.WHITE);


        LinearLayout xx1 = MyDialog.MyDialog_makeDialogTitle_Text_Cross(alertDialog, Map.this, Name);
        LinearLayout l2 = makeImageTextViewSeparator(Map.this, R.drawable.ic_polyline, Length);
        LinearLayout l3 = makeImageTextViewSeparator(Map.this, R.drawable.ic_waypoint, points);
        LinearLayout l4 = makeImageTextViewSeparator(Map.this, R.drawable.ic_km, "Generate KM Points");
        LinearLayout l5 = makeImageTextViewSeparator(Map.this, android.R.drawable.ic_menu_delete, DeleteName);
        LinearLayout l6 = makeImageTextViewSeparator(Map.this, R.drawable.custom_checkbox2, Off);
        l4.setOnClickListener(new GenerateKmPointsListener(this, alertDialog, listKP, Gap));

        l5.setOnClickListener(v -> {
            alertDialog.dismiss();
            DeleteLine(Name, polyline);
        });

        l6.setOnClickListener(v -> {
            alertDialog.dismiss();
            TurnLineOff(Name, polyline);
        });


        lytDLg1.addView(xx1);
        lytDLg1.addView(l2);
        lytDLg1.addView(l3);
        lytDLg1.addView(l4);
        lytDLg1.addView(l5);
        lytDLg1.addView(l6);


        alertDialog.setView(lytDLg1);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The "Generate KM Points" action of showInfoWindows_Polyline: marks a KP every Gap metres
     * along listKP.
     */
    public void GenerateKmPoints(AlertDialog alertDialog, List<LatLng> listKP, double Gap, View v) {
        // The dialog is closed first; KP holds the distance from the start in the same unit as
        // Gap.
        alertDialog.dismiss();
        List<LatLng> tempKPList = Geocal.CreateListKPpoint(listKP, Gap);
        double KP = 0;
        BitmapDescriptor customMarker = custom_marker();
        for (LatLng latLng : tempKPList) {
            try {
                // Trace with Gap 1000: the markers are labelled KP0, KP1, KP2…; at 1,234,000 the
                // label is "KP1,234", and zoomKpLevel strips that comma again.
                String KP_String = String.format(Locale.ENGLISH, "%,.0f", (KP / 1000.0));
                AddCustomMarkerOnMap("KP" + KP_String, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), customMarker);
            } catch (Exception e) {
                Log.d("ErrorGenKP", e.toString());
            }
            KP += Gap;
        }
        // Asks for a camera move to the current centre; when the camera then stops, the idle
        // listener runs zoomKpLevel over the new KP markers.
        supportMapFragment.getMapAsync(googleMap -> {
            LatLng latLng = new LatLng(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        });
    }

    /**
     * Asks for confirmation; Yes deletes the line's rows by name and removes the polyline, No does
     * nothing.
     */
    private void DeleteLine(String Name, Polyline polyline) {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(this, ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete), "Delete");
        builder.setMessage("Do you want to delete this line? \n\n" + Name);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatabaseHelper_Line dbline = new DatabaseHelper_Line(Map.this);
                dbline.deleteLine(Name);
                polyline.remove();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * No confirmation: the line leaves the map and is marked off in the table, so
     * load_Polyline_data_Table, which reads only lines that are on, skips it at the next start.
     */
    private void TurnLineOff(String Name, Polyline polyline) {
        polyline.remove();
        DatabaseHelper_Line dbline = new DatabaseHelper_Line(Map.this);
        dbline.turnLineOff(Name);
    }


    /**
     * Builds one dialog row: icon and text in a 145 px high row, then a 3 px separator. With
     * MATCH_PARENT widths the icon (weight 9) gets 2/11 of the width and the text (weight 2) 9/11.
     */
    private LinearLayout makeImageTextViewSeparator(Context context, int drI, String mText) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 145);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drI);
        imageView.setScaleX((float) 0.6);
        imageView.setScaleY((float) 0.6);
        imageView.setLayoutParams(p);
        TextView textView = new TextView(Map.this);
        textView.setText(mText);
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(p2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout l2 = new LinearLayout(Map.this);
        l2.setOrientation(LinearLayout.HORIZONTAL);
        l2.addView(imageView);
        l2.addView(textView);
        l2.setLayoutParams(p3);

        LinearLayout l3 = new LinearLayout(context);
        l3.setOrientation(LinearLayout.VERTICAL);

        TextView textViewSeparator = makeSeparator(context);
        l3.addView(l2);
        l3.addView(textViewSeparator);
        return l3;
    }

    /**
     * A 3 px light grey bar spanning the width, used between dialog rows and sections.
     */
    private TextView makeSeparator(Context context) {
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        TextView textViewSeparator = new TextView(context);
        textViewSeparator.setLayoutParams(p3);
        textViewSeparator.setBackgroundColor(Color.LTGRAY);
        return textViewSeparator;
    }

    /**
     * Builds the button tints; a colour state list takes the first state that matches, so an
     * enabled button, pressed or not, is green and a disabled one red.
     */
    private void initColor() {
        {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            };

            int[] colors = new int[]{
                    Color.GREEN,
                    Color.RED,
                    Color.BLACK,
                    Color.BLUE
            };
            myColorListON = new ColorStateList(states, colors);
        }
        {
            // The OFF list has only the enabled state, in light grey.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
            };

            int[] colors = new int[]{
                    Color.LTGRAY,
            };
            myColorListOFF = new ColorStateList(states, colors);
        }
    }

    /**
     * Looks up the map fragment, the main buttons and the readout views and creates the location
     * clients; it must run before init and before any location call.
     */
    private void init1() {
        initColor();

        //Map
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        mToolbar_Info = findViewById(R.id.layout_toolbar);
        mFabPosition = findViewById(R.id.fabCurrentPosition);
        mFabPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOffFabCurrentPosition();
            }
        });

        mFabNavigation = findViewById(R.id.fabNavigation);
        mFabNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOffFabNavigation();
            }
        });
        mFabLayer = findViewById(R.id.fabLayer);
        mFabLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMapLayer();
            }
        });

        mFabMenu = findViewById(R.id.fab);
        mFabRecord = findViewById(R.id.fabRecord);
        mFabRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Record();
            }
        });

        mfabManageLogFile = findViewById(R.id.fabManageLogFile);
        mfabManageLogFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageLogFile();
            }
        });

        mFabPosition.setBackgroundTintList(myColorListOFF);
        mFabMenu.setBackgroundTintList(myColorListOFF);
        mFabRecord.setBackgroundTintList(myColorListOFF);

        mLatitudeTextView = findViewById(R.id.latitude_text);
        mLongitudeTextView = findViewById(R.id.longitude_text);
        txtElevation = findViewById(R.id.txtElevation);
        txtSpeed = findViewById(R.id.txtSpeed);
        mLastUpdateTimeTextView = findViewById(R.id.last_update_time_text);
        txtLatWP = findViewById(R.id.txtLatWP);
        txtLongWP = findViewById(R.id.txtLongWP);
        mUTMZone = findViewById(R.id.textViewUTMZone);
        mUtmEast = findViewById(R.id.textViewEast);
        mUtmNorth = findViewById(R.id.textViewNorth);
        txtKP = findViewById(R.id.txtKP);
        txtOffset = findViewById(R.id.txtOffset);
        txtLineName = findViewById(R.id.txtLineName);

        txtPinPosition = findViewById(R.id.tvPinPosition);
        txtPinPosition_Lat = findViewById(R.id.txtPinPosition_Lat);
        txtPinPosition_Lon = findViewById(R.id.txtPinPosition_Long);
        txtPinPosition_East = findViewById(R.id.txtPinPosition_East);
        txtPinPosition_North = findViewById(R.id.txtPinPosition_North);
        txtPinUtmZone = findViewById(R.id.txtPinUtmZone);

        // Location updates are wanted by default; onResume starts them once permission is present.
        mRequestingLocationUpdates = true;
        mLastUpdateTime = "";

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        image_Pin = findViewById(R.id.imageViewPin);

        image_compass = findViewById(R.id.imageViewCompass);
        // Tapping the compass image flips rotateMapToCompass.
        image_compass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rotateMapToCompass) {
                    rotateMapToCompass = false;//stop rotate
                } else {
                    rotateMapToCompass = true;//rotate
                }
            }
        });
        tvHeading_compass = findViewById(R.id.tvHeading);

        //compass
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


    }

    /**
     * Draws the drawable at 28×28 inside a 30×30 bitmap and adds it as a marker centred on the
     * point.
     */
    private Marker makeCustomPointIcon(GoogleMap googleMap, LatLng latLng, Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, 28, 28);
        drawable.draw(canvas);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        return googleMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(descriptor));
    }

    /**
     * Draws every stored KML point of type Point or PlaceMarkPoint whose check_status is '1' as a
     * label and dot marker pair.
     */
    private void load_Kml_data_Point() {
        db_kml = new DatabaseHelper_Kml(Map.this);
        BitmapDescriptor customMarker = custom_marker();
        SQLiteDatabase database = db_kml.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  " + KEY_NAME + ", " + KEY_LAT + ", " + KEY_LONG +
                " FROM 'Kml'" +
                " where (type = 'Point' or type = 'PlaceMarkPoint') and check_status = '1'", null);
        if (cursor.moveToFirst()) {
            do {
                String Name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String Lat = cursor.getString(cursor.getColumnIndex(KEY_LAT));
                String Long = cursor.getString(cursor.getColumnIndex(KEY_LONG));
                // These markers go through AddCustomMarkerOnMap, so they also enter the KP marker
                // lists.
                AddCustomMarkerOnMap(Name, Lat, Long, customMarker);
            } while (cursor.moveToNext());
        }
        // The cursor is read completely and closed before the database is closed.
        cursor.close();
        database.close();
    }

    /**
     * Draws KML lines in two steps: LineString rows whose check_status is '1' give the names, then
     * rows of type 'Polyline' with the same file_name and name give the vertices in query order.
     */
    private void load_Kml_data_Polyline() {
        ArrayList<PolylineOptions> listPolyline = new ArrayList<>();
        ArrayList<String> listNames = new ArrayList<>();
        db_kml = new DatabaseHelper_Kml(Map.this);

        ArrayList<DataKml> all = new ArrayList<>();
        String selectQuery = "SELECT * FROM 'Kml' where type = 'LineString' and check_status = '1'";
        try {
            all = db_kml.get_Query_DataKml(selectQuery);
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                DataKml d = all.get(i);
                String polylineName = "No Name";
                try {
                    polylineName = d.getKEY_NAME();
                } catch (Exception e) {
                }
                // A LineString without a name is skipped, since its vertices are looked up by
                // name.
                if (polylineName == null) {
                    Log.d("Name of LineString", "NOOOOOOOOOO NAMEEEEEEE");
                    continue;
                }
                ArrayList<DataKml> allL = new ArrayList<>();
                // quotes in file or line names are doubled so they stay inside the SQL literal
                String selectQueryLine = "SELECT * FROM 'Kml'" +
                        " where file_name = '" + String.valueOf(d.getKEY_FILE_NAME()).replace("'", "''")
                        + "' and type = 'Polyline' and name = '" + String.valueOf(d.getKEY_NAME()).replace("'", "''") + "'";
                try {
                    allL = db_kml.get_Query_DataKml(selectQueryLine);
                } catch (Exception e) {
                    Log.d("database error. ", e.toString());
                }
                if (allL != null) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    for (int j = 0; j < allL.size(); j++) {
                        DataKml dPoint = allL.get(j);
                        // A vertex whose coordinates do not parse is skipped alone; the rest of
                        // the line is still drawn.
                        try {
                            double lat = Double.parseDouble(dPoint.getKEY_LAT());
                            double lng = Double.parseDouble(dPoint.getKEY_LONG());
                            polylineOptions.add(new LatLng(lat, lng));
                        } catch (Exception e) {
                            Log.d("Error - add Polyline", e.toString());
                        }
                    }
                    listNames.add(polylineName);
                    listPolyline.add(polylineOptions);
                }
            }
            //Add Polyline to Map
            supportMapFragment.getMapAsync(googleMap -> {
                if (listPolyline.size() > 0) {
                    int index = 0;
                    for (PolylineOptions tempPolyline : listPolyline) {
                        tempPolyline.width(lineWidth);
                        tempPolyline.geodesic(true);
                        tempPolyline.color(Color.GREEN);
                        tempPolyline.clickable(true);
                        polyline.geodesic(true);
                        Polyline myPolyline = googleMap.addPolyline(tempPolyline);
                        myPolyline.setTag(listNames.get(index));
                        index++;
                    }
                }
            });
        }
    }

    /**
     * Draws the lines from the line table that are on; each one needs more than one point, and its
     * tag is its name, so click, delete and turn-off can find its rows.
     */
    private void load_Polyline_data_Table() {
        DatabaseHelper_Line dblineNav = new DatabaseHelper_Line(Map.this);
        ArrayList<PolylineOptions> listPolyline = new ArrayList<>();
        ArrayList<String> listNames = new ArrayList<>();

        ArrayList<Waypoint> lineON = new ArrayList<>();
        try {
            lineON = dblineNav.getAllLineNameON();
            if (lineON.size() > 0) {
                for (Waypoint waypoint : lineON) {
                    ArrayList<Waypoint> pointFromLineNameON = dblineNav.getAllPointFromLineName(waypoint.getWpName());
                    if (pointFromLineNameON.size() > 1) {
                        PolylineOptions polylineOptions = new PolylineOptions();
                        for (int j = 0; j < pointFromLineNameON.size(); j++) {
                            Waypoint tempPointLine = pointFromLineNameON.get(j);
                            try {
                                double lat = tempPointLine.getWpLat();
                                double lng = tempPointLine.getWpLong();
                                polylineOptions.add(new LatLng(lat, lng));
                            } catch (Exception e) {
                                Log.d("Error - add Polyline", e.toString());
                            }
                        }
                        listNames.add(waypoint.getWpName());
                        listPolyline.add(polylineOptions);
                    }
                }
                //Add Polyline to Map
                supportMapFragment.getMapAsync(googleMap -> {
                    if (listPolyline.size() > 0) {
                        int index = 0;
                        for (PolylineOptions tempPolyline : listPolyline) {
                            tempPolyline.width(lineWidth);
                            tempPolyline.geodesic(true);
                            tempPolyline.color(Color.GREEN);
                            tempPolyline.clickable(true);
                            Polyline myPolyline = googleMap.addPolyline(tempPolyline);
                            myPolyline.setTag(listNames.get(index));
                            index++;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }

    }

    /**
     * Draws KML polygons with a white fill: like load_Kml_data_Polyline, the vertices come from
     * rows of type 'Polyline' matched by file_name and name; polygons get no tag.
     */
    private void load_Kml_data_Polygon() {
        ArrayList<PolygonOptions> listPolygon = new ArrayList<>();
        db_kml = new DatabaseHelper_Kml(Map.this);

        ArrayList<DataKml> all = new ArrayList<>();
        String selectQuery = "SELECT * FROM 'Kml' where type = 'Polygon' and check_status = '1'";
        try {
            all = db_kml.get_Query_DataKml(selectQuery);
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                DataKml d = all.get(i);
                ArrayList<DataKml> allL = new ArrayList<>();
                // quotes in file or polygon names are doubled so they stay inside the SQL literal
                String selectQueryLine = "SELECT * FROM 'Kml'" +
                        " where file_name = '" + String.valueOf(d.getKEY_FILE_NAME()).replace("'", "''")
                        + "' and type = 'Polyline' and name = '" + String.valueOf(d.getKEY_NAME()).replace("'", "''") + "'";
                try {
                    allL = db_kml.get_Query_DataKml(selectQueryLine);
                } catch (Exception e) {
                    Log.d("database error. ", e.toString());
                }
                if (allL != null) {
                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (int j = 0; j < allL.size(); j++) {
                        DataKml dPoint = allL.get(j);
                        try {
                            double lat = Double.parseDouble(dPoint.getKEY_LAT());
                            double lng = Double.parseDouble(dPoint.getKEY_LONG());
                            polygonOptions.add(new LatLng(lat, lng));
                        } catch (Exception e) {
                            Log.d("Error - add Polygon", e.toString());
                        }
                    }
                    listPolygon.add(polygonOptions);
                }
            }
            //Add Polygon to Map
            supportMapFragment.getMapAsync(googleMap -> {
                if (listPolygon.size() > 0) {
                    for (PolygonOptions tempPolygon : listPolygon) {
                        tempPolygon.fillColor(Color.WHITE);
                        tempPolygon.geodesic(true);
                        tempPolygon.clickable(true);
                        googleMap.addPolygon(tempPolygon);
                    }
                }
            });
        }
    }

    /**
     * Loads the map data and fills the waypoint spinner; the KML point step runs outside the try,
     * so an error there reaches onCreate, while errors in the other loads are only logged.
     */
    public void Load_Way_point_From_Database() {
        //Kml
        load_Kml_data_Point();
        try {
            load_Kml_data_Polyline();
            load_Kml_data_Polygon();
            //Table

            load_Polyline_data_Table();
        } catch (Exception e) {
            Log.d("Error loading Kml", e.toString());
        }

        //WayPoint
        db = new DatabaseHelper(Map.this);
        try {
            listWp = db.getAllWaypoint();
            listWp_ON = db.getAllWaypointON();
        } catch (Exception e) {
            Log.d("database error. ", e.toString());
        }
        // The header entry keeps spinner positions one above the listWp_ON indexes.
        waypointNameForSpinner = new ArrayList<>();
        waypointNameForSpinner.add("Select waypoint");

        BitmapDescriptor customMarker = custom_marker();
        Waypoint wp;
        if (listWp != null) {
            Log.d("NOOOOOOOO", String.valueOf(listWp.size()));
            for (int i = 0; i < listWp.size(); i++) {
                wp = listWp.get(i);
                String onoff = wp.getOnoff();
                // Only waypoints whose onoff is exactly "ON" get a marker and a spinner entry.
                if (onoff != null && onoff.equals("ON")) {
                    AddCustomMarkerOnMap(wp.getWpName(), String.valueOf(wp.getWpLat()), String.valueOf(wp.getWpLong()), customMarker);
                    waypointNameForSpinner.add(wp.getWpName());
                }


            }

        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, waypointNameForSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWaypoint.setAdapter(dataAdapter);
        // Must follow setAdapter, because it checks the saved position against the adapter's item
        // count.
        getSpinnerWaypointFromSharePreferences();
        spinnerWaypoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real waypoint fills the target fields that updateLocationUI parses and saves
                // the position as "WaypointNo"; picking the header does not save, so the last
                // waypoint position stays stored.
                if (position != 0) {
                    layoutWayPointNavigation.setVisibility(View.VISIBLE);
                    txtLatWP.setText(String.valueOf(listWp_ON.get(position - 1).getWpLat()));
                    txtLongWP.setText(String.valueOf(listWp_ON.get(position - 1).getWpLong()));
                    putStringtoKey("WaypointNo", String.valueOf(position));
                } else {
                    // Empty target fields stop the distance and heading work in updateLocationUI;
                    // the dashed navigation line is removed.
                    txtLatWP.setText("");
                    txtLongWP.setText("");
                    layoutWayPointNavigation.setVisibility(View.GONE);
                    textViewHeading_to_Point.setText("");
                    textViewDist_to_Point.setText("");

                    if (lastPolylineNav != null) {
                        lastPolylineNav.remove();//Remove from map

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


    }

    /**
     * Draws every private ".txt" file as a white track. A file whose name has '_' just before the
     * last '.' is skipped: "track_.txt" is skipped, "track.txt" is read.
     */
    public void LoadPolylineFromLogFile() {
        ArrayList<PolylineOptions> listPolyline = new ArrayList<>();
        SavedFiles = getApplicationContext().fileList();
        for (String value : SavedFiles) {
            if (value.contains(".txt")) {
                //Skip files whose name ends with "_"
                int endIndex = value.lastIndexOf(".");
                String ending = value.substring(endIndex - 1, endIndex);
                if (ending.matches("_")) {
                    continue;
                }
                PolylineOptions options = new PolylineOptions();
                try {
                    FileInputStream fis = openFileInput(value);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    String currentLine = "";
                    while ((currentLine = bufferedReader.readLine()) != null) {
                        // Only lines with exactly three comma-separated fields are used, matching
                        // the "lat,lng,time" lines that updateLocationUI writes while recording;
                        // other lines are ignored.
                        String[] myobject = currentLine.split(",");
                        if (myobject.length == 3) {//Check if isLogFile
                            LatLng latLng = new LatLng(Double.parseDouble(myobject[0]), Double.parseDouble(myobject[1]));
                            options.add(latLng);

                        }
                    }
                    fis.close();
                    isr.close();
                    // A file with no usable line still adds empty options to the list.
                    listPolyline.add(options);

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }
        //Add Polyline to Map, once for all files
        supportMapFragment.getMapAsync(googleMap -> {
            if (listPolyline.size() > 0) {
                int index = 0;
                for (PolylineOptions tempPolyline : listPolyline) {
                    tempPolyline.width(lineWidth);
                    tempPolyline.geodesic(true);
                    tempPolyline.color(Color.WHITE);
                    tempPolyline.clickable(true);
                    Polyline myPolyline = googleMap.addPolyline(tempPolyline);
                    myPolyline.setTag("LogFile" + index);
                    index++;
                }
            }
        });


    }

    /**
     * Restores navigation mode from "NavMode". On the first run "0" is stored and the views are
     * left as laid out; "1" turns the mode and its views on, any other number turns the views off.
     */
    public void checkNavMode() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String NavValue = sp.getString("NavMode", null);
        if (NavValue == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("NavMode", "0");
            editor.apply();
        } else {
            int NavMode_int = Integer.parseInt(NavValue);
            if (NavMode_int == 1) {
                NavMode = true;
                mFabNavigation.setBackgroundTintList(myColorListON);
                onOffNavigationInfor(true);

            } else {
                onOffNavigationInfor(false);
            }
        }


    }

    /**
     * With fine location granted it shows the last known position; otherwise it asks, and the
     * answer arrives in onRequestPermissionsResult.
     */
    public void CheckPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Moves the camera to the last known position unless coming back from the waypoint manager,
     * and turns on the my-location layer.
     */
    private void getCurrentLocation() {

        // Returns at once unless fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Task<Location> task = mFusedLocationClient.getLastLocation();
        task.addOnSuccessListener(location -> {
            if (location != null) {
                supportMapFragment.getMapAsync(googleMap -> {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // "Yes", set by onDestroy after databaseManager, keeps the restored camera
                    // once and resets to "No"; the first run stores "No" without moving; any other
                    // value zooms to level 10 on the position.
                    String IsAppRunning = getPreferences(MODE_PRIVATE).getString("IsAppRunning", null);//IsAppRunning
                    if (IsAppRunning != null) {
                        if (!IsAppRunning.contains("Yes")) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
                        } else {
                            putStringtoKey("IsAppRunning", "No");
                        }
                    } else {
                        putStringtoKey("IsAppRunning", "No");
                    }

                    googleMap.setMyLocationEnabled(true);

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);//show current location button
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                    }
                });
            }
        });

    }

    /**
     * Restores the update flag, last position and time from a recreated activity, then refreshes
     * the readouts; a null bundle, a fresh start, changes nothing.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            updateUI();
        }
    }

    /**
     * High-accuracy requests every 1000 ms, accepting updates as often as every 500 ms.
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Each result replaces mCurrentLocation with the newest position, stamps the time in the
     * device format and redraws everything that depends on the position.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }

    /**
     * Wraps mLocationRequest so checkLocationSettings can test whether the device settings allow
     * it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Only the settings dialog is handled: a refusal stops location requests and refreshes the
     * readouts; acceptance is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        mRequestingLocationUpdates = false;
                        updateUI();
                        break;
                }
                break;
        }
    }

    /**
     * Checks the device settings first. On success it requests updates on the calling thread's
     * looper, the main thread when called from onResume or the permission result. On failure it
     * shows the system dialog when the problem can be resolved, or a toast when it cannot.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, locationSettingsResponse -> {
                    Log.i(TAG, "All location settings are satisfied.");
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                    updateUI();
                })
                .addOnFailureListener(this, e -> {
                    // The failure is cast to ApiException to read its status code; other codes
                    // only reach updateUI below.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(Map.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.i(TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                            Log.e(TAG, errorMessage);
                            Toast.makeText(Map.this, errorMessage, Toast.LENGTH_LONG).show();
                            mRequestingLocationUpdates = false;
                    }
                    updateUI();
                });
    }

    /**
     * Single entry point for readout refreshes; it only delegates to updateLocationUI.
     */
    private void updateUI() {
        updateLocationUI();
    }

    /**
     * Redraws everything that follows the position: coordinate readouts, altitude, speed, the
     * navigation data and the recording. Nothing happens while mCurrentLocation is null.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            double lat = mCurrentLocation.getLatitude();
            double lng = mCurrentLocation.getLongitude();

            double ele = mCurrentLocation.getAltitude();
            LatLng latLng = new LatLng(lat, lng);
            String s = MainActivity.getKeyString("DegreeFormat", getApplicationContext());
            int type;
            if (s != null) {
                type = Integer.parseInt(s);
            } else {
                type = 2;
            }
            showLatLongEastNorthZone(latLng, type, mLatitudeTextView, mLongitudeTextView, mUtmEast, mUtmNorth, mUTMZone);
            mLastUpdateTimeTextView.setText(String.format(Locale.ENGLISH, "%s: %s", "Update time", mLastUpdateTime));
            txtElevation.setText(String.format(Locale.ENGLISH, "%s: %.1f", "Altitude", ele) + "m");

            String SpeedUnit = MainActivity.getKeyString("SpeedUnit", getApplicationContext());
            int speedUnitType = 0;
            if (SpeedUnit != null) {
                speedUnitType = Integer.parseInt(SpeedUnit);
            }


            // getSpeed is in m/s; trace at 10 m/s: 36.00 km/h, 22.37 mph, 19.44 knot, 32.81 ft/s.
            // An index outside 0–4 leaves the text unchanged.
            switch (speedUnitType) {
                case 0:
                    txtSpeed.setText(String.format(Locale.ENGLISH, "%s: %.2f", "Speed", mCurrentLocation.getSpeed()) + "m/s");
                    break;
                case 1:
                    txtSpeed.setText(String.format(Locale.ENGLISH, "%s: %.2f", "Speed", mCurrentLocation.getSpeed() * 3.6) + "km/h");
                    break;
                case 2:
                    txtSpeed.setText(String.format(Locale.ENGLISH, "%s: %.2f", "Speed", mCurrentLocation.getSpeed() * 2.23693629) + "mph");
                    break;
                case 3:
                    txtSpeed.setText(String.format(Locale.ENGLISH, "%s: %.2f", "Speed", mCurrentLocation.getSpeed() * 1.94384449) + "knot");
                    break;
                case 4:
                    txtSpeed.setText(String.format(Locale.ENGLISH, "%s: %.2f", "Speed", mCurrentLocation.getSpeed() * 3.2808399) + "ft/s");
                    break;
            }
            // Turns on the my-location layer if it is off, or asks for permission when fine
            // location is missing.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    if (!googleMap.isMyLocationEnabled()) {
                        if (ActivityCompat.checkSelfPermission(Map.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(true);//show current location button
                        } else {
                            ActivityCompat.requestPermissions(Map.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    }
                }
            });


            // Waypoint navigation runs only when a target is filled in; the distance comes back in
            // km and the heading in radians, judging by the conversions below.
            if (NavMode) {
                String latWP = txtLatWP.getText().toString();
                String lonWP = txtLongWP.getText().toString();
                if (latWP.length() > 0 && lonWP.length() > 0) {
                    List<Double> Distance_Heading_TargetPoint = Geocal.CALCULATE_DISTANCE_BETWEEN_2_LATLONG_POINT(lat, lng, Double.parseDouble(latWP), Double.parseDouble(lonWP));
                    String a1, a2;

                    // Up to 1 km the distance shows in metres; trace: 0.4567 shows "456.7m", 2.5
                    // shows "2.5km". A heading of 1.5708 rad shows as 90.0°.
                    if (Distance_Heading_TargetPoint.get(0) > 1) {
                        a1 = String.format(Locale.ENGLISH, "%s %,.1f", " Distance: ", Distance_Heading_TargetPoint.get(0)) + "km";// km
                    } else {
                        a1 = String.format(Locale.ENGLISH, "%s %,.1f", " Distance: ", Distance_Heading_TargetPoint.get(0) * 1000.0) + "m";//m
                    }
                    a2 = String.format(Locale.ENGLISH, "%s %.1f", " Heading: ", Distance_Heading_TargetPoint.get(1) * 180.0 / Math.PI) + "\u00B0";

                    textViewDist_to_Point.setText(a1);
                    textViewHeading_to_Point.setText(a2);

                    moveTextView(textViewDist_to_Point, lat, lng);

                    // The bearing is captured from this update; the tap listener set below keeps
                    // this value until the next update installs a new one.
                    float bearing = (float) (Distance_Heading_TargetPoint.get(1) * 180.0 / Math.PI);//camera go to heading direction
                    supportMapFragment.getMapAsync(googleMap -> {
                        // While navigating, a map tap toggles the camera between north-up (0) and
                        // the bearing to the target; this replaces the tap actions for points and
                        // lines.
                        googleMap.setOnMapClickListener(latLng1 -> {
                            CameraPosition cameraPosition = googleMap.getCameraPosition();
                            if (cameraPosition.bearing == 0) {
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing).build()));
                            } else {
                                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(0).build()));
                            }
                        });
                        LatLng _latLng1 = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                        LatLng _latLng2 = new LatLng(Double.parseDouble(latWP), Double.parseDouble(lonWP));
                        // The dashed line from the position to the target is replaced on every
                        // update.
                        if (lastPolylineNav != null) {
                            lastPolylineNav.remove();//Remove from map

                        }

                        // Create a PolylineOptions object.
                        PolylineOptions options = new PolylineOptions();
                        options.add(_latLng1);
                        options.add(_latLng2);
                        options.width(lineWidth);
                        options.geodesic(true);
                        options.color(Color.GREEN);
                        options.pattern(PATTERN_POLYGON_ALPHA);
                        lastPolylineNav = googleMap.addPolyline(options);

                    });
                }
            }


            // Offset and KP along the selected line; temp[0] is multiplied by 1000 for metres, so
            // it is in km, and temp[4] is a bearing in radians.
            if (NavMode && lstPointRPL != null) {
                if (2 <= lstPointRPL.size()) {
                    double[] temp = Geocal.FindDistanceAndChainageToPolyline(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), lstPointRPL);
                    if (temp != null) {
                        txtOffset.setText(String.format(Locale.ENGLISH, "%s: %,.2f %s", " Offset", temp[0] * 1000, "m"));
                        txtKP.setText(String.format(Locale.ENGLISH, "%s: %,.3f", " KP", temp[1]));

                        float bearing = (float) (temp[4] * 180.0 / Math.PI);//camera go to heading direction

                        supportMapFragment.getMapAsync(googleMap -> {
                            // The map tap cycles the camera: from 0 to the line bearing, from that
                            // bearing to the opposite side (+180), and from anything else back to
                            // 0.
                            googleMap.setOnMapClickListener(latLng1 -> {
                                CameraPosition cameraPosition = googleMap.getCameraPosition();
                                if (cameraPosition.bearing == 0) {
                                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing).build()));
                                } else if (cameraPosition.bearing == bearing) {
                                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing + 180).build()));
                                } else {
                                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(0).build()));

                                }

                            });
                        });
                    }
                }
            }


            //Check if RecordMode is ON or OFF
            if (RecordMode) {// writing all points record
                lstRecordPoint.add(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                polylineRecord.add(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                polylineRecord.width(lineWidth);
                polylineRecord.color(Color.YELLOW);
                polylineRecord.clickable(true);
                supportMapFragment.getMapAsync(googleMap -> {
                    if (lstRecordPoint.size() == 2) {
                        lastPolylineRecord = googleMap.addPolyline(polylineRecord);
                    } else {
                        if (lstRecordPoint.size() >= 3) {
                            lastPolylineRecord.remove();
                            lastPolylineRecord = googleMap.addPolyline(polylineRecord);
                        }
                    }
                });
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date dateRecord = new Date();
                    // Each line is "lat,lng,time" with 10 decimals in English format, the
                    // three-field layout that LoadPolylineFromLogFile reads back; the time
                    // contains no commas.
                    String line = String.format(Locale.ENGLISH, "%.10f,%.10f,%s",
                            mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude(),
                            sdf.format(dateRecord)) + "\n";
                    outputWriter.write(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When not recording the writer is closed on each update; closing an already
                // closed writer has no effect.
                if (outputWriter != null) {
                    try {
                        outputWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Moves the navigation labels so their content starts at the screen point of the given
     * position, by using its x and y as left and top padding.
     */
    private void moveTextView(TextView textView, double lat, double lng) {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                Point point = googleMap.getProjection().toScreenLocation(new LatLng(lat, lng));
                layoutWayPointNavigation.setPadding(point.x, point.y, 0, 0);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates start only with the flag set and fine location granted; without permission it
        // asks instead, and with the flag off nothing starts.
        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        } else if (!checkPermissions()) {
            requestPermissions();
        }
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is saved on every pause, so it is kept even if the activity is destroyed
        // without stopping normally.
        saveCameraPosition();
    }

    @Override
    protected void onStop() {
        super.onStop();

        saveCameraPosition();
    }

    /**
     * Turns the "switchToChildActivity" marker into "Yes", so the next getCurrentLocation keeps
     * the restored camera. Any other exit writes "No". A recording's writer is closed, so its
     * buffered points reach the log file.
     */
    @Override
    protected void onDestroy() {
        // Closing the writer flushes buffered track lines into the log file.
        super.onDestroy();
        if (outputWriter != null) {
            try {
                outputWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String IsAppRunning = sp.getString("IsAppRunning", null);//IsAppRunning
        if (IsAppRunning != null) {
            try {
                if (IsAppRunning.contains("switchToChildActivity")) {
                    putStringtoKey("IsAppRunning", "Yes");
                } else {
                    putStringtoKey("IsAppRunning", "No");
                }
            } catch (Exception e) {

            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The state is added before super saves the views; any exception skips the rest of the
        // saving.
        try {
            savedInstanceState.putBoolean(
                    KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
            savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
            savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
        }

    }

    /**
     * Shows an indefinite snackbar that stays until its action is tapped or it is swiped away.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Only fine location counts; coarse location alone is treated as not granted here.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the snackbar first when the platform asks for an explanation; otherwise it asks right
     * away.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(Map.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result only logs; a grant starts updates if they are wanted; a denial offers a
        // snackbar that opens this app's system settings page.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (mRequestingLocationUpdates) {
                    startLocationUpdates();
                }
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.dalredor.utmconverter", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Lets the user pick one of four map types in a dialog; the choice is applied and saved only
     * on OK, under the name that init's contains checks read back at start.
     */
    public void SelectMapLayer() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_layer);

        //title
        final TextView myTitle = new TextView(getApplicationContext());
        myTitle.setText(R.string.select_map_type);
        myTitle.setGravity(Gravity.CENTER);
        myTitle.setTextColor(Color.MAGENTA);
        myTitle.setTextSize(22);
        myTitle.setHeight(150);
        myTitle.setBackgroundColor(Color.DKGRAY);

        builder.setCustomTitle(myTitle);
        builder.setIcon(R.drawable.ic_layer);
        final LinearLayout linearLayout = new LinearLayout(Map.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        // A one-element array, so the lambdas below can change the choice; it starts at 0 until
        // the map reports its current type.
        final int[] ItemSelect = {0};

        ImageView normal = new ImageView(this);
        ImageView satellite = new ImageView(this);
        ImageView terrain = new ImageView(this);
        ImageView hybrid = new ImageView(this);
        normal.setImageResource(R.drawable.normal);
        satellite.setImageResource(R.drawable.satellite);
        terrain.setImageResource(R.drawable.terrain);
        hybrid.setImageResource(R.drawable.hybrid);

        LinearLayout l_normal = makeLinearLayout_Image_Text("NORMAL", normal);
        LinearLayout l_satellite = makeLinearLayout_Image_Text("SATELLITE", satellite);
        LinearLayout l_terrain = makeLinearLayout_Image_Text("TERRAIN", terrain);
        LinearLayout l_hybrid = makeLinearLayout_Image_Text("HYBRID", hybrid);

        // Highlights the current type once the map is ready.
        supportMapFragment.getMapAsync(googleMap -> {
            ItemSelect[0] = googleMap.getMapType();//current
            switch (ItemSelect[0]) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    l_normal.setBackgroundColor(Color.GREEN);
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    l_satellite.setBackgroundColor(Color.GREEN);
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    l_terrain.setBackgroundColor(Color.GREEN);
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    l_hybrid.setBackgroundColor(Color.GREEN);
                    break;
            }
        });

        //Select Effect
        l_normal.setOnClickListener(view -> {
            ItemSelect[0] = GoogleMap.MAP_TYPE_NORMAL;
            l_normal.setBackgroundColor(Color.GREEN);
            l_satellite.setBackgroundColor(Color.TRANSPARENT);
            l_terrain.setBackgroundColor(Color.TRANSPARENT);
            l_hybrid.setBackgroundColor(Color.TRANSPARENT);
        });
        l_satellite.setOnClickListener(view -> {
            ItemSelect[0] = GoogleMap.MAP_TYPE_SATELLITE;
            l_normal.setBackgroundColor(Color.TRANSPARENT);
            l_satellite.setBackgroundColor(Color.GREEN);
            l_terrain.setBackgroundColor(Color.TRANSPARENT);
            l_hybrid.setBackgroundColor(Color.TRANSPARENT);
        });
        l_terrain.setOnClickListener(view -> {
            ItemSelect[0] = GoogleMap.MAP_TYPE_TERRAIN;
            l_normal.setBackgroundColor(Color.TRANSPARENT);
            l_satellite.setBackgroundColor(Color.TRANSPARENT);
            l_terrain.setBackgroundColor(Color.GREEN);
            l_hybrid.setBackgroundColor(Color.TRANSPARENT);
        });
        l_hybrid.setOnClickListener(view -> {
            ItemSelect[0] = GoogleMap.MAP_TYPE_HYBRID;
            l_normal.setBackgroundColor(Color.TRANSPARENT);
            l_satellite.setBackgroundColor(Color.TRANSPARENT);
            l_terrain.setBackgroundColor(Color.TRANSPARENT);
            l_hybrid.setBackgroundColor(Color.GREEN);
        });


        linearLayout.addView(l_normal);
        linearLayout.addView(l_satellite);
        linearLayout.addView(l_terrain);
        linearLayout.addView(l_hybrid);


        builder.setView(linearLayout);
        builder.setCancelable(false);
        // Applies the chosen type and stores its name; a choice of 0 sets that map type but stores
        // nothing.
        builder.setPositiveButton("OK", (dialog, which) -> supportMapFragment.getMapAsync(googleMap -> {
            googleMap.setMapType(ItemSelect[0]);
            switch (ItemSelect[0]) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    putStringtoKey("MapLayer", "MAP_TYPE_NORMAL");
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    putStringtoKey("MapLayer", "MAP_TYPE_SATELLITE");
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    putStringtoKey("MapLayer", "MAP_TYPE_TERRAIN");
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    putStringtoKey("MapLayer", "MAP_TYPE_HYBRID");
                    break;
            }
        }));

        builder.setNegativeButton("Cancel", (dialog, which) -> {

        });

        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * Switches the info toolbar between visible and invisible; a toolbar that is gone counts as
     * visible and becomes invisible.
     */
    public void OnOffToolbar(View view) {
        if (mToolbar_Info.getVisibility() == View.INVISIBLE) {
            mToolbar_Info.setVisibility(View.VISIBLE);
        } else {
            mToolbar_Info.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the centre pin and its readout; the button's state follows txtPinLayout's
     * visibility.
     */
    public void onOffFabCurrentPosition() {
        if (txtPinLayout.getVisibility() == View.VISIBLE) {
            image_Pin.setVisibility(View.GONE);
            txtPinLayout.setVisibility(View.GONE);
            mFabPosition.setBackgroundTintList(myColorListOFF);
        } else {
            image_Pin.setVisibility(View.VISIBLE);
            txtPinLayout.setVisibility(View.VISIBLE);
            mFabPosition.setBackgroundTintList(myColorListON);

            //update lat long
            supportMapFragment.getMapAsync(googleMap -> {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                double lat = cameraPosition.target.latitude;
                double lng = cameraPosition.target.longitude;
                LatLng latLng = new LatLng(lat, lng);
                String s = MainActivity.getKeyString("DegreeFormat", getApplicationContext());
                int type;
                if (s != null) {
                    type = Integer.parseInt(s);
                } else {
                    type = 2;
                }
                showLatLongEastNorthZone(latLng, type, txtPinPosition_Lat, txtPinPosition_Lon, txtPinPosition_East, txtPinPosition_North, txtPinUtmZone);
            });
        }
    }

    /**
     * Toggles navigation mode and saves it as "1" or "0" for checkNavMode.
     */
    private void onOffFabNavigation() {
        if (!NavMode) {
            NavMode = true;
            onOffNavigationInfor(true);
            putStringtoKey("NavMode", "1");
            layoutWayPointNavigation.setVisibility(View.VISIBLE);
            mFabNavigation.setBackgroundTintList(myColorListON);
        } else {
            NavMode = false;
            onOffNavigationInfor(false);

            if (lastPolylineNav != null) {
                lastPolylineNav.remove();//Remove from map
            }
            putStringtoKey("NavMode", "0");
            layoutWayPointNavigation.setVisibility(View.GONE);
            mFabNavigation.setBackgroundTintList(myColorListOFF);
            // Turning navigation off resets the camera to north-up and installs an empty tap
            // listener, so map taps do nothing until a drawing mode installs its own listener
            // again.
            supportMapFragment.getMapAsync(googleMap -> {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(googleMap.getCameraPosition()).bearing(0).build()));

                googleMap.setOnMapClickListener(latLng -> {

                });
            });


        }
    }

    /**
     * Starts or stops recording. Start opens a private file named from the local time as
     * "yyyy-MM-dd-HH-mm-ss.txt", which has no '_' before ".txt" and so is drawn at the next start.
     */
    private void Record() {
        if (!RecordMode) {
            RecordMode = true;
            //Start Record
            mFabRecord.setBackgroundTintList(myColorListON);
            logFile = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) + ".txt";
            Toast.makeText(getApplicationContext(), "Recording position to file: " + logFile, Toast.LENGTH_SHORT).show();
            try {
                fileout = openFileOutput(logFile, Context.MODE_PRIVATE);
                outputWriter = new OutputStreamWriter(fileout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stopping closes the file and clears the points, so the next recording starts a new
            // track; the yellow line already drawn stays on the map.
            try {
                outputWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Stop Record
            RecordMode = false;
            mFabRecord.setBackgroundTintList(myColorListOFF);
            logFile = "";
            lstRecordPoint = new ArrayList<>();
            polylineRecord = new PolylineOptions();
            Toast.makeText(getApplicationContext(), "Stop Logging Position", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the track manager and counts these visits in "switchToMap"; every fifth visit (5, 10,
     * 15…) shows an interstitial ad.
     */
    public void ManageLogFile() {
        Intent intent = new Intent(Map.this, ManagePolyline.class);
        startActivity(intent);
        //Interstitial advertising
        String switchToMap = MainActivity.getKeyString("switchToMap", this);
        int switchToMap_int = 0;
        if (switchToMap != null) {
            switchToMap_int = Integer.parseInt(switchToMap);
        }
        switchToMap_int++;
        MyDialog.putStringtoKey2("switchToMap", String.valueOf(switchToMap_int), getApplicationContext());
        if (switchToMap_int % 5 == 0) {
            if (switchToMap_int > 0) {
                StartAppAd.showAd(Map.this);
            }
        }
    }

    /**
     * Applies the chosen text colour to every readout over the map.
     */
    private void setTextColor_OnMap(int color) {
        tvHeading_compass.setTextColor(color);
        txtLineName.setTextColor(color);
        txtOffset.setTextColor(color);
        txtKP.setTextColor(color);

        txtPinPosition.setTextColor(color);
        txtPinPosition_Lat.setTextColor(color);
        txtPinPosition_Lon.setTextColor(color);
        txtPinPosition_East.setTextColor(color);
        txtPinPosition_North.setTextColor(color);
        txtPinUtmZone.setTextColor(color);

        /////
        mLastUpdateTimeTextView.setTextColor(color);
        mLatitudeTextView.setTextColor(color);
        mLongitudeTextView.setTextColor(color);
        txtElevation.setTextColor(color);
        mUTMZone.setTextColor(color);
        txtSpeed.setTextColor(color);
        mUtmEast.setTextColor(color);
        mUtmNorth.setTextColor(color);


        txtPinPosition_Lat.setTextColor(color);
        txtPinPosition_Lon.setTextColor(color);


        textViewDist_to_Point.setTextColor(color);
        textViewHeading_to_Point.setTextColor(color);


    }

    /**
     * Saves the camera and marks the switch, so onDestroy stores "Yes" and getCurrentLocation
     * keeps the restored camera; request code 0 is not handled in onActivityResult.
     */
    private void databaseManager() {
        saveCameraPosition();
        putStringtoKey("IsAppRunning", "switchToChildActivity");
        try {
            Intent intent = new Intent(Map.this, ManageWayPoints.class);
            startActivityForResult(intent, 0);
        } catch (Exception e) {

        }

    }

    /**
     * Shows or hides the waypoint spinner and the line name, offset and KP texts together.
     */
    public void onOffNavigationInfor(boolean onoff) {
        if (onoff) {
            spinnerWaypoint.setVisibility(View.VISIBLE);
            txtLineName.setVisibility(View.VISIBLE);
            txtOffset.setVisibility(View.VISIBLE);
            txtKP.setVisibility(View.VISIBLE);

        } else {
            spinnerWaypoint.setVisibility(View.GONE);
            txtLineName.setVisibility(View.GONE);
            txtOffset.setVisibility(View.GONE);
            txtKP.setVisibility(View.GONE);

        }
    }

    /**
     * Applies the saved visibility switches: an absent key leaves the view as it is, "ON" shows it
     * and any other value hides it. It runs after checkNavMode in init, so these keys can override
     * navigation visibility.
     */
    private void setButtonONOFF() {
        String buttonON_OFF = MainActivity.getKeyString("ShowButton0", this);
        //current position
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mFabPosition.setVisibility(View.VISIBLE);
            } else {
                mFabPosition.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton1", this);
        //Navigation
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mFabNavigation.setVisibility(View.VISIBLE);
            } else {
                mFabNavigation.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton2", this);
        //Record
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mFabRecord.setVisibility(View.VISIBLE);
            } else {
                mFabRecord.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton3", this);
        //Data
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mfabManageLogFile.setVisibility(View.VISIBLE);
            } else {
                mfabManageLogFile.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton4", this);
        //Point
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                fabAddGpsPoint.setVisibility(View.VISIBLE);
                fabAddScreenCenterPoint.setVisibility(View.VISIBLE);
            } else {
                fabAddGpsPoint.setVisibility(View.GONE);
                fabAddScreenCenterPoint.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton5", this);
        //Line
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                fabPolylineOpen.setVisibility(View.VISIBLE);
            } else {
                fabPolylineOpen.setVisibility(View.GONE);
            }
        }

        buttonON_OFF = MainActivity.getKeyString("ShowButton6", this);
        //Layer
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mFabLayer.setVisibility(View.VISIBLE);
            } else {
                mFabLayer.setVisibility(View.GONE);
            }
        }

        ///----------------------------------------------------------------------------------------------------
        //Navigation text
        //LineName
        buttonON_OFF = MainActivity.getKeyString("ShowText1", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                txtLineName.setVisibility(View.VISIBLE);
            } else {
                txtLineName.setVisibility(View.GONE);
            }
        }

        //Offset
        buttonON_OFF = MainActivity.getKeyString("ShowText2", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                txtOffset.setVisibility(View.VISIBLE);
            } else {
                txtOffset.setVisibility(View.GONE);
            }
        }

        //KP
        buttonON_OFF = MainActivity.getKeyString("ShowText3", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                txtKP.setVisibility(View.VISIBLE);
            } else {
                txtKP.setVisibility(View.GONE);
            }
        }
        //Spinner Waypoint
        buttonON_OFF = MainActivity.getKeyString("ShowText4", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                spinnerWaypoint.setVisibility(View.VISIBLE);
            } else {
                spinnerWaypoint.setVisibility(View.GONE);
            }
        }

        ///----------------------------------------------------------------------------------------------------
        //Info text

        //Update time
        //last_update_time_text
        buttonON_OFF = MainActivity.getKeyString("ShowText7", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mLastUpdateTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mLastUpdateTimeTextView.setVisibility(View.GONE);
            }
        }

        //Lat
        buttonON_OFF = MainActivity.getKeyString("ShowText8", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mLatitudeTextView.setVisibility(View.VISIBLE);
            } else {
                mLatitudeTextView.setVisibility(View.GONE);
            }
        }

        //Long
        buttonON_OFF = MainActivity.getKeyString("ShowText9", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mLongitudeTextView.setVisibility(View.VISIBLE);
            } else {
                mLongitudeTextView.setVisibility(View.GONE);
            }
        }

        //Elev
        buttonON_OFF = MainActivity.getKeyString("ShowText10", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                txtElevation.setVisibility(View.VISIBLE);
            } else {
                txtElevation.setVisibility(View.GONE);
            }
        }

        //Speed
        buttonON_OFF = MainActivity.getKeyString("ShowText11", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                txtSpeed.setVisibility(View.VISIBLE);
            } else {
                txtSpeed.setVisibility(View.GONE);
            }
        }

        //UTMZone
        buttonON_OFF = MainActivity.getKeyString("ShowText12", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mUTMZone.setVisibility(View.VISIBLE);
            } else {
                mUTMZone.setVisibility(View.GONE);
            }
        }

        //North
        buttonON_OFF = MainActivity.getKeyString("ShowText13", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mUtmNorth.setVisibility(View.VISIBLE);
            } else {
                mUtmNorth.setVisibility(View.GONE);
            }
        }

        //East
        buttonON_OFF = MainActivity.getKeyString("ShowText14", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                mUtmEast.setVisibility(View.VISIBLE);
            } else {
                mUtmEast.setVisibility(View.GONE);
            }
        }

        //tvHeading
        buttonON_OFF = MainActivity.getKeyString("ShowText15", this);
        if (buttonON_OFF != null) {
            if (buttonON_OFF.matches("ON")) {
                tvHeading_compass.setVisibility(View.VISIBLE);
            } else {
                tvHeading_compass.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Builds the settings dialog: switches for buttons and texts, spinners for line width, speed
     * unit and degree format, and a text colour picker; most values are applied only on OK.
     */
    public void showSetupOption() {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(Map.this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.setting), "Settings");
        LinearLayout linearLayout = new LinearLayout(Map.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TabLayout tabLayout = new TabLayout(Map.this);
        tabLayout.setTabTextColors(getResources().getColor(R.color.common_google_signin_btn_text_light), Color.BLUE);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("Button");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("Text");

        TextView textViewSeparator_1 = makeSeparator(getApplicationContext());
        TextView textViewSeparator_2 = makeSeparator(getApplicationContext());

        Drawable icon_currentPos = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_close_clear_cancel);
        Drawable icon1 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_nav);
        Drawable icon2 = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.ic_menu_myplaces);
        Drawable icon3 = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.sym_contact_card);
        Drawable icon4 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_waypoint);
        Drawable icon5 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_polyline);
        Drawable icon6 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_layer);
        Drawable icon_heading = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_compass);

        LinearLayout lySwButton1 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon_currentPos, "Current Location", "ShowButton0");
        LinearLayout lySwButton2 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon1, "Navigation", "ShowButton1");
        LinearLayout lySwButton3 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon2, "Logging", "ShowButton2");
        LinearLayout lySwButton4 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon3, "Data Manager", "ShowButton3");
        LinearLayout lySwButton5 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon4, "Point", "ShowButton4");
        LinearLayout lySwButton6 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon5, "Line", "ShowButton5");
        LinearLayout lySwButton7 = MyDialog.linearLayoutImageTextSwitch(Map.this, icon6, "Layer", "ShowButton6");


        //1 -->
        Spinner spinner1 = new Spinner(getApplicationContext());
        List<String> item1 = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            item1.add(i + "");
        }
        // Line widths 1 to 10 are listed; the label is the width, so the width in use sits at
        // position lineWidth - 1.
        LinearLayout spinnerLayout1 = MyDialog.MyDialog_makeSpinner2(Map.this, "Line Width", spinner1, item1, lineWidth - 1);

        //2--->
        Spinner spinner2 = new Spinner(getApplicationContext());
        List<String> item2 = new ArrayList<String>();
        item2.add("m/s");
        item2.add("km/h");
        item2.add("mph");
        item2.add("knot");
        item2.add("ft/s");
        // Reloads the stored unit and format, so the spinners open on the saved values.
        getSpeedUnit();
        LinearLayout spinnerLayout2 = MyDialog.MyDialog_makeSpinner2(Map.this, "Speed Unit", spinner2, item2, SpeedUnitType);
        //3--->
        Spinner spinner3 = new Spinner(getApplicationContext());
        List<String> item3 = new ArrayList<String>();
        item3.add("DD.DD");
        item3.add("DD MM.MM");
        item3.add("DD MM SS.SS");
        getDegreeFormat();
        LinearLayout spinnerLayout3 = MyDialog.MyDialog_makeSpinner2(Map.this, "Degree Format", spinner3, item3, DegreeFormatType);


        LinearLayout lySwButton_Text1 = MyDialog.linearLayoutTextSwitch(Map.this, " Update time", "ShowText7");
        LinearLayout lySwButton_Text2 = MyDialog.linearLayoutTextSwitch(Map.this, " Latitude", "ShowText8");
        LinearLayout lySwButton_Text3 = MyDialog.linearLayoutTextSwitch(Map.this, " Longitude", "ShowText9");
        LinearLayout lySwButton_Text4 = MyDialog.linearLayoutTextSwitch(Map.this, " Altitude", "ShowText10");
        LinearLayout lySwButton_Text5 = MyDialog.linearLayoutTextSwitch(Map.this, " Speed", "ShowText11");
        LinearLayout lySwButton_Text6 = MyDialog.linearLayoutTextSwitch(Map.this, " UTM Zone", "ShowText12");
        LinearLayout lySwButton_Text7 = MyDialog.linearLayoutTextSwitch(Map.this, " North", "ShowText13");
        LinearLayout lySwButton_Text8 = MyDialog.linearLayoutTextSwitch(Map.this, " East", "ShowText14");
        LinearLayout lySwButton_Text9 = MyDialog.linearLayoutTextSwitch(Map.this, " Phone's Heading", "ShowText15");


        linearLayout.addView(lySwButton1);
        linearLayout.addView(lySwButton5);//Point
        linearLayout.addView(lySwButton6);//Line
        linearLayout.addView(lySwButton2);//Navigation
        linearLayout.addView(lySwButton3);//Logging
        linearLayout.addView(lySwButton4);//Data Manager
        linearLayout.addView(lySwButton7);//Layer

        linearLayout.addView(textViewSeparator_1);//separator


        linearLayout.addView(lySwButton_Text1);
        linearLayout.addView(lySwButton_Text2);
        linearLayout.addView(lySwButton_Text3);
        linearLayout.addView(lySwButton_Text8);
        linearLayout.addView(lySwButton_Text7);
        linearLayout.addView(lySwButton_Text6);
        linearLayout.addView(lySwButton_Text4);
        linearLayout.addView(lySwButton_Text5);


        linearLayout.addView(textViewSeparator_2);//separator


        linearLayout.addView(spinnerLayout1);
        linearLayout.addView(spinnerLayout2);
        linearLayout.addView(spinnerLayout3);

        LinearLayout TextColorLayout = new LinearLayout(getApplicationContext());
        TextColorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ColorPickerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 800);
        LinearLayout.LayoutParams TextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        LinearLayout layoutColor = new LinearLayout(getApplicationContext());
        layoutColor.setLayoutParams(ColorPickerLayoutParams);
        TextColorLayout.setLayoutParams(TextLayoutParams);
        TextView textViewLabel = new TextView(getApplicationContext());
        textViewLabel.setText("Text Color: ");
        final Button btnPickColor = new Button(getApplicationContext());
        btnPickColor.setGravity(Gravity.END);

        textViewLabel.setLayoutParams(TextLayoutParams);
        textViewLabel.setPadding(20, 0, 0, 0);
        btnPickColor.setLayoutParams(TextLayoutParams);

        String mapColor = MainActivity.getKeyString("TextColor", this);
        if (mapColor != null) {
            btnPickColor.setBackgroundColor(Integer.parseInt(mapColor));
        }

        // A colour choice is stored at once; Cancel does not undo it, and it takes effect on OK or
        // at the next start through initTextView.
        ColorPicker colorPicker = new ColorPicker(getApplicationContext(), Color.WHITE);
        colorPicker.setOnClickListener(new ColorPicker.OnClickListener() {
            @Override
            public void onColorSelected(int color) {
                btnPickColor.setBackgroundColor(color);
                MyDialog.putStringtoKey2("TextColor", String.valueOf(color), getApplicationContext());
            }
        });

        layoutColor.addView(colorPicker);
        TextColorLayout.addView(textViewLabel);
        TextColorLayout.addView(btnPickColor);

        linearLayout.addView(TextColorLayout);

        linearLayout.addView(layoutColor);

        ScrollView sv = new ScrollView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(layoutParams);
        sv.addView(linearLayout);
        builder.setView(sv);
        builder.setCancelable(false);
        // OK order: visibility, line width (which may restart the activity), text colour, then the
        // speed unit and degree format as the selected ids; an ArrayAdapter returns the position
        // as the id, so they are stored as 0–4 and 0–2.
        builder.setPositiveButton("OK", (dialog, which) -> {
            setButtonONOFF();
            refreshActivity(spinner1.getSelectedItem().toString());
            String textColor = MainActivity.getKeyString("TextColor", this);
            if (textColor != null) {
                setTextColor_OnMap(Integer.parseInt(textColor));
            }

            MyDialog.putStringtoKey2("SpeedUnit", String.valueOf(spinner2.getSelectedItemId()), this);
            MyDialog.putStringtoKey2("DegreeFormat", String.valueOf(spinner3.getSelectedItemId()), this);

            // Both readouts are redrawn for the camera centre in the new format; the bottom one
            // shows the position again at the next location update.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    //option degree
                    int type = 2;
                    String s = MainActivity.getKeyString("DegreeFormat", getApplicationContext());
                    if (s != null) {
                        type = Integer.parseInt(s);
                    }
                    showLatLongEastNorthZone(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude), type, txtPinPosition_Lat, txtPinPosition_Lon, txtPinPosition_East, txtPinPosition_North, txtPinUtmZone);
                    //Bottom
                    showLatLongEastNorthZone(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude), type, mLatitudeTextView, mLongitudeTextView, mUtmEast, mUtmNorth, mUTMZone);
                }
            });
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {

        });
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    //home
    public void goBackHome(View view) {
        // Starts the main activity; this activity is not finished.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Saves a new line width and, if it differs from the width in use, restarts the activity so
     * every line is redrawn at that width.
     */
    private void refreshActivity(String newvalue) {
        String f = String.valueOf(lineWidth);
        MainActivity.getKeyString("ShowButton6A", this);

        if (!f.matches(newvalue)) {
            MyDialog.putStringtoKey2("keyLineWidth", newvalue, this);
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Shows a dialog to name and adjust a new waypoint. Latitude and longitude changes recompute
     * the UTM fields; the zone spinner is display-only. Add stores the point, draws it and adds it
     * to the waypoint spinner.
     */
    public void addNewWaypoint(String lat, String lng, String east, String north, int indexXY, int position) {
        AlertDialog.Builder builder = MyDialog.MyDialog_MakeDialogBuilderTitle(Map.this, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_waypoint), "New Point");
        final LinearLayout linearLayout = new LinearLayout(Map.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        EditText txtName = new EditText(Map.this);
        EditText txtLat = new EditText(Map.this);
        EditText txtLng = new EditText(Map.this);
        Spinner spinner = new Spinner(Map.this);
        spinner.setEnabled(false);
        EditText txtEast = new EditText(Map.this);
        EditText txtNorth = new EditText(Map.this);

        // Digits with a sign and a decimal point are accepted; partial text such as "-" fails to
        // parse and the catch below ignores it.
        txtLat.setKeyListener(DigitsKeyListener.getInstance(true, true));
        txtLng.setKeyListener(DigitsKeyListener.getInstance(true, true));
        txtEast.setKeyListener(DigitsKeyListener.getInstance(true, true));
        txtNorth.setKeyListener(DigitsKeyListener.getInstance(true, true));

        LinearLayout l_Name = makeLinearLayout("Name", txtName, "Input Name", "");
        LinearLayout l_Lat = makeLinearLayout("Lat", txtLat, "", lat);
        LinearLayout l_Lng = makeLinearLayout("Long", txtLng, "", lng);
        LinearLayout l_East = makeLinearLayout("East (m)", txtEast, "", east);
        LinearLayout l_North = makeLinearLayout("North (m)", txtNorth, "", north);
        LinearLayout l_Zone = MyDialog.MyDialog_makeSpinner(Map.this, "UTM Zone", spinner, indexXY);

        linearLayout.addView(l_Name);
        linearLayout.addView(l_Lat);
        linearLayout.addView(l_Lng);
        linearLayout.addView(l_Zone);
        linearLayout.addView(l_East);
        linearLayout.addView(l_North);


        txtLat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String latString = txtLat.getText().toString().trim();
                if (latString.length() >= 1) {
                    try {
                        double lat = Double.parseDouble(latString);
                        // A latitude outside -90 to 90 is rejected with a toast and the field is
                        // cleared; a missing longitude is taken as 0 for the UTM preview.
                        if (lat < -90 || lat > 90) {
                            Toast.makeText(Map.this, "Input value between -90 and 90 degree", Toast.LENGTH_LONG).show();
                            txtLat.setText("");
                        } else {
                            if (txtLng.getText().toString().trim().equals("")) {
                                UpdateCoordinates_LatLong_to_XY(lat, 0, spinner, txtEast, txtNorth);
                            } else {
                                double lng = Double.parseDouble(txtLng.getText().toString().trim());
                                UpdateCoordinates_LatLong_to_XY(lat, lng, spinner, txtEast, txtNorth);
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });

        txtLng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String lngString = txtLng.getText().toString().trim();
                if (lngString.length() >= 1) {
                    try {
                        double lng = Double.parseDouble(lngString);
                        // A longitude outside -180 to 180 is cleared with a toast; a missing
                        // latitude is taken as 0.
                        if (lng < -180 || lng > 180) {
                            Toast.makeText(Map.this, "Input value between -180 and 180 degree", Toast.LENGTH_LONG).show();
                            txtLng.setText("");
                        } else {
                            if (txtLat.getText().toString().trim().equals("")) {
                                UpdateCoordinates_LatLong_to_XY(0, lng, spinner, txtEast, txtNorth);
                            } else {
                                double lat = Double.parseDouble(txtLat.getText().toString().trim());
                                UpdateCoordinates_LatLong_to_XY(lat, lng, spinner, txtEast, txtNorth);
                            }

                        }
                    } catch (Exception e) {
                    }

                }
            }
        });


        builder.setView(linearLayout);
        builder.setCancelable(false);
        builder.setPositiveButton("Add", (dialog, which) -> {
            // A point that was not stored gets no marker and no spinner entry.
            if (!addNewWaypointToDatabase(txtName, txtLat, txtLng)) return;
            BitmapDescriptor customMarker = custom_marker();//Custom Marker

            AddCustomMarkerOnMap(txtName.getText().toString().trim(), txtLat.getText().toString().trim(), txtLng.getText().toString().trim(), customMarker);

            // The lists are reloaded after the insert so spinner positions point into the updated
            // listWp_ON; the new name goes at the end of the spinner.
            listWp = db.getAllWaypoint();
            listWp_ON = db.getAllWaypointON();
            waypointNameForSpinner.add(txtName.getText().toString().trim());

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.spinner_item, waypointNameForSpinner);
            spinnerWaypoint.setAdapter(dataAdapter2);
            // A new adapter resets the selection, so the position passed by the caller is selected
            // again.
            spinnerWaypoint.setSelection(position);

        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {

        });
        MyDialog.MyDialog_setDialogTextColorAndShow(builder);
    }

    /**
     * All three fields must be non-blank before a point is stored; otherwise only a message is
     * shown and false is returned.
     */
    public boolean addNewWaypointToDatabase(EditText editTextName, EditText editTextLat, EditText editTextLng) {
        // Only latitude and longitude are stored; east and north are display values.
        if (editTextName.getText().toString().trim().length() <= 0 || editTextLat.getText().toString().trim().length() <= 0 || editTextLng.getText().toString().trim().length() <= 0) {
            Toast.makeText(Map.this, "Input Full required Info please", Toast.LENGTH_LONG).show();
            return false;
        } else {
            Waypoint wp = new Waypoint();
            wp.setWpName(editTextName.getText().toString().trim());
            wp.setWpLat(Double.parseDouble(editTextLat.getText().toString().trim()));
            wp.setWpLong(Double.parseDouble(editTextLng.getText().toString().trim()));

            db.createWaypoint(wp);
            db.closeDB();
            return true;
        }
    }

    /**
     * Fills the dialog's zone spinner and east and north fields (3 decimals) from the given
     * position; it also overwrites the utmZone and xyUtm fields.
     */
    public void UpdateCoordinates_LatLong_to_XY(double Lattitude, double Longitude, Spinner spinnerUTM, TextView txtEast, TextView txtNorth) {
        utmZone = Geocal.calculateUTMZone(Lattitude, Longitude);//text version
        int index = Geocal.calculateUTMZone_inSpinner(Lattitude, Longitude);//spinner version
        xyUtm = Geocal.ConvertLatLongToUTM(Lattitude, Longitude);
        spinnerUTM.setSelection(index);
        txtEast.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)));
        txtNorth.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)));
    }

    /**
     * Stores into this activity's own preferences file, which getPreferences reads back; apply
     * writes asynchronously.
     */
    public void putStringtoKey(String key, String myString) {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, myString);
        editor.apply();
    }

    /**
     * Restores the last waypoint choice only if it is still inside the list. Trace: a saved 3 with
     * 2 waypoints plus the header gives a count of 3, so it is not restored.
     */
    public void getSpinnerWaypointFromSharePreferences() {
        String WaypointNo = getPreferences(MODE_PRIVATE).getString("WaypointNo", null);
        if (WaypointNo == null) {
        } else {
            if (Integer.parseInt(WaypointNo) < spinnerWaypoint.getAdapter().getCount()) {
                try {
                    spinnerWaypoint.setSelection(Integer.parseInt(WaypointNo));//Remember the last position of the spinner
                } catch (Exception e) {
                    Log.e("MAP", "exception" + e.toString());
                }

            }
        }
    }

    /**
     * Renders the marker layout to a bitmap: measured with no limits to get its natural size, laid
     * out, then copied from the drawing cache.
     */
    public BitmapDescriptor custom_marker() {
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.marker, null);
        v.setDrawingCacheEnabled(true);
        // To set the actual v size, you have to measure the view
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // actually set the size with new measured specs
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // actually create the cache with new layout
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        // disable drawing cache
        v.setDrawingCacheEnabled(false);
        return BitmapDescriptorFactory.fromBitmap(b);
    }

    /**
     * Same rendering as custom_marker, for the moving-marker layout.
     */
    public BitmapDescriptor custom_moving_marker() {
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.moving_marker, null);
        v.setDrawingCacheEnabled(true);
        // To set the actual v size, you have to measure the view
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // actually set the size with new measured specs
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // actually create the cache with new layout
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        // disable drawing cache
        v.setDrawingCacheEnabled(false);
        return BitmapDescriptorFactory.fromBitmap(b);
    }

    /**
     * An x anchor of -0.1 puts the point slightly left of the icon's left edge, and a y anchor of
     * 1 aligns it with the bottom, so the icon sits up and to the right.
     */
    private void AddMovingIconOnMap(double lat, double lng) {
        BitmapDescriptor dr = BitmapDescriptorFactory.fromResource(R.drawable.ic_moving);

        final MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title("Current Location")
                .snippet("Thinking of finding some thing...")
                .anchor(-0.1f, 1f)
                .icon(dr);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                googleMap.addMarker(markerOptions);
            }
        });

    }

    /**
     * Adds two markers per point: a centred dot and a white title label anchored up and to its
     * right, with the coordinates as snippet. Both are added in the same callback, dot then label,
     * keeping the KP lists paired; a null title shows as a space.
     */
    public void AddCustomMarkerOnMap(String markerTitle, String lat, String lng, BitmapDescriptor descriptor) {
        try {
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            TextView textViewTitle = new TextView(getApplicationContext());
            if (markerTitle != null) {
                textViewTitle.setText(markerTitle);
            } else {
                textViewTitle.setText(" ");
            }
            textViewTitle.setTextColor(Color.WHITE);

            linearLayout.addView(textViewTitle);
            linearLayout.setDrawingCacheEnabled(true);
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
            linearLayout.buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
            linearLayout.setDrawingCacheEnabled(false);
            BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap);

            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.presence_online);
            // Unparsable coordinates are logged and no marker is added.
            double d_lat = Double.parseDouble(lat);
            double d_lng = Double.parseDouble(lng);
            supportMapFragment.getMapAsync(googleMap -> {
                Marker marker = makeCustomPointIcon(googleMap, new LatLng(d_lat, d_lng), drawable);
                listMarkerKP_Icon.add(marker);

                final MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(d_lat, d_lng))
                        .title(markerTitle)
                        .icon(descriptor2)
                        .anchor(-0.1f, 1f)
                        .snippet(
                                String.format(Locale.ENGLISH, "%s: %.8f %s: %.8f", "Lat", d_lat, "Long", d_lng)
                        );

                Marker marker2 = googleMap.addMarker(markerOptions);
                listMarkerKP_Text.add(marker2);

            });
        } catch (Exception e) {
            Log.d("AddCustomMarkerOnMap", e.toString());
        }

    }

    /**
     * Adds only the title label, to the current-position label list, and shows a toast with that
     * list's new size.
     */
    public void AddCustomTextMarkerOnMap(String markerTitle, String lat, String lng, BitmapDescriptor descriptor) {
        try {
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            TextView textViewTitle = new TextView(getApplicationContext());
            if (markerTitle != null) {
                textViewTitle.setText(markerTitle);
            } else {
                textViewTitle.setText(" ");
            }
            textViewTitle.setTextColor(Color.WHITE);

            linearLayout.addView(textViewTitle);
            linearLayout.setDrawingCacheEnabled(true);
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
            linearLayout.buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
            linearLayout.setDrawingCacheEnabled(false);
            BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap);

            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), android.R.drawable.presence_online);
            double d_lat = Double.parseDouble(lat);
            double d_lng = Double.parseDouble(lng);
            supportMapFragment.getMapAsync(googleMap -> {
                final MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(d_lat, d_lng))
                        .title(markerTitle)
                        .icon(descriptor2)
                        .anchor(-0.1f, 1f)
                        .snippet(
                                String.format(Locale.ENGLISH, "%s: %.8f %s: %.8f", "Lat", d_lat, "Long", d_lng)
                        );

                Marker marker = googleMap.addMarker(markerOptions);
                listMarkerCurrentPos_Text.add(marker);
                Toast.makeText(getApplicationContext(), String.valueOf(listMarkerCurrentPos_Text.size()), Toast.LENGTH_SHORT).show();

            });
        } catch (Exception e) {
            Log.d("AddCustomMarkerOnMap", e.toString());
        }

    }

    /**
     * Builds a label and field row for the point dialog. With MATCH_PARENT widths the label
     * (weight 9) gets 4/13 of the width and the field (weight 4) 9/13.
     */
    public LinearLayout makeLinearLayout(String valueMessage, EditText editText, String hint, String value) {
        TextView textView = new TextView(this);
        LinearLayout l1 = new LinearLayout(this);
        l1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.0f);

        textView.setText(valueMessage);
        textView.setTextSize(20);
        textView.setPadding(10, 5, 0, 0);
        textView.setLayoutParams(p2);
        textView.setSingleLine();

        editText.setHint(hint);
        editText.setText(value);
        editText.setTextSize(20);
        editText.setLayoutParams(p);

        l1.addView(textView);
        l1.addView(editText);

        return l1;
    }

    /**
     * Builds a 200 px map-type row: the image (weight 9) gets 4/13 of the width and the blue label
     * (weight 4) 9/13.
     */
    public LinearLayout makeLinearLayout_Image_Text(String valueMessage, ImageView img) {
        TextView textView = new TextView(this);
        LinearLayout l1 = new LinearLayout(this);
        l1.setMinimumHeight(200);
        l1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.0f);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

        textView.setText(valueMessage);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLUE);
        textView.setPadding(50, 55, 0, 0);
        textView.setLayoutParams(p);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);

        img.setLayoutParams(p2);

        l1.addView(img);
        l1.addView(textView);

        l1.setLayoutParams(p3);

        return l1;
    }


}

/*
 * Runs the converter screen, turning latitude and longitude into a UTM zone, easting and northing
 * and back again, with the Geocal helpers doing the math. Latitude and longitude can be typed as
 * degrees, degree-minutes or degree-minute-seconds. Input goes from the text fields through
 * getDegree and the hemisphere switches into Geocal. Results are written to the opposite fields
 * and shown as one draggable marker on an embedded map. Map taps and marker drags feed the reverse
 * path through updateTextView, so the fields, the zone spinner and the switches follow the marker.
 * The degree format, map type, banner click tally and map-open count are kept in default shared
 * preferences as strings and read through getKeyString.
 */
package com.dalredor.utmconverter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Views are looked up once by the init calls in onCreate and kept in fields. Every handler after
 * that assumes they are already bound.
 */
public class MainActivity extends AppCompatActivity {

    RelativeLayout MainLayout;
    LinearLayout LatLongToUTM, linearlayoutButton, UTMToLatLong;
    LinearLayout mapLayout;
    FloatingActionButton btnMax;
    TextInputLayout latMM, latSS, lonMM, lonSS;
    TextInputEditText edtLatDD, edtLatMM, edtLatSS, edtLonDD, edtLonMM, edtLonSS;
    TextInputEditText edtUTM_East, edtUTM_North;
    Spinner spinnerDegreeFormat, spinnerUTM;
    Switch switchNS, switchEW;
    TextView txtSwitchN, txtSwitchS, txtSwitchEW;
    TextView txtUtmZone, txtNatoZone; // Show UTM zone
    TabLayout tabLayout; // Select convert LatLong To UTM or UTM To LatLong
    Button btnConvert, btnRevert, btnCopy;

    /**
     * The GoogleMap is not stored; each user fetches it again through getMapAsync on this
     * fragment.
     */
    SupportMapFragment supportMapFragment;
    /**
     * Holds the zone string from the last Lat/Long-to-UTM conversion, used to pick the matching
     * spinnerUTM item.
     */
    String utmZone;
    /**
     * Holds the last easting at index 0 and northing at index 1, as returned by
     * Geocal.ConvertLatLongToUTM.
     */
    List<Double> xyUtm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Ad SDK setup runs before super.onCreate and before the layout is inflated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().hide();
        // Order matters here. The layouts and input wrappers must be bound before initSpinner,
        // whose listener toggles latMM to lonSS. MainLayout must exist before
        // initStartAppBannerAds adds the banner to it.
        initLinearLayout();
        initTextInputLayout();
        initTextInputEditText();
        initSpinner();
        initSwitch();
        initTabLayout();
        initButton();
        initMap();
        initStartAppBannerAds();
    }

    private void initLinearLayout() {

        MainLayout = findViewById(R.id.MainLayout);
        LatLongToUTM = findViewById(R.id.LatLongToUTM);
        UTMToLatLong = findViewById(R.id.UTMToLatLong);
        linearlayoutButton = findViewById(R.id.linearlayoutButton);
        mapLayout = findViewById(R.id.mapLayout);

    }

    /**
     * Also binds the two zone labels, which are plain TextViews rather than input layouts.
     */
    private void initTextInputLayout() {

        latMM = findViewById(R.id.latMM);
        latSS = findViewById(R.id.latSS);
        lonMM = findViewById(R.id.lonMM);
        lonSS = findViewById(R.id.lonSS);
        txtUtmZone = findViewById(R.id.txtUtmZone);
        txtNatoZone = findViewById(R.id.txtNatoZone);

    }

    private void initTextInputEditText() {

        edtLatDD = findViewById(R.id.edtLatDD);
        edtLatMM = findViewById(R.id.edtLatMM);
        edtLatSS = findViewById(R.id.edtLatSS);
        edtLonDD = findViewById(R.id.edtLonDD);
        edtLonMM = findViewById(R.id.edtLonMM);
        edtLonSS = findViewById(R.id.edtLonSS);

        edtUTM_East = findViewById(R.id.edtUTM_East);
        edtUTM_North = findViewById(R.id.edtUTM_North);

        // Each field keeps only values strictly between its bounds. With -1 as the lower bound, 0
        // is accepted but negatives are cleared, so the sign comes only from the hemisphere
        // switches. Because the upper bound is exclusive, 90 in edtLatDD or 60 in a minutes field
        // is cleared.
        correctInputNumber(edtLatDD,-1, 90);
        correctInputNumber(edtLatMM,-1, 60);
        correctInputNumber(edtLatSS,-1, 60);
        correctInputNumber(edtLonDD,-1, 180);
        correctInputNumber(edtLonMM,-1, 60);
        correctInputNumber(edtLonSS,-1, 60);

    }


    // Real time update when change Latitude, Longitude input editText
    private void realTimeUpdateLatLongToUTM(TextInputEditText editText){
        // While tab 0 is selected, each non-empty edit recomputes UTM. A conversion error, such as
        // from a half-typed number, is swallowed and leaves the UTM fields as they were.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text, as produced by resetTextInput or by the range check clearing a
                // field, skips conversion.
                if(s.length() != 0) {
                    if (tabLayout.getSelectedTabPosition() == 0){
                        // Convert Lat Long to UTM just only in LatLongToUTM Tab
                        try {
                            convertLatLongToUTM();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Empties all six lat/long fields. The watchers from correctInputNumber ignore empty text, so
     * clearing starts no validation.
     */
    private void resetTextInput(){
        edtLatDD.setText("");
        edtLatMM.setText("");
        edtLatSS.setText("");
        edtLonDD.setText("");
        edtLonMM.setText("");
        edtLonSS.setText("");
    }

    private void initSpinner() {

        spinnerDegreeFormat = findViewById(R.id.spinnerDegreeFormat);
        spinnerUTM = findViewById(R.id.spinnerUTM);

        // Restore the saved degree format, default to Degree Minute Second
        String keyString = getKeyString("DegreeFormat", this);
        // The stored value is the spinner position written by the listener below, so parseInt gets
        // a small integer.
        if (keyString != null){
            spinnerDegreeFormat.setSelection(Integer.parseInt(keyString));
        } else {
            // With nothing stored, position 2, degree-minute-second, is the default.
            spinnerDegreeFormat.setSelection(2);
        }

        // Position 0 shows degrees only, 1 adds minutes and 2 adds seconds. Fields that get hidden
        // are emptied so no stale minutes or seconds stay behind them.
        spinnerDegreeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each chosen position is persisted so initSpinner can restore it on the next
                // launch.
                MainActivity.putStringToKey2("DegreeFormat", String.valueOf(position), getApplicationContext());

                if (position == 0){
                    latMM.setVisibility(View.GONE);
                    latSS.setVisibility(View.GONE);
                    lonMM.setVisibility(View.GONE);
                    lonSS.setVisibility(View.GONE);
                    edtLatMM.setText("");
                    edtLatSS.setText("");
                    edtLonMM.setText("");
                    edtLonSS.setText("");
                } else if (position == 1){
                    latMM.setVisibility(View.VISIBLE);
                    latSS.setVisibility(View.GONE);
                    lonMM.setVisibility(View.VISIBLE);
                    lonSS.setVisibility(View.GONE);
                    edtLatSS.setText("");
                    edtLonSS.setText("");
                } else{
                    latMM.setVisibility(View.VISIBLE);
                    latSS.setVisibility(View.VISIBLE);
                    lonMM.setVisibility(View.VISIBLE);
                    lonSS.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initTabLayout(){

        tabLayout = findViewById(R.id.tabLayout);

        // Reselecting the current tab reruns the same panel reorder as selecting it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectTabAction(tab);
            }
        });
    }

    private void initButton() {

        btnConvert = findViewById(R.id.btnConvert);
        // Convert always runs Lat/Long to UTM and Revert always runs UTM to Lat/Long, whatever tab
        // is selected; the tabs only change the order of the panels.
        btnConvert.setOnClickListener(view -> convert());

        btnRevert = findViewById(R.id.btnRevert);
        btnRevert.setOnClickListener(view -> revert());

        btnCopy = findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(view -> CopyToClipboard());

        btnMax = findViewById(R.id.btnMax);
        // Opens the map screen and counts the visit in switchToMap.
        btnMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToMap();
            }
        });

    }


    private void initMap(){
        // The cast requires the google_map fragment in the layout to be a SupportMapFragment.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A tap places the marker and fills the zone, easting and northing from the tapped
                // point. It then calls revert, which rebuilds the lat/long fields from those UTM
                // values in the current degree format.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {

                        double latDD = latLng.latitude;
                        double lonDD = latLng.longitude;

                        addMarkerToMap(latLng.latitude, latLng.longitude);

                        utmZone = Geocal.calculateUTMZone(latDD, lonDD);
                        txtUtmZone.setText("Zone: (" + Geocal.calculateUTMZoneLetter(latDD, lonDD) + ")");
                        spinnerUTM.setSelection(getIndex(spinnerUTM, utmZone));
                        xyUtm = Geocal.ConvertLatLongToUTM(latDD, lonDD);
                        edtUTM_East.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)));
                        edtUTM_North.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)));

                        revert();
                    }
                });

                // The map type is applied only once the map is ready.
                loadMapType(getApplicationContext());
            }
        });

        // This also registers a map click listener. A GoogleMap keeps only one, so whichever of
        // the two getMapAsync callbacks runs later handles taps.
        dragMarkerListener();
    }

    private void initStartAppBannerAds(){

        // Each click stores its date as "lastClickDate", and clicks are counted only when it is
        // stored. The banner hides itself once the local count reaches 5.
        Banner banner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }

            @Override
            public void onFailedToReceiveAd(View view) {

            }

            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                // Dates are kept as dd-MM-yyyy strings of the local date, so a new day starts at
                // local midnight.
                String curDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                String lastClickDate = getKeyString("lastClickDate", getApplicationContext());
                int clickCount = 0;
                // Same-day trace: a stored tally of 4 becomes 5, is saved, and clickCount 5 hides
                // the banner at once. A click on a new day resets the tally to 1 but leaves
                // clickCount at 0, so the banner stays.
                if (lastClickDate != null){
                    // matches treats the stored date as a regular expression. A dd-MM-yyyy string
                    // holds only digits and hyphens, so this works as an equality test.
                    if (curDate.matches(lastClickDate)){
                        String click = getKeyString("BannerAdsClick", getApplicationContext());
                        if (click != null){
                            clickCount = Integer.parseInt(click) + 1;
                            MyDialog.putStringtoKey2("BannerAdsClick", String.valueOf(clickCount), getApplicationContext());
                        } else {
                            MyDialog.putStringtoKey2("BannerAdsClick", String.valueOf(1), getApplicationContext());
                        }
                    } else { // Next Day
                        MyDialog.putStringtoKey2("BannerAdsClick", String.valueOf(1), getApplicationContext());
                    }
                }
                // The date is written after the tally, so the next click compares against today.
                MyDialog.putStringtoKey2("lastClickDate", curDate, getApplicationContext());
                if (clickCount >= 5) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        // The banner spans the full width and is pinned to the bottom centre of MainLayout.
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

// Set AdView parameters.
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Add the banner and specify it's parameters.
        MainLayout.addView(banner, bannerParameters );


        // Check at start up
        String curDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        // On start-up, a stored date from an earlier day sets the tally back to 0 before it is
        // read below.
        String lastClickDate = getKeyString("lastClickDate", getApplicationContext());
        if (lastClickDate != null) {
            if (!curDate.matches(lastClickDate)){
                // Next day, reset click to 0
                MyDialog.putStringtoKey2("BannerAdsClick", String.valueOf(0), getApplicationContext());
            }
        }

        // Ads will be hidden once the day's click count reaches the limit.
        int befNumClick = 0;
        String mainclick = getKeyString("BannerAdsClick", getApplicationContext());
        if (mainclick != null){
            // One is added to the stored tally, so the banner starts hidden once 4 clicks are on
            // record: a stored 4 gives 5, which meets the limit. With no tally stored, befNumClick
            // stays 0.
            befNumClick =  Integer.parseInt(mainclick) + 1;
        }
        if (befNumClick >= 5) {
            banner.setVisibility(View.GONE);
        }

    }

    /**
     * The stored map type is "1" to "4" for normal, satellite, terrain and hybrid. With nothing
     * stored, "2" is saved but the map keeps its current type until the next call. Any other value
     * leaves the type unchanged.
     */
    private void loadMapType(final Context context){
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                String mapType = MainActivity.getKeyString("MapType", context);
                if (mapType == null) {
                    MyDialog.putStringtoKey2("MapType","2", context);
                } else if (mapType.matches("1")) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (mapType.matches("2")) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (mapType.matches("3")){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (mapType.matches("4")){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
    }

    /**
     * Chooses the direction by the selected tab: tab 0 converts Lat/Long to UTM, and any other tab
     * converts UTM to Lat/Long. Only the first branch guards against exceptions.
     */
    private void convert_OLD(){

        clearFocus();

        if (tabLayout.getSelectedTabPosition() == 0){
            // Convert Lat Long To UTM
            try {
                convertLatLongToUTM();
            } catch (Exception ignored) {
            }
        } else {
            // Convert UTM To Lat Long
            convertUtmToLatLong();
        }
    }

    /**
     * Hides the keyboard first, then converts. Parse errors from the fields are swallowed, so the
     * previous results stay on screen.
     */
    private void convert(){
        clearFocus();
        try {
            convertLatLongToUTM();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern as convert, in the UTM to Lat/Long direction.
     */
    private void revert(){
        clearFocus();
        try {
            convertUtmToLatLong();
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies both UTM values as two labelled lines, taken exactly as shown, so empty fields give
     * empty values.
     */
    private void CopyToClipboard() {
        String East = edtUTM_East.getText().toString();
        String North = edtUTM_North.getText().toString();
        String data = "East: " + East + "\n North: " + North;
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(data);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.copytoclipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts map openings in preferences, starting from 0 when nothing is stored. An ad is shown
     * on every fifth opening: counts 5, 10 and 15 show one, 6 does not.
     */
    private void switchToMap(){
        startActivity(new Intent(MainActivity.this, Map.class));

        String keyString = MainActivity.getKeyString("switchToMap", this);
        int switchToMapCount = 0;
        if (keyString != null) {
            switchToMapCount = Integer.parseInt(keyString);
        }

        switchToMapCount += 1;
        MyDialog.putStringtoKey2("switchToMap", String.valueOf(switchToMapCount), getApplicationContext());
        if (switchToMapCount%5 == 0 && switchToMapCount > 0){
            StartAppAd.showAd(this);
        }

    }

    /**
     * Empty parts are written back into the UI as "0" and read as 0. The selected format decides
     * which parts count: in DMS, 12, 30 and 36 give 12 + 30/60 + 36/3600 = 12.51; in degree-only,
     * minutes and seconds are ignored. The result is unsigned, and callers apply the hemisphere.
     */
    private double getDegree(TextInputEditText DD, TextInputEditText MM, TextInputEditText SS){

        String D, M, S;

        if (Objects.requireNonNull(DD.getText()).length() > 0){
            D = DD.getText().toString();
        } else {
            DD.setText("0");
            D = "0";
        }

        if (Objects.requireNonNull(MM.getText()).length() > 0){
            M = MM.getText().toString();
        } else {
            MM.setText("0");
            M = "0";
        }

        if (Objects.requireNonNull(SS.getText()).length() > 0){
            S = SS.getText().toString();
        } else {
            SS.setText("0");
            S = "0";
        }

        double degree;
        int formatIndex = spinnerDegreeFormat.getSelectedItemPosition();
        if (formatIndex == 0){
            // Degree
            degree = Double.parseDouble(D);
        } else if (formatIndex == 1) {
            // Degree Minute
            degree = Double.parseDouble(D) + Double.parseDouble(M)/60;
        } else {
            // Degree Minute Second
            degree = Double.parseDouble(D) + Double.parseDouble(M)/60 + Double.parseDouble(S)/3600;
        }
        return degree;
    }

    /**
     * Switch NS checked means south and negates the latitude; switch EW unchecked means west and
     * negates the longitude. For example, 10.5 with NS checked and 20 with EW unchecked gives
     * (-10.5, -20). Easting and northing are shown to three decimals in English format, so a dot
     * is the separator on any device locale.
     */
    private void convertLatLongToUTM(){

        double lat = getDegree(edtLatDD, edtLatMM, edtLatSS);
        if (switchNS.isChecked()){
            lat *= -1; // South
        }

        double lon = getDegree(edtLonDD, edtLonMM, edtLonSS);
        if (!switchEW.isChecked()){
            lon *= -1; // West
        }


        utmZone = Geocal.calculateUTMZone(lat, lon);
        txtUtmZone.setText("Zone: (" + Geocal.calculateUTMZoneLetter(lat, lon) + ")");
        // Selects the spinner item matching the computed zone, or item 0 if none matches.
        spinnerUTM.setSelection(getIndex(spinnerUTM, utmZone));
        xyUtm = Geocal.ConvertLatLongToUTM(lat, lon);
        edtUTM_East.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)));
        edtUTM_North.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)));
        addMarkerToMap(lat, lon);
    }


    /**
     * Empty easting or northing fields count as 0 and are shown as "0". The zone is read from the
     * spinner rather than the utmZone field, which the local variable below shadows.
     */
    private void convertUtmToLatLong(){

        double utmEasting = 0;
        if (edtUTM_East.getText().length() > 0) {
            utmEasting = Double.parseDouble(edtUTM_East.getText().toString());
        } else {
            edtUTM_East.setText("0");
        }

        double utmNorthing = 0;
        if (edtUTM_North.getText().length() > 0) {
            utmNorthing = Double.parseDouble(edtUTM_North.getText().toString());
        } else {
            edtUTM_North.setText("0");
        }

        String utmZone = spinnerUTM.getSelectedItem().toString();
        List<Double> list = ConvertUtmToLatLong_New(utmEasting, utmNorthing, utmZone);

        // A result outside ±90 latitude or ±180 longitude is rejected with a toast, and the
        // lat/long fields are left unchanged.
        if ((-90 <= list.get(0) && list.get(0) <= 90) && (-180 <= list.get(1) && list.get(1) <= 180)){

            // Signs go to the switches (NS checked for south, EW checked for east) and the fields
            // get absolute values, the same convention convertLatLongToUTM reads. Zero counts as
            // north or east.
            if (list.get(0) >= 0){
                switchNS.setChecked(false);
            } else {
                switchNS.setChecked(true);
            }

            if (list.get(1) >= 0){
                switchEW.setChecked(true);
            } else {
                switchEW.setChecked(false);
            }

            // The zone letter is computed from the signed values, before absolutes are taken.
            txtUtmZone.setText("Zone: (" + Geocal.calculateUTMZoneLetter(list.get(0), list.get(1)) + ")");
            double latDD = Math.abs(list.get(0));
            double lonDD = Math.abs(list.get(1));

            addMarkerToMap(list.get(0), list.get(1));

            // Decimal degrees get 8 decimals. The other formats read the split parts by position,
            // so the Geocal helpers' output must hold two or three space-separated values, degrees
            // first.
            if (spinnerDegreeFormat.getSelectedItemPosition() == 0) {
                edtLatDD.setText(String.format(Locale.ENGLISH,"%.8f", latDD));
                edtLonDD.setText(String.format(Locale.ENGLISH,"%.8f", lonDD));
            } else if (spinnerDegreeFormat.getSelectedItemPosition() == 1) {
                String[] wayPointLatDMM = Geocal.degreeDD2DDMM(latDD).split(" ");
                edtLatDD.setText(wayPointLatDMM[0]);
                edtLatMM.setText(wayPointLatDMM[1]);
                String[] wayPointLonDMM = Geocal.degreeDD2DDMM(lonDD).split(" ");
                edtLonDD.setText(wayPointLonDMM[0]);
                edtLonMM.setText(wayPointLonDMM[1]);
            } else if (spinnerDegreeFormat.getSelectedItemPosition() == 2) {
                String[] wayPointLatDMS = Geocal.degreeDD2DDMMSS(latDD).split(" ");
                edtLatDD.setText(wayPointLatDMS[0]);
                edtLatMM.setText(wayPointLatDMS[1]);
                edtLatSS.setText(wayPointLatDMS[2]);
                String[] wayPointLonDMS = Geocal.degreeDD2DDMMSS(lonDD).split(" ");
                edtLonDD.setText(wayPointLonDMS[0]);
                edtLonMM.setText(wayPointLonDMS[1]);
                edtLonSS.setText(wayPointLonDMS[2]);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Check Input East, North and Hemisphere", Toast.LENGTH_SHORT).show();
        }

    }

    // Real time
    public void realTimeUpdateUtmXY2LatLong(EditText editTextEasting,
                                            EditText editTextNorthing,
                                            Spinner spinnerZone,
                                            EditText editTextLat,
                                            EditText editTextLong) {

        // Writes latitude and longitude as unsigned decimals with 5 places into the given fields,
        // sets the hemisphere switches and puts the zone letter in txtNatoZone. Only easting and
        // zone are checked for emptiness. An empty northing fails parsing before any field is
        // written, and the error is swallowed like any other here.
        try {
            String strEasting = editTextEasting.getText().toString().trim();
            String strNorthing = editTextNorthing.getText().toString().trim();
            String strZone = spinnerZone.getSelectedItem().toString();

            if (strEasting.length() >= 1 && strZone.length() >= 1) {
                List<Double> list = ConvertUtmToLatLong_New(Double.parseDouble(strEasting),
                        Double.parseDouble(strNorthing),
                        strZone);
                if (list.get(0) >= 0) {
                    editTextLat.setText(String.format(Locale.ENGLISH, "%.5f", list.get(0)));
                    switchNS.setChecked(false);
                } else {
                    editTextLat.setText(String.format(Locale.ENGLISH, "%.5f", list.get(0)*-1));
                    switchNS.setChecked(true);
                }

                if (list.get(1) >= 0) {
                    editTextLong.setText(String.format(Locale.ENGLISH, "%.5f", list.get(1)));
                    switchEW.setChecked(true);
                } else {
                    editTextLong.setText(String.format(Locale.ENGLISH, "%.5f", list.get(1)*-1));
                    switchEW.setChecked(false);
                }

                // NATO Zone
                String natoZoneLetter = Geocal.calculateUTMZoneLetter(list.get(0), list.get(1));
                txtNatoZone.setText(natoZoneLetter);
            }
        } catch (Exception ignored) {
        }

    }

    // Easting, Northing to Latitude, Longitude with Zone
    public List<Double> ConvertUtmToLatLong_New(double Easting, double Northing, String utmZone) {

        // Returns [latitude, longitude] in signed decimal degrees.
        List<Double> list = new ArrayList<>();
        // Get false northing
        double falseNorthing = 0;
        // Zone strings are a number with an N or S letter, for example "48S". S adds the southern
        // false northing of 10,000,000 m.
        if (utmZone.contains("S")) {
            falseNorthing = 10000000;
        }
        // Get the central meridian of the zone
        double centralMeridian;
        String zoneNum = utmZone.replace("N", "");
        zoneNum = zoneNum.replace("S", "");
        // Both letters are stripped before parsing. The central meridian is zone × 6 − 183, so
        // zone 48 gives 105° and zone 1 gives −177°.
        centralMeridian = (Double.parseDouble(zoneNum) * 6.0 - 183.0);

        // Convert the Northing and Easting to Wpt
        Waypoint tempWpt = new Waypoint();
        tempWpt.setX(Easting);
        tempWpt.setY(Northing);
        // The constants are the WGS84 semi-major axis and inverse flattening, with the standard
        // UTM false easting of 500,000 m and scale factor 0.9996.
        Waypoint convertedWpt = Geocal.Convert_UTM_to_LatLong(tempWpt, 6378137,
                298.257223563,
                centralMeridian,
                500000,
                falseNorthing,
                0.9996);
        list.add(convertedWpt.getWpLat()); // Latitude DD
        list.add(convertedWpt.getWpLong()); // Longitude DD
        return list;
    }

    /**
     * The focused view's window token is read before focus is cleared, because hiding the keyboard
     * needs it. With nothing focused, only the clearing runs.
     */
    private void clearFocus(){
        // Hide keyboard by clear focus on TextInputEditText
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        edtLatDD.clearFocus();
        edtLatMM.clearFocus();
        edtLatSS.clearFocus();
        edtLonDD.clearFocus();
        edtLonMM.clearFocus();
        edtLonSS.clearFocus();
        edtUTM_East.clearFocus();
        edtUTM_North.clearFocus();
    }

    /**
     * Matches item text case-insensitively. It returns 0, the first item, when nothing matches, so
     * an unknown zone selects the first zone.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0; i<spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Switch NS checked shows the S label and hides N, and switch EW toggles one label between E
     * and W. The switch states are the hemisphere source for every conversion.
     */
    private void initSwitch() {

        switchNS = findViewById(R.id.switchNS);
        switchEW = findViewById(R.id.switchEW);
        txtSwitchN = findViewById(R.id.txtSwitchN);
        txtSwitchS = findViewById(R.id.txtSwitchS);
        txtSwitchEW = findViewById(R.id.txtSwitchEW);

        switchNS.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked){
                        txtSwitchN.setVisibility(View.GONE);
                        txtSwitchS.setVisibility(View.VISIBLE);
                    } else {
                        txtSwitchN.setVisibility(View.VISIBLE);
                        txtSwitchS.setVisibility(View.GONE);
                    }
                });

        switchEW.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked){
                        txtSwitchEW.setText("E");
                    } else {
                        txtSwitchEW.setText("W");
                    }
                });


    }

    /**
     * Removes the three panels and adds them back in the new order, chaining each below the
     * previous one with BELOW rules. addRule replaces the earlier BELOW anchor on the same params,
     * so rules from the other order do not build up. Tab 0 orders Lat/Long, buttons, UTM; other
     * tabs swap the two panels.
     */
    private void selectTabAction(TabLayout.Tab tab) {
        int position = tab.getPosition();
        MainLayout.removeView(LatLongToUTM);
        MainLayout.removeView(linearlayoutButton);
        MainLayout.removeView(UTMToLatLong);
        if (position == 0){
            MainLayout.addView(LatLongToUTM);
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) LatLongToUTM.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.tabLayout);

            MainLayout.addView(linearlayoutButton);
            l = (RelativeLayout.LayoutParams) linearlayoutButton.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.LatLongToUTM);

            MainLayout.addView(UTMToLatLong);
            l = (RelativeLayout.LayoutParams) UTMToLatLong.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.linearlayoutButton);

            // mapLayout is never removed; it is only re-anchored below whichever panel is now
            // last.
            l = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.UTMToLatLong);


        } else {
            MainLayout.addView(UTMToLatLong);
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) UTMToLatLong.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.tabLayout);

            MainLayout.addView(linearlayoutButton);
            l = (RelativeLayout.LayoutParams) linearlayoutButton.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.UTMToLatLong);

            MainLayout.addView(LatLongToUTM);
            l = (RelativeLayout.LayoutParams) LatLongToUTM.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.linearlayoutButton);

            l = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            l.addRule(RelativeLayout.BELOW, R.id.LatLongToUTM);

        }
    }

    /**
     * The listener reads the field's own current text rather than s. An out-of-range or
     * unparseable value clears the field, which re-enters this listener with empty text and stops
     * there.
     */
    private void correctInputNumber(TextInputEditText edittext, double minValue, double maxValue){

        edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String value = Objects.requireNonNull(edittext.getText()).toString();
                if (!value.equals("")){
                    try{
                        double num = Double.parseDouble(value);
                        if (!(minValue < num && num < maxValue)){
                            edittext.setText("");
                        }
                    } catch (Exception ignored){
                        edittext.setText("");
                    }
                }

            }
        });
    }

    /**
     * Returns null when the key was never written, which callers take as "use the default".
     */
    public static String getKeyString(String Key, Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Key,null);
    }

    /**
     * apply writes to disk in the background, but getKeyString sees the new value at once.
     */
    public static void putStringToKey2(String Key, String Value, Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        editor.apply();
    }


    /**
     * Clearing the map first keeps a single marker. The marker is draggable so the drag handler in
     * dragMarkerListener can follow it, and the camera pans without changing zoom.
     */
    private void addMarkerToMap(Double Lat, Double Lon){
        LatLng latLng = new LatLng(Lat, Lon);
        supportMapFragment.getMapAsync(googleMap -> {
            googleMap.clear();
            MarkerOptions markerOptions = new MarkerOptions().draggable(true).position(latLng);
            googleMap.addMarker(markerOptions);
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        });
    }


    // Handle case drag marker to the another position
    private void dragMarkerListener(){
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A tap repeats the marker placement of addMarkerToMap inline, then fills every
                // field from the tapped point.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        googleMap.clear();
                        MarkerOptions markerOptions = new MarkerOptions().draggable(true).position(latLng);
                        googleMap.addMarker(markerOptions);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                        double latDD = latLng.latitude;
                        double lonDD = latLng.longitude;
                        updateTextView(latDD, lonDD);
                    }
                });

                // The fields update continuously during the drag, not only at its end.
                googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDrag(Marker marker) {
                        double latDD = marker.getPosition().latitude;
                        double lonDD = marker.getPosition().longitude;
                        updateTextView(latDD, lonDD);
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }
                });
            }
        });
    }

    /**
     * Fills both sides from one point: zone, easting and northing first, then the hemisphere
     * switches from the signs, then unsigned lat/long in the selected format.
     */
    private void updateTextView(double latDD, double lonDD){

        utmZone = Geocal.calculateUTMZone(latDD, lonDD);
        txtUtmZone.setText("Zone: (" + Geocal.calculateUTMZoneLetter(latDD, lonDD) + ")");
        spinnerUTM.setSelection(getIndex(spinnerUTM, utmZone));
        xyUtm = Geocal.ConvertLatLongToUTM(latDD, lonDD);
        edtUTM_East.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(0)));
        edtUTM_North.setText(String.format(Locale.ENGLISH, "%.3f", xyUtm.get(1)));

        // Zero latitude counts as north and zero longitude as east, matching convertUtmToLatLong.
        if (latDD >= 0) {
            switchNS.setChecked(false);
        } else {
            switchNS.setChecked(true);
        }

        if (lonDD >= 0){
            switchEW.setChecked(true);
        } else {
            switchEW.setChecked(false);
        }

        latDD = Math.abs(latDD);
        lonDD = Math.abs(lonDD);

        if (spinnerDegreeFormat.getSelectedItemPosition() == 0) {
            edtLatDD.setText(String.format(Locale.ENGLISH, "%.8f", latDD));
            edtLonDD.setText(String.format(Locale.ENGLISH, "%.8f", lonDD));
        } else if (spinnerDegreeFormat.getSelectedItemPosition() == 1) {
            String[] wayPointLatDMM = Geocal.degreeDD2DDMM(latDD).split(" ");
            edtLatDD.setText(wayPointLatDMM[0]);
            edtLatMM.setText(wayPointLatDMM[1]);
            String[] wayPointLonDMM = Geocal.degreeDD2DDMM(lonDD).split(" ");
            edtLonDD.setText(wayPointLonDMM[0]);
            edtLonMM.setText(wayPointLonDMM[1]);
        } else if (spinnerDegreeFormat.getSelectedItemPosition() == 2) {
            String[] wayPointLatDMS = Geocal.degreeDD2DDMMSS(latDD).split(" ");
            edtLatDD.setText(wayPointLatDMS[0]);
            edtLatMM.setText(wayPointLatDMS[1]);
            edtLatSS.setText(wayPointLatDMS[2]);
            String[] wayPointLonDMS = Geocal.degreeDD2DDMMSS(lonDD).split(" ");
            edtLonDD.setText(wayPointLonDMS[0]);
            edtLonMM.setText(wayPointLonDMS[1]);
            edtLonSS.setText(wayPointLonDMS[2]);
        }
    }




}

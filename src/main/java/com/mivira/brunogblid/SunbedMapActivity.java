/*
 * Shows a map of sun centres around the device. onCreate binds the buttons and asks for the map
 * asynchronously. If the network location provider is off, it offers the location settings or
 * closes the screen. Once onMapReady delivers the map, it marks the most accurate cached fix,
 * centres the camera there and, when online, starts
 * SunbedMapActivityUserLocationAsyncTaskForActivity with this activity. The two buttons record a
 * mode in type and start SunCentersAsyncTaskForActivity. updateMapBySunCentersGeoData redraws the
 * markers from mSunCentersList.
 */
package com.mivira.brunogblid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivira.brunogblid.Model.SunCenter;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.SunCentersAsyncTaskForActivity;
import com.mivira.brunogblid.api.SunbedMapActivityUserLocationAsyncTaskForActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own location, click and map-ready listener, so every callback works on the same
 * fields below.
 */
public class SunbedMapActivity extends BaseActivity implements LocationListener, View.OnClickListener, OnMapReadyCallback{

    ImageView backImageView;
    private static final String TAG = SunbedMapActivity.class.getSimpleName();
    /**
     * Centres to draw; updateMapBySunCentersGeoData treats a null list and an empty list alike and
     * shows a not-found toast for both.
     */
    public List<SunCenter> mSunCentersList = new ArrayList<>();

    private Button mBtnAll;
    private Button mBtnNearest;

    /**
     * Coordinates of the cached fix read in onMapReady; they stay 0.0 when no provider had a fix.
     */
    public double lat;
    public double lng;
    private LocationManager locationManager;
    /**
     * Chosen in onCreate from an empty Criteria with enabledOnly false, so it may name a disabled
     * provider; onResume requests updates from it.
     */
    private String provider;
    private GoogleMap googleMap;
    /**
     * Mode last passed to loadSunCentersGeoData; it stays 0 until a button is pressed.
     */
    public int type;

    /**
     * updateButtonStatus highlights the All button only for GEO_DATA_ALL and highlights the
     * Nearest button for any other value.
     */
    public static final int GEO_DATA_ALL = 1;
    public static final int GEO_DATA_NEAREST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbed_map);

        // Views and the progress dialog are created before the map is requested, so they exist
        // when onMapReady runs.
        initUIElements();
        initMap();

        locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);


        // Only the network provider is checked. The positive button opens the system location
        // settings and leaves this screen open; the negative button cancels the dialog and
        // finishes the activity.
        if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            String yes = getApplicationContext().getString(R.string.LOCATION_DISABLE_ENABLE);
            String no = getApplicationContext().getString(R.string.LOCATION_DISABLE_CANCEL);
            String title = getApplicationContext().getString(R.string.LOCATION_DISABLE_TITLE);
            String message = getApplicationContext().getString(R.string.LOCATION_DISABLE_MSG);
            AlertDialog.Builder builder = new AlertDialog.Builder(SunbedMapActivity.this);
            builder.setTitle(title).setMessage(message).setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    SunbedMapActivity.this.finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * The GoogleMap arrives later in onMapReady; until then googleMap is null and
     * updateMapBySunCentersGeoData draws nothing.
     */
    private void initMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
    }

    private void initUIElements() {
        backImageView =(ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        mBtnAll = (Button) findViewById(R.id.btn_all);
        mBtnAll.setOnClickListener(this);

        mBtnNearest = (Button) findViewById(R.id.btn_nearest);
        mBtnNearest.setOnClickListener(this);

        // One progress dialog is shared by both loading paths: the button loads and the load
        // started from onMapReady.
        pDialog = new ProgressDialog(this);
    }


    /**
     * Scans every enabled provider and keeps the fix with the smallest accuracy radius, so fixes
     * of 30 m and 8 m yield the 8 m one. Providers with no cached fix are skipped, and null is
     * returned when none has one. It also replaces the locationManager field with one taken from
     * the application context.
     */
    private Location getLastKnownLocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the request in onResume, so updates stop while the screen is not in front.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(this,getResources().getString(R.string.disabled_provider) + provider, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(this,getResources().getString(R.string.enable_new_provider) + provider, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests updates at most every 400 ms or 1 m of movement. onLocationChanged ignores
        // them, so the map only uses the cached fix read in onMapReady.
        locationManager.requestLocationUpdates(provider,400,1, this);
    }

    /**
     * Dispatches on view id. Both loading buttons check connectivity first; when offline they show
     * a centred long toast instead of loading.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImageView) {
            finish();
        } else if (id == R.id.btn_all) {
            if(ServiceProvider.isNetworkAvailable(getApplicationContext())) {
                loadSunCentersGeoData(GEO_DATA_ALL);
            }else{
                String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (id == R.id.btn_nearest) {
            if(ServiceProvider.isNetworkAvailable(getApplicationContext())) {
                loadSunCentersGeoData(GEO_DATA_NEAREST);
            }else{
                String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, highlights the chosen button and stores the mode in
     * type before starting the task, so type already holds it when the task runs. Each call starts
     * a new task.
     */
    public void loadSunCentersGeoData(int type){
        pDialog.setMessage(getResources().getString(R.string.loading_message));
        pDialog.setCancelable(false);
        pDialog.show();
        updateButtonStatus(type);

        this.type = type;
        new SunCentersAsyncTaskForActivity(this).execute();
    }

    private void updateButtonStatus(int type) {
        if (GEO_DATA_ALL == type) {
            mBtnAll.setTextColor(Color.WHITE);
            mBtnNearest.setTextColor(getResources().getColor(R.color.color_sun_centers_buttons_sun_bed_map));
            mBtnAll.setBackgroundColor(getResources().getColor(R.color.color_sun_centers_buttons_sun_bed_map));
            mBtnNearest.setBackgroundColor(Color.TRANSPARENT);

        }else{
            mBtnAll.setTextColor(getResources().getColor(R.color.color_sun_centers_buttons_sun_bed_map));
            mBtnNearest.setTextColor(Color.WHITE);
            mBtnNearest.setBackgroundColor(getResources().getColor(R.color.color_sun_centers_buttons_sun_bed_map));
            mBtnAll.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Replaces every marker on the map, including the your-location pin from onMapReady, with one
     * pin per centre. Each pin is titled name(postal name-postal code), so a centre A in postal
     * area B with code 100 gets A(B-100).
     */
    public void updateMapBySunCentersGeoData() {
        if (mSunCentersList != null && !mSunCentersList.isEmpty()) {
            // Before onMapReady there is no map to draw on; onMapReady then loads the nearest
            // centres itself.
            if (googleMap == null) {
                return;
            }
            googleMap.clear();
            for (int i = 0; i < mSunCentersList.size(); i++) {
                SunCenter currentSunCenter = mSunCentersList.get(i);
                MarkerOptions marker = new MarkerOptions().position(new LatLng(currentSunCenter.getLat(), currentSunCenter.getLng()))
                        .title(currentSunCenter.getName() + "(" + currentSunCenter.getPostalName() + "-" + currentSunCenter.getPostalCode() + ")");
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.suncenterpin));
                googleMap.addMarker(marker);
            }
        }else{
            Toast.makeText(SunbedMapActivity.this,getApplicationContext().getString(R.string.SUNCENTER_NOTFOUND), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new map on each call with two authentication headers: the full phone number and the
     * device id, both read through SharedPreferenceHandler.
     */
    public Map<String, String> getLegalInfoExtraHeaders() {
        Map<String, String> mAdditionalParams = new HashMap<String, String>();
        mAdditionalParams.put("X-AUTH-PHONE", SharedPreferenceHandler.getFullPhoneNumber(SunbedMapActivity.this));
        mAdditionalParams.put("X-AUTH-DEVICEID", SharedPreferenceHandler.getDeviceId(SunbedMapActivity.this));
        return mAdditionalParams;
    }

    /**
     * Builds the body by plain concatenation, writing lat and lng as quoted strings with a fixed
     * gpsMode. For example, 45.5 and 13.25 give
     * {"lat":"45.5","lng":"13.25","gpsMode":"NORMAL_ACCURACY"}.
     */
    public String getGeoLocationSendData(double lat, double lng) {
        String jsonData = "{\"lat\":\""+lat+"\",\"lng\":\"" + lng + "\",\"gpsMode\":\"NORMAL_ACCURACY\"}";
        return jsonData;
    }

    /**
     * Configures layers and controls, then marks the cached fix and centres on it at zoom 14.
     * After that it stops location updates and, when online, starts the user-location task behind
     * the progress dialog.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setTrafficEnabled(true);
        this.googleMap.setIndoorEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);


        // Only a cached fix is used; no fresh location is waited for.
        Location location = getLastKnownLocation();

        if (location!=null)
        {
            System.out.println("Provider " + provider + " has been selected.");
            lat = location.getLatitude();
            lng = location.getLongitude();
            Log.i(TAG, "Lattitude:" + lat);
            Log.i(TAG, "Longitude:" + lng);

            MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng))
                    .title(getResources().getString(R.string.your_location));
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.suncenterpin));
            this.googleMap.addMarker(marker);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(14).build();
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }else{
            Log.e(getClass().getName(), "Location update failed");
            // Without any cached fix the user gets a modal message, but the steps below still run
            // with lat and lng unchanged.
            showModalDialogAndGetBack(getApplicationContext().getString(R.string.location_update_failed));
        }
        // Stops the updates requested in onResume, so none arrive again until the next onResume.
        locationManager.removeUpdates(this);
        if(ServiceProvider.isNetworkAvailable(getApplicationContext())) {
            // Uses pDialog with its own message, non-cancellable, as loadSunCentersGeoData does.
            pDialog.setMessage(getResources().getString(R.string.a11));
            pDialog.setCancelable(false);
            pDialog.show();
            new SunbedMapActivityUserLocationAsyncTaskForActivity(this).execute();
        }else{
            String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Updates are requested but ignored; lat and lng change only in onMapReady.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}

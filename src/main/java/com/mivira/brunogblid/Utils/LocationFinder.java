/*
 * Gets one device location through a shared singleton. getLocation registers listeners on
 * whichever GPS and network providers are enabled and starts a 20-second timer. If a listener gets
 * an update first, it cancels the timer, passes the fix to the caller's OnLocationResult and
 * unregisters both listeners. If the timer fires first, it unregisters both listeners and reports
 * the newer of the providers' last known locations, or null if there is none. Because the instance
 * and its fields are shared, each getLocation call replaces the callback and the previous timer.
 */
package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {
    public static final String TAG = "com.mivira.brunogblid.Utils.LocationFinder";
    // flag for GPS status
    private boolean mGpsEnabled = false;
    // flag for network status
    private boolean mNetworkEnabled = false;
    /**
     * Fetched on the first getLocation call and reused, so the Context from that first call
     * supplies it.
     */
    private LocationManager mLocationManager;
    private Timer mTimer;
    private OnLocationResult mLocationResult;
    /**
     * On the first GPS fix, stops the timer so the fallback does not report as well, hands the fix
     * to the callback, then unregisters both listeners so no further results arrive.
     */
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            mTimer.cancel();
            mLocationResult.gotLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(locationListenerNetwork);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Does the same as the GPS listener for the network provider, also removing the GPS listener.
     */
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            mTimer.cancel();
            mLocationResult.gotLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(locationListenerGps);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final LocationFinder INSTANCE = new LocationFinder();

    private LocationFinder() {
    }

    public static LocationFinder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false without registering anything when neither provider is enabled, and the
     * callback is then never called; otherwise it returns true and either a listener or the timer
     * calls the callback.
     */
    public boolean getLocation(Context context, OnLocationResult result) {
        //callback that receives the found location
        mLocationResult = result;
        if (mLocationManager == null) {
            mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }

        //exceptions will be thrown if provider is not permitted.

        try {
            // If the check throws, the exception is printed and the flag keeps its value from an
            // earlier call, or false on the first.
            mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //don't start listeners if no provider is enabled
        if (!mGpsEnabled && !mNetworkEnabled) {
            return false;
        }

        if (mGpsEnabled) {
            // A minimum time and distance of 0 ask for updates as often as the provider can give
            // them.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }

        if (mNetworkEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
        // Cancelling the earlier timer keeps a previous request's fallback from firing into the
        // new callback.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // 20000 ms is 20 seconds before falling back to the last known locations.
        mTimer.schedule(new GetLastLocation(), 20000);

        return true;
    }

    /**
     * Receives the found location, or null when the fallback finds none.
     */
    public interface OnLocationResult {
        public void gotLocation(Location location);
    }

    /**
     * Runs on the Timer's own background thread, so gotLocation may be called off the main thread.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            mTimer.cancel();
            mLocationManager.removeUpdates(locationListenerGps);
            mLocationManager.removeUpdates(locationListenerNetwork);
            Location gpsLocation = null;
            Location networkLocation = null;

            if (mGpsEnabled) {
                gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (mNetworkEnabled) {
                networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            //if there are both values use the latest one
            if (gpsLocation != null && networkLocation != null) {
                // The newer fix wins: a GPS fix at time 1000 beats a network fix at 900, and on
                // equal times the network fix is used.
                if (gpsLocation.getTime() > networkLocation.getTime()) {
                    mLocationResult.gotLocation(gpsLocation);
                }
                else {
                    mLocationResult.gotLocation(networkLocation);
                }
                return;
            }

            if (gpsLocation != null) {
                mLocationResult.gotLocation(gpsLocation);
                return;
            }else if (networkLocation != null) {
                mLocationResult.gotLocation(networkLocation);
                return;
            }
            // Reached only when no enabled provider had a last known location.
            mLocationResult.gotLocation(null);
        }
    }

}

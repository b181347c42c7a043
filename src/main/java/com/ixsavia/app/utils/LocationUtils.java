/*
 * Keeps one location cache per application context and refreshes it in two ways. showLocation
 * picks the newest last-known fix from the enabled providers, and a listener registered on those
 * providers overwrites the cache on each update. listening guards against registering the listener
 * twice. removeLocationUpdatesListener clears that flag, so the next showLocation registers again.
 */
package com.ixsavia.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * 定位：showLocation 立即返回最近一次的位置（没有定位权限或没有位置时为 null），
 * 并开始监听位置更新，直到 removeLocationUpdatesListener
 */
public class LocationUtils {
    private static LocationUtils instance;
    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Shared by showLocation and the listener, and it keeps its last value after updates stop.
     */
    private Location location;
    private boolean listening;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            // Updates replace the cached fix without the time comparison that showLocation
            // applies.
            location = l;
        }

        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        mContext = context.getApplicationContext();
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        // Comparing application contexts means every activity of the same app gets the same
        // instance.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public Location showLocation() {
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Coarse permission alone is enough to continue; with neither permission, null is returned
        // before any provider is read.
        if (!fine && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        for (String provider : locationManager.getProviders(true)) {
            if (!fine && !LocationManager.NETWORK_PROVIDER.equals(provider)) continue;//只有粗略定位权限时只能用网络定位
            Location last = locationManager.getLastKnownLocation(provider);
            // A fix replaces the cache only when it is strictly newer: a fix at time 2000 beats a
            // cached 1500, but one at 1500 does not.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
            if (!listening) {
                // Updates arrive on the main looper with a 5000 ms minimum interval and a 10 m
                // minimum distance.
                locationManager.requestLocationUpdates(provider, 5000, 10, listener, Looper.getMainLooper());
            }
        }
        // This is set after the loop, so every eligible provider registers on the first call. If
        // none was enabled, the flag still becomes true, and later calls register nothing until
        // removal.
        listening = true;
        return location;
    }

    public void removeLocationUpdatesListener() {
        locationManager.removeUpdates(listener);
        listening = false;
    }
}

/*
 * Saves the device's position into the app's preferences. It needs a location permission, picks
 * the newest last-known fix among the enabled providers, and stores the coordinates at once on the
 * calling thread. It then reverse-geocodes on a BackgroundTask and stores province, city and
 * district from the first address. No fresh fix is requested, so when there is no cached fix,
 * nothing is written.
 */
package com.ralvato.hlqzww.common.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.util.List;
import java.util.Locale;

/**
 * Stores the device's last known location (needs a location permission; none: nothing stored)
 * under the UserPrefs keys: latitude and longitude, then province, city and district from the
 * Geocoder when one is present.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void startLocation(Context context) {
        if (context == null) {
            return;
        }
        // The background task keeps only the application context, so an Activity passed in is not
        // held while geocoding runs.
        final Context app = context.getApplicationContext();
        // Either fine or coarse permission is enough; the method stops early only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(app, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(app, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked. The newest fix by time wins, whichever provider it
            // came from.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LogUtil.error(e.getMessage());
        }
        if (best == null) {
            return;
        }
        final double latitude = best.getLatitude();
        final double longitude = best.getLongitude();
        // The coordinates are written before geocoding, so they are stored even when the address
        // lookup later fails.
        SpUtils.putString(app, UserPrefs.LATITUDE, String.valueOf(latitude));
        SpUtils.putString(app, UserPrefs.LONGITUDE, String.valueOf(longitude));
        // Without a Geocoder backend, only the coordinates are updated. Earlier place names stay
        // as they were.
        if (!Geocoder.isPresent()) {
            return;
        }
        // getFromLocation blocks on network I/O, so it runs off the calling thread.
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... args) {
                try {
                    // Locale.CHINA sets the language of the returned place names.
                    List<Address> list = new Geocoder(app, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        Address address = list.get(0);
                        // Null address parts are stored as "", so all three keys are always
                        // overwritten together.
                        SpUtils.putString(app, UserPrefs.PROVINCE, nonNull(address.getAdminArea()));
                        SpUtils.putString(app, UserPrefs.CITY, nonNull(address.getLocality()));
                        SpUtils.putString(app, UserPrefs.DISTRICT, nonNull(address.getSubLocality()));
                    }
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Fixes come only from locations Android has already cached, so a device that has not located
 * recently gets an empty address here, where the Baidu SDK would first take a new fix of its own.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). No Baidu service: a
 * fix is the newer of Android's LocationManager last known GPS and network locations, its address
 * looked up with Geocoder when the option asks for it (its coordinates when Geocoder finds none,
 * empty without a fix). start()
 * delivers one fix on the main thread to every registered listener.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private void deliver() {
        Location last = lastKnownLocation();
        BDLocation location = new BDLocation(last != null && option.isNeedAddress ? address(last) : "");
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Without location permission this stub only logs and still delivers an empty
                // address, while the Baidu SDK reports the failure through the location it
                // delivers.
                Log.w("LocationClient", provider + ": " + e.getMessage());
            }
        }
        return best;
    }

    private String address(Location location) {
        String coordinates = String.format(Locale.US, "%.5f,%.5f", location.getLatitude(), location.getLongitude());
        if (!Geocoder.isPresent()) {
            return coordinates;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return coordinates;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            Log.w("LocationClient", "geocoder: " + e.getMessage());
            return coordinates;
        }
    }
}

/*
 * Callers register listeners, optionally apply an option such as the default one, then start and
 * later stop the client. start and stop both check isStarted, so repeated calls do nothing extra.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Thin wrapper around the Baidu LocationClient: one client per service, listeners registered on
 * it, and a default option that asks for the address of the fix.
 */
public class LocationService {
    private final LocationClient client;
    /**
     * Created on first request and then shared, so changes made to the returned object affect
     * every later caller.
     */
    private LocationClientOption mOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    /**
     * Returns false only for a null listener; otherwise it registers the listener and returns
     * true.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A new option takes effect at the next start(), so a running client is stopped first.
     */
    public boolean setLocationOption(LocationClientOption option) {
        // A null option is refused, and the current option and running state stay as they were.
        if (option == null) {
            return false;
        }
        // The client is left stopped afterwards; start() must be called again to get new fixes.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        // Only address lookup is set; every other setting keeps the option's defaults. The option
        // has no effect until it is passed to setLocationOption.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}

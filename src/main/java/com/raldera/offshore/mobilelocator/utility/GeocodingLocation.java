/*
 * Turns an address string into coordinates without blocking the caller. A new thread runs
 * Geocoder, with the listener form from API 33 and the blocking call below it, and both paths end
 * in report. Each report call sends one message to the handler: what 0 by default, or what 1 with
 * the first result's latitude and longitude.
 */
package com.raldera.offshore.mobilelocator.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Geocodes an address on a worker thread. The handler gets what 1 with the doubles "lat_geo" and
 * "long_geo", or what 0 when nothing is found.
 */
public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Results use the device's default locale.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Asks for at most one result; report reads only the first.
                    geocoder.getFromLocationName(locationAddress, 1, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            report(addresses, handler);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.e("GeocodingLocation", "Unable to geocode " + locationAddress + ": " + errorMessage);
                            // An error is reported like an empty result, as what 0.
                            report(null, handler);
                        }
                    });
                } else {
                    List<Address> addresses = null;
                    try {
                        // Blocks this worker thread; a network failure or a bad argument is logged
                        // and leaves addresses null, so it also ends as what 0.
                        addresses = geocoder.getFromLocationName(locationAddress, 1);
                    } catch (IOException | IllegalArgumentException e) {
                        Log.e("GeocodingLocation", "Unable to geocode " + locationAddress, e);
                    }
                    report(addresses, handler);
                }
            }
        }.start();
    }

    private static void report(List<Address> addresses, Handler handler) {
        // Starts as what 0 and becomes 1 only when an address is found, so an empty list and null
        // both reach the handler as not found.
        Message message = Message.obtain(handler, 0);
        if (addresses != null && !addresses.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putDouble("lat_geo", addresses.get(0).getLatitude());
            bundle.putDouble("long_geo", addresses.get(0).getLongitude());
            message.what = 1;
            message.setData(bundle);
        }
        // Posts to the handler's own looper, so the handler runs on its thread, not on the thread
        // that produced the result.
        message.sendToTarget();
    }
}

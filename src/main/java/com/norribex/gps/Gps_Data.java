/*
 * Gets the device position from the network location provider and reverse-geocodes it to a city
 * name. getLocationByNetwork registers a reusable listener for continuous network fixes. It also
 * reads the last cached fix and reports it at once. For that cached fix only, it sends a JSON
 * request to the Baidu geocoder and passes the city to onLocationAddress. Errors and a missing fix
 * go to onErr. Results reach the caller only through the callback set with setGpsCallback, so set
 * it before requesting; removeGPS stops the updates.
 */
package com.norribex.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class Gps_Data {

    private LocationManager locationManager;
    /**
     * Kept for building the Volley queue on the first address lookup.
     */
    private Context context;

    public Gps_Data(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The single receiver for fixes, the city name and errors; until setGpsCallback is called
     * every notification is silently dropped.
     */
    private OnGPSCallBack oncallback;
    private LocationListener locationListener;
    private RequestQueue mQueue;

    public void getLocationByNetwork() {
        // Built once and reused, so repeated calls register the same object and removeGPS can
        // unregister it.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    // Later fixes only go to onLocation; they are not reverse-geocoded.
                    if (location != null && oncallback != null) {
                        oncallback.onLocation(location);
                    }
                }
            };
        }
        // Network fixes at most every 1000 ms with no minimum distance; updates arrive on the
        // calling thread's Looper, so call this from a thread that has one, such as the main
        // thread.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 0,
                locationListener);

        // Gives an immediate answer from the cached fix, which is null when the provider has not
        // produced one yet.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            if (oncallback != null) {
                oncallback.onLocation(location);
            }
            // Coordinates go in latitude,longitude order, e.g. lat 31.2 and lon 121.5 give
            // location=31.2,121.5.
            String url = "https://api.map.baidu.com/geocoder" + "?" + "output=json"
                    + "&" + "location=" + lat + "," + lon;
            ReadJSONAddress(url);

        } else {
            if (oncallback != null) {
                // A null message marks the case where no cached fix existed.
                oncallback.onErr(null);
            }
        }
    }

    public void removeGPS() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * One Volley queue, made at the first lookup, serves every lookup; the response arrives
     * asynchronously on the main thread.
     */
    private void ReadJSONAddress(String url) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // With a null body this Volley request is sent as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Reads result.addressComponent.city; if any of these keys is missing
                            // a JSONException is thrown and reported through onErr with its
                            // message.
                            JSONObject result = response
                                    .getJSONObject("result");
                            JSONObject addressComponent = result
                                    .getJSONObject("addressComponent");
                            String address = addressComponent.getString("city");
                            if (oncallback != null) {
                                oncallback.onLocationAddress(address);
                            }
                        } catch (JSONException e) {
                            if (oncallback != null) {
                                oncallback.onErr(e.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (oncallback != null) {
                    // Covers network and HTTP failures; the message may be null.
                    oncallback.onErr(error.getMessage());
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    public void setGpsCallback(OnGPSCallBack callback) {
        oncallback = callback;
    }

    public interface OnGPSCallBack {
        void onErr(String err);

        void onLocationAddress(String address);

        void onLocation(Location loc);
    }
}

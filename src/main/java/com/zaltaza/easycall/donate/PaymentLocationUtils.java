package com.zaltaza.easycall.donate;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides whether the user's country is in an allowed list. The mobile network country is tried
 * first, and an IP lookup is the fallback.
 */
public class PaymentLocationUtils {
    private static final String TAG = PaymentLocationUtils.class.getCanonicalName();

    public interface UserCountryCodeCallback {
        /**
         * Called if country code of user found.
         *
         * @param isAuthorized true, if country code of user is listed in allowed country code.
         * @param code The code of user's country.
         */
        void onCodeFound(boolean isAuthorized, String code);
    }

    /**
     * Checks if the customer is allowed to make payments.
     *
     * @param context Context of the application
     * @param allowedCountries List of allowed ISO country codes separated by comma.
     * @param callback Callback when country of user is detected.
     *
     */
    public static void getUserCountry(Context context, String allowedCountries,
                                      final UserCountryCodeCallback callback) {
        try {
            // Whitespace is removed before splitting, so "US, DE ,FR" becomes the set {US, DE,
            // FR}. Matching afterwards is exact and case-sensitive.
            allowedCountries = allowedCountries.replaceAll("\\s", "");
            final Set<String> allowedCountriesSet = new HashSet<String>(Arrays.asList(allowedCountries.split(",")));
            Log.d(TAG, "AllowedCounties set->" + allowedCountriesSet);
            getUserCountry(context, allowedCountriesSet, callback);
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred in getUserCountry() ", e);
            // Any failure here, such as a null allowedCountries string, is reported as not
            // authorized with a null code.
            callback.onCodeFound(false, null);
        }
    }

    /**
     * Checks if the customer is allowed to make payments.
     *
     * @param context Context of the application
     * @param allowedCountries Set of codes of the countries (ISO 3166-1 alpha-2) in a which country
     *                         the purchases are allowed.
     * @param callback Callback when country of user is detected.
     */
    public static void getUserCountry(Context context, Set<String> allowedCountries,
                                      UserCountryCodeCallback callback) {
        // Without a callback there is nowhere to deliver the result, so no lookup is started.
        if (null == callback) {
            Log.e(TAG, "Empty callback in getUserCountry()");
            return;
        }

        try {
            boolean isCountryCodeFound = false;
            String countryCode = "";

            // Check country code via network
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Get country via network.
            if (null != tm) {
                // CDMA phones skip this check and go straight to the IP lookup.
                if (TelephonyManager.PHONE_TYPE_CDMA != tm.getPhoneType()) {
                    // CDMA networks are skipped
                    final String simCountry = tm.getNetworkCountryIso();

                    // Only two-letter values count. They are upper-cased, so "de" becomes "DE" and
                    // matches upper-case entries in the set.
                    if (simCountry != null && simCountry.length() == 2) {
                        // Network country code is available
                        // Make sure to store it upper case
                        countryCode = simCountry.toUpperCase(Locale.US);
                        isCountryCodeFound = true;
                    }
                }
            }

            // When the network gives a code, the callback runs synchronously and no network
            // request is made.
            if (isCountryCodeFound) {
                boolean isAllowed = allowedCountries.contains(countryCode);
                callback.onCodeFound(isAllowed,countryCode);
                return;
            }
        } catch (Exception e) {
            // Errors in the telephony path do not end the lookup. They fall through to the IP
            // check.
            Log.e(TAG, "Exception occurred in getUserCountry() ", e);
        }

        try {
            // Only errors raised while queuing the request land here. The response itself arrives
            // later on Volley's listeners.
            getUserCountryViaIp(context, allowedCountries, callback);
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred in getUserCountryViaIp() ", e);
            callback.onCodeFound(false, null);
        }
    }

    /**
     * Get country code via IP address.
     *
     * @param context Context of application.
     * @param allowedCounties Set of ISO country codes.
     * @param callback Callback after country code detected.
     */
    private static void getUserCountryViaIp(Context context, final Set<String> allowedCounties,
                                            final UserCountryCodeCallback callback) {
        // Every call creates a new request queue.
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest myReq = new StringRequest(Request.Method.GET,
                "https://api.wipmania.com/json",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // try to parse response
                            JSONObject json = new JSONObject(response);
                            JSONObject address = json.optJSONObject("address");

                            if (null != address) {
                                // The code is used exactly as returned, without upper-casing,
                                // before it is compared against the set.
                                String countryCode = address.optString("country_code");
                                boolean isAllowed = allowedCounties.contains(countryCode);
                                callback.onCodeFound(isAllowed,countryCode);
                            }
                            else {
                                // A missing address object, unparseable JSON or a network error
                                // all report false with a null code.
                                callback.onCodeFound(false, null);
                            }
                        } catch (JSONException e) {
                            callback.onCodeFound(false, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        callback.onCodeFound(false, null);
                    }
                });
        queue.add(myReq);
    }
}

/*
 * Wraps Volley array and object requests so callers get results through ResponseListener or
 * ObjectResponseListener instead of Volley callbacks. Each request is queued on AppController's
 * shared queue under the caller's TAG, and that tag drives both cancellation and, for object
 * requests, the extra headers sent. Error listeners turn a VolleyError into a message string and
 * status-code string for onFailure.
 */
package com.ixdevex.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.core.interfaces.ObjectResponseListener;
import com.app.core.interfaces.ResponseListener;
import com.ixdevex.android.app.AppController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to send JSON requests and handle their responses
 */
public class JsonRequests {

    public static void sendJsonArrayRequest(JSONArray jsonArray, String URL, int method,
                                            final String TAG, ResponseListener listener) {
        // Volley delivers onResponse on the main thread, so the listener may touch views directly.
        JsonArrayRequest request = new JsonArrayRequest(method, URL, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                listener.onSuccess(jsonArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A VolleyError without a networkResponse (timeouts, no connection) throws here,
                // and the outer catch reports it with status "unknown".
                try {
                    // Get status code here
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    String errorMessage = "";
                    // The error body is decoded as UTF-8 whatever charset the server declared.
                    if (error.networkResponse.data != null) {
                        try {
                            errorMessage = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = "networkResponse.data is null";
                    }
                    listener.onFailure(errorMessage, statusCode);
                } catch (Exception e) {
                    listener.onFailure(e.getMessage(), "unknown");
                }
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset from the response headers, falling back
                    // to utf-8, and the cache headers are kept so Volley can cache the parsed
                    // array.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    CommonUtils.logMessage("error", "Volley JSON Array", jsonString);
                    return Response.success(new JSONArray(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    // Bad encoding or malformed JSON becomes a ParseError, which reaches the error
                    // listener above.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Logs the URL, method and params, then queues the request; useApiSecret decides whether
     * getHeaders adds anything.
     */
    public static void sendJsonObjectRequest(JSONObject jsonObject, final String URL, int method,
                                             final String TAG, boolean useApiSecret, ObjectResponseListener listener) {
        CommonUtils.logMessage("error", TAG, "URL: " + URL + "  -- Method: " + method + " --- Params : " + jsonObject);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(method,
                URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Check for response
                if (error != null && error.networkResponse != null) {
                    // Get status code here
                    String statusCode = "0";
                    // Each read is guarded on its own, so a failure in one still lets the other
                    // value reach onFailure.
                    try {
                        statusCode = String.valueOf(error.networkResponse.statusCode);
                    } catch (Exception e) {
                        statusCode = "Exception: " + e.getMessage();
                    }
                    String errorMessage = "";
                    try {
                        errorMessage = new String(error.networkResponse.data, "UTF-8");
                    } catch (Exception e) {
                        errorMessage = "Exception : " + e.getMessage();
                    }
                    listener.onFailure(errorMessage, statusCode);
                } else {
                    // Without a network response there is neither body nor status, so a fixed code
                    // "9495" is reported.
                    listener.onFailure("Network Response or VolleyError is null",
                            "9495");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                if (useApiSecret) {
                    if (TAG.equals("registrationRequestType")) {
                        params.put("x-api-secret", "YOUR_API_SECRET");
                    } else {
                        params.put("url", TAG);
                    }
                }
                return params;
            }
        };
        if (TAG.equals("registrationRequestType") || TAG.equals("WP DROID License Validation"))
            AppController.getInstance().getRequestQueue().cancelAll(TAG);
        // Any request still pending under the same tag is cancelled before the new one is added,
        // so only the latest request per tag gets a response.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        AppController.getInstance().addToRequestQueue(jsonObjRequest, TAG);
    }
}

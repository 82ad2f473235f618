/*
 * The fragments render the array on success and log the failure strings.
 */
package com.app.core.interfaces;

import org.json.JSONArray;

/**
 * Receives the answer of a JSON array request.
 */
public interface ResponseListener {
    void onSuccess(JSONArray response);

    void onFailure(String message, String statusCode);
}

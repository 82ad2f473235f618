/*
 * A failure carries its message and status as strings, and CommentsFragment may parse that message
 * as JSON.
 */
package com.app.core.interfaces;

import org.json.JSONObject;

/**
 * Receives the answer of a JSON object request.
 */
public interface ObjectResponseListener {
    void onSuccess(JSONObject response);

    void onFailure(String message, String statusCode);
}

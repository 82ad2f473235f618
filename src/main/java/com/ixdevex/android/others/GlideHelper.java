/*
 * Static entry points that return Glide's request manager for a context or an activity, cast to
 * GlideRequestManager.
 */
package com.ixdevex.android.others;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Static access to this app's request managers
 */
final public class GlideHelper {

    public static GlideRequestManager getRequestManager(Context context) {
        // Throws ClassCastException if Glide returns another RequestManager type.
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(androidx.fragment.app.FragmentActivity host) {
        return (GlideRequestManager) Glide.with(host);
    }

}

/*
 * A single callback that passes one boolean flag to its listener.
 */
package com.app.core.interfaces;

/**
 * Told by ConfigHolder.setConfig once the config has loaded.
 */
public interface ConfigListener {
    void onConfigLoaded(boolean loaded);
}

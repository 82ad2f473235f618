/*
 * One method per button; AdManager saves a different consent answer in each.
 */
package com.app.core.interfaces;

import android.content.DialogInterface;

/**
 * Button callbacks of CommonUtils.showConfirmDialog.
 */
public interface DialogCallback {
    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
}

/*
 * Empty AppGlideModule subclass that keeps every default of its Glide base class.
 */
package com.ixdevex.android.others;

import com.bumptech.glide.module.AppGlideModule;

public class GlideModuleAPIs extends AppGlideModule {
}

/*
 * Starts a list skeleton builder.
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the skeleton library, which no registry here serves: binds a skeleton to a list.
 */
public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}

package com.google.firebase.m;

/** Marker type for the heartbeat consumers that d_2 receives as a set dependency. */
public interface e_2 {
}

package com.google.firebase.m;

/** Marker type for the heartbeat consumers that DefaultHeartBeatInfo receives as a set dependency. */
public interface HeartBeatConsumer {
}

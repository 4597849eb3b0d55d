package com.u8.sdk.plugin;

/**
 * This channel has no analytics plugin: init() has nothing to start.
 */
public class U8Analytics {
    private static U8Analytics instance;

    public static U8Analytics getInstance() {
        if (instance == null) {
            instance = new U8Analytics();
        }
        return instance;
    }

    public void init() {}
}

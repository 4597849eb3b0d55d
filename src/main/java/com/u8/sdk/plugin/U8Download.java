package com.u8.sdk.plugin;

/**
 * This channel has no download plugin: init() has nothing to start.
 */
public class U8Download {
    private static U8Download instance;

    public static U8Download getInstance() {
        if (instance == null) {
            instance = new U8Download();
        }
        return instance;
    }

    public void init() {}
}

package com.u8.sdk.plugin;

/**
 * This channel has no push plugin: init() has nothing to start.
 */
public class U8Push {
    private static U8Push instance;

    public static U8Push getInstance() {
        if (instance == null) {
            instance = new U8Push();
        }
        return instance;
    }

    public void init() {}
}

package com.u8.sdk.plugin;

/**
 * This channel has no share plugin: init() has nothing to start.
 */
public class U8Share {
    private static U8Share instance;

    public static U8Share getInstance() {
        if (instance == null) {
            instance = new U8Share();
        }
        return instance;
    }

    public void init() {}
}

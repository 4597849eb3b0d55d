package com.u8.sdk.plugin;

/**
 * This channel has no channel API plugin: init() has nothing to start.
 */
public class U8ChannelsAPI {
    private static U8ChannelsAPI instance;

    public static U8ChannelsAPI getInstance() {
        if (instance == null) {
            instance = new U8ChannelsAPI();
        }
        return instance;
    }

    public void init() {}
}

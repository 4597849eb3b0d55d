package com.u8.sdk.plugin;

import com.bririza.jstx.Quick_SDK;
import com.u8.sdk.PayParams;

/**
 * The game's payments, handed on to the channel.
 */
public class U8Pay {
    private static U8Pay instance;

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    /** The channel is started by U8User; payment has nothing of its own to start. */
    public void init() {}

    public void pay(PayParams data) {
        Quick_SDK.getInstance().pay(data);
    }
}

/*
 * Forwards each account call from the game to the Quick_SDK singleton. The only state kept is its
 * own lazily created instance, so the order of calls and their outcome are up to the channel.
 */
package com.u8.sdk.plugin;

import com.bririza.jstx.Quick_SDK;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

/**
 * The game's account calls, handed on to the channel.
 */
public class U8User {
    private static U8User instance;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    /** Starts the channel with the settings. */
    public void init() {
        // Passes whatever parameters U8SDK holds at the moment of the call.
        Quick_SDK.getInstance().Init(U8SDK.getInstance().getSDKParams());
    }

    public void login() {
        Quick_SDK.getInstance().login();
    }

    public void logout() {
        Quick_SDK.getInstance().logout();
    }

    public void submitExtraData(UserExtraData extraData) {
        Quick_SDK.getInstance().submitExtraData(extraData);
    }

    public void exit() {
        // Mapped to the channel's ExitGame. GameFlowTest shows that this finishes the game
        // activity and kills the process.
        Quick_SDK.getInstance().ExitGame();
    }
}

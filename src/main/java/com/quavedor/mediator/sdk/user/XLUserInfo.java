package com.quavedor.mediator.sdk.user;

/**
 * The account that the login server returns as toGameInfo; Gson fills the fields by their names.
 */
public class XLUserInfo {
    private String passport;
    private String sitecode;
    private String t;
    private String ck;
    private String gameCode;

    public String getPassport() {
        return passport;
    }

    public String getSitecode() {
        return sitecode;
    }

    public String getT() {
        return t;
    }

    public String getCk() {
        return ck;
    }

    public String getGameCode() {
        return gameCode;
    }
}

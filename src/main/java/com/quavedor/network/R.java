package com.quavedor.network;

public final class R {
    private R() {}
}

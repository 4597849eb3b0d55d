package com.quavedor.mid;

public final class R {
    private R() {}
}

package com.quavedor.xlutils;

public final class R {
    private R() {}
}

package com.telsalin.mi;

public final class R {
    private R() {
    }
}

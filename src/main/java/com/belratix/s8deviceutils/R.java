package com.belratix.s8deviceutils;

/**
 * Android resource file
 */

public final class R {

    private R() {}
}

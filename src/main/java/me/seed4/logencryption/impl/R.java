package me.seed4.logencryption.impl;

/**
 * The R class of the library.:
 */
public final class R {

    private R() {
    }

}

package me.seed4.logencryption;

/**
 * The R class of the library.:
 */
public final class R {

    private R() {
    }

}

package me.seed4.log.impl;

/**
 * The R class of the library.:
 */
public final class R {

    private R() {
    }

}

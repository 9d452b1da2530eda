package me.seed4.log;

public final class R {
    private R() {
    }
}

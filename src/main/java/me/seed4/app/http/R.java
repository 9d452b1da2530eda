package me.seed4.app.http;

public final class R {
    private R() { }
}

/*
 * Receives the outcome of a Nas list request: the list of Nas entries on success, or a bare
 * failure.
 */
package me.seed4.app.http;

import java.util.ArrayList;

import me.seed4.app.http.model.Nas;

public abstract class ClientNasDisplayHandler {
    abstract public void onSuccess(final ArrayList<Nas> nasList);
    abstract public void onFailure();
}

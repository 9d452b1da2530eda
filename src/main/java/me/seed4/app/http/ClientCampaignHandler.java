/*
 * Receives the outcome of a campaign request: the list of Campaign entries on success, or a bare
 * failure.
 */
package me.seed4.app.http;

import java.util.ArrayList;

import me.seed4.app.http.model.Campaign;

public abstract class ClientCampaignHandler {
    abstract public void onSuccess(final ArrayList<Campaign> campaigns);
    abstract public void onFailure();
}

/*
 * Receives the outcome of a campaign activation: success, or failure carrying a status flag.
 */
package me.seed4.app.http;

public abstract class ClientActivateCampaignHandler {
    abstract public void onSuccess();
    abstract public void onFailure(boolean status);
}

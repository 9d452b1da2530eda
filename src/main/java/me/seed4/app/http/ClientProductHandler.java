/*
 * Receives the outcome of a product request: on success the Product list, the ExtendRate list and
 * a Subscription arrive together in a single call, while failure carries nothing.
 */
package me.seed4.app.http;

import java.util.ArrayList;

import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Product;
import me.seed4.app.http.model.Subscription;

public abstract class ClientProductHandler {
    abstract public void onSuccess(
            final ArrayList<Product> products,
            final ArrayList<ExtendRate> rates,
            final Subscription subscription);
    abstract public void onFailure();
}

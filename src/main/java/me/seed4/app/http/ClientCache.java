package me.seed4.app.http;

import android.text.format.Time;

import java.util.ArrayList;

import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Nas;
import me.seed4.app.http.model.Product;
import me.seed4.app.http.model.Subscription;

/**
 * A cache class for different client method calls.
 */
public class ClientCache {

    // Cache time in milliseconds
    static private int CACHE_TIME = 120000;

    // Servers
    static private ArrayList<Nas> servers;
    /**
     * UTC time of the last successful server fetch. Null means nothing has been fetched yet, so
     * refresh() returns true.
     */
    static private Time serversTime;

    // Products
    static private ArrayList<Product> products;
    static private ArrayList<ExtendRate> rates;
    static private Subscription subscription;
    static private Time productsTime;

    /**
     * Server display.
     *
     * @param handler a ClientNasDisplayHandler implementation
     */
    public static void nasDisplay(final ClientNasDisplayHandler handler) {
        if(handler == null) {
            return;
        }

        // Serve cache result
        if(servers != null) {
            // A cached list is delivered before the expiry check, so the handler may get onSuccess
            // twice: once with the cached data now, and again when a fresh fetch completes.
            handler.onSuccess(servers);
        }

        // Get fresh data
        if(refresh(serversTime)) {
            Client.nasDisplay(new ClientNasDisplayHandler() {
                @Override
                public void onSuccess(ArrayList<Nas> result) {
                    servers = result;
                    handler.onSuccess(result);
                    // The timestamp is set only on success. A failed fetch leaves the cache
                    // expired, so the next call tries again.
                    serversTime = new Time("UTC");
                    serversTime.setToNow();
                }

                @Override
                public void onFailure() {
                    handler.onFailure();
                }
            });
        }
    }

    /**
     * Get products.
     *
     * @param store a product store name
     * @param handler a ClientProductHandler implementation
     */
    public static void products(final String store, final ClientProductHandler handler){
        if(handler == null) {
            return;
        }

        // Serve cache result
        if(products != null && rates != null) {
            handler.onSuccess(products, rates, subscription);
        }

        // Get fresh data
        if(refresh(productsTime)) {
            Client.products(store, new ClientProductHandler() {
                @Override
                public void onSuccess(ArrayList<Product> resultProducts, ArrayList<ExtendRate> resultRates, Subscription resultSubscription) {
                    products = resultProducts;
                    rates = resultRates;
                    subscription = resultSubscription;
                    handler.onSuccess(resultProducts, resultRates, resultSubscription);
                    productsTime = new Time("UTC");
                    productsTime.setToNow();
                }

                @Override
                public void onFailure() {
                    handler.onFailure();
                }
            });
        }
    }

    /**
     * Get products.
     *
     * @param store a product store name
     * @param prices prices passed on to the client
     * @param handler a ClientProductHandler implementation
     */
    public static void products(final String store, final String prices, final ClientProductHandler handler){
        if(handler == null) {
            return;
        }

        // Serve cache result
        if(products != null && rates != null) {
            handler.onSuccess(products, rates, subscription);
        }

        // Get fresh data
        if(refresh(productsTime)) {
            Client.products(store, prices, new ClientProductHandler() {

                @Override
                public void onSuccess(ArrayList<Product> resultProducts, ArrayList<ExtendRate> resultRates, Subscription resultSubscription) {
                    products = resultProducts;
                    rates = resultRates;
                    subscription = resultSubscription;
                    handler.onSuccess(resultProducts, resultRates, resultSubscription);
                    productsTime = new Time("UTC");
                    productsTime.setToNow();
                }

                @Override
                public void onFailure() {
                    handler.onFailure();
                }
            });
        }
    }

    /**
     * Check if a cached value is expired.
     *
     * @param time a time to compare with
     * @return true if the cached value is expired
     */
    private static boolean refresh(Time time) {
        if(time != null) {
            Time now = new Time("UTC");
            now.setToNow();

            // With CACHE_TIME 120000, a fetch at 10:00:00 stays fresh until just before 10:02:00.
            // At exactly 10:02:00 the sum equals now, the strict test fails, and a refresh
            // happens.
            if((time.toMillis(true) + CACHE_TIME) > now.toMillis(true)) {
                return false;
            }
        }

        return true;
    }
}

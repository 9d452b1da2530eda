/*
 * Declares the method that fills a NetworkFragment's injected fields.
 */
package me.seed4.app.activities.mobile;

public interface NetworkFragment_GeneratedInjector {
    void injectNetworkFragment(NetworkFragment fragment);
}

/*
 * Declares the method that fills a ProfileFragment's injected fields.
 */
package me.seed4.app.activities.mobile;

public interface ProfileFragment_GeneratedInjector {
    void injectProfileFragment(ProfileFragment fragment);
}

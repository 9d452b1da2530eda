/*
 * Declares the entry point Hilt calls to inject a WelcomeFragment.
 */
package me.seed4.app.activities.mobile.welcome;

public interface WelcomeFragment_GeneratedInjector {
  void injectWelcomeFragment(WelcomeFragment welcomeFragment);
}

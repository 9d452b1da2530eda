/*
 * Declares one method that takes a WelcomeFragment to be injected.
 */
package me.seed4.app.activities.tv;

public interface WelcomeFragment_GeneratedInjector {
  void injectWelcomeFragment(WelcomeFragment welcomeFragment);
}

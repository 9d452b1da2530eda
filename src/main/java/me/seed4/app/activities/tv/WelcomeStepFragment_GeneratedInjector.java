/*
 * Declares one method that takes a WelcomeStepFragment to be injected.
 */
package me.seed4.app.activities.tv;

public interface WelcomeStepFragment_GeneratedInjector {
  void injectWelcomeStepFragment(WelcomeStepFragment welcomeStepFragment);
}

/*
 * Declares the entry point Hilt calls to inject a LoginStepFragment.
 */
package me.seed4.app.activities.tv;

public interface LoginStepFragment_GeneratedInjector {
  void injectLoginStepFragment(LoginStepFragment loginStepFragment);
}

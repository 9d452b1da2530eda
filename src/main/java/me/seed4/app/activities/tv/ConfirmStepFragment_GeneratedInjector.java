/*
 * Declares the entry point Hilt calls to inject a ConfirmStepFragment.
 */
package me.seed4.app.activities.tv;

public interface ConfirmStepFragment_GeneratedInjector {
  void injectConfirmStepFragment(ConfirmStepFragment confirmStepFragment);
}

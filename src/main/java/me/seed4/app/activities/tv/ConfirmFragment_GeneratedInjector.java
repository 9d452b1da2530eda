/*
 * Declares the entry point Hilt calls to inject a ConfirmFragment.
 */
package me.seed4.app.activities.tv;

public interface ConfirmFragment_GeneratedInjector {
  void injectConfirmFragment(ConfirmFragment confirmFragment);
}

/*
 * Interface the fragment component implements to fill ConfirmationFragment's injected fields.
 */
package me.seed4.app.activities.mobile;

public interface ConfirmationFragment_GeneratedInjector {
  void injectConfirmationFragment(ConfirmationFragment confirmationFragment);
}

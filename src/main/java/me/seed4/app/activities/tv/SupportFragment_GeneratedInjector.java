/*
 * Declares one method that takes a SupportFragment to be injected.
 */
package me.seed4.app.activities.tv;

public interface SupportFragment_GeneratedInjector {
  void injectSupportFragment(SupportFragment supportFragment);
}

/*
 * Declares one method that takes a ShareFragment to inject into.
 */
package me.seed4.app.activities.mobile;

public interface ShareFragment_GeneratedInjector {
  void injectShareFragment(ShareFragment shareFragment);
}

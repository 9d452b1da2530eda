/*
 * Declares the entry point Hilt calls to inject a MainFragment.
 */
package me.seed4.app.activities.tv;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}

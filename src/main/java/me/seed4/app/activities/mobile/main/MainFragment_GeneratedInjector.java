/*
 * Declares the entry point through which a component fills in a MainFragment's dependency fields.
 */
package me.seed4.app.activities.mobile.main;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}

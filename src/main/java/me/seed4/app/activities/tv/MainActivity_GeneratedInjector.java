/*
 * Declares the entry point Hilt calls to inject a MainActivity.
 */
package me.seed4.app.activities.tv;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

/*
 * One-method interface through which a component injects a MainActivity's fields.
 */
package me.seed4.app.activities.mobile;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

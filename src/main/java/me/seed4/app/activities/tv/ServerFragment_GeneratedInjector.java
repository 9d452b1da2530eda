/*
 * One-method interface through which a component injects ServerFragment's fields.
 */
package me.seed4.app.activities.tv;

public interface ServerFragment_GeneratedInjector {
  void injectServerFragment(ServerFragment serverFragment);
}

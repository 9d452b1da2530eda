/*
 * One-method interface through which a component injects ServerStepFragment's fields.
 */
package me.seed4.app.activities.tv;

public interface ServerStepFragment_GeneratedInjector {
  void injectServerStepFragment(ServerStepFragment serverStepFragment);
}

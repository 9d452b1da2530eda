/*
 * Declares the one method through which a ServerFragment receives its injected dependencies.
 */
package me.seed4.app.activities.mobile;

public interface ServerFragment_GeneratedInjector {
  void injectServerFragment(ServerFragment serverFragment);
}

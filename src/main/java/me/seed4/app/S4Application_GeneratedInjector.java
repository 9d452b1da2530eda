/*
 * Declares one method that takes the application instance to fill.
 */
package me.seed4.app;

public interface S4Application_GeneratedInjector {
  void injectS4Application(S4Application s4Application);
}

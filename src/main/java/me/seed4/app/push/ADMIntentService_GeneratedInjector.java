/*
 * Declares one method that takes an ADMIntentService for member injection.
 */
package me.seed4.app.push;

public interface ADMIntentService_GeneratedInjector {
  void injectADMIntentService(ADMIntentService ADMIntentService);
}

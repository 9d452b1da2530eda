/*
 * Declares one method that takes an FCMListenerService for member injection.
 */
package me.seed4.app.push;

public interface FCMListenerService_GeneratedInjector {
  void injectFCMListenerService(FCMListenerService FCMListenerService);
}

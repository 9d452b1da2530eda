/*
 * Declares the one call that fills an AutoStart's injected fields.
 */
package me.seed4.service.notification;

public interface AutoStart_GeneratedInjector {
  void injectAutoStart(AutoStart autoStart);
}

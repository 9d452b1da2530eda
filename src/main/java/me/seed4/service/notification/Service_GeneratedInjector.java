/*
 * Declares the call that fills a Service's injected fields.
 */
package me.seed4.service.notification;

public interface Service_GeneratedInjector {
  void injectService(Service service);
}

/*
 * Declares the call that fills a Network receiver's injected fields.
 */
package me.seed4.service.notification;

public interface Network_GeneratedInjector {
  void injectNetwork(Network network);
}

/*
 * Dagger entry point through which OpenVpnService instances receive their injected fields.
 */
package me.seed4.service.vpn;

public interface OpenVpnService_GeneratedInjector {
  void injectOpenVpnService(OpenVpnService openVpnService);
}

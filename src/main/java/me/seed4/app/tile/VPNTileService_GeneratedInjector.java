/*
 * Declares one method that takes a VPNTileService to be injected.
 */
package me.seed4.app.tile;

public interface VPNTileService_GeneratedInjector {
  void injectVPNTileService(VPNTileService VPNTileService);
}

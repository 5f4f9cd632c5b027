/*
 * Produces OfflineCoordinator instances, each built around the NetworkMonitor obtained from the
 * stored provider at the moment of the request.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.network.NetworkMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfflineCoordinator_Factory implements Factory<OfflineCoordinator> {
  private final Provider<NetworkMonitor> networkMonitorProvider;

  public OfflineCoordinator_Factory(Provider<NetworkMonitor> networkMonitorProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public OfflineCoordinator get() {
    return newInstance(networkMonitorProvider.get());
  }

  public static OfflineCoordinator_Factory create(
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new OfflineCoordinator_Factory(networkMonitorProvider);
  }

  /**
   * This static path skips the provider, for code that already holds a NetworkMonitor and needs a
   * coordinator built directly.
   */
  public static OfflineCoordinator newInstance(NetworkMonitor networkMonitor) {
    return new OfflineCoordinator(networkMonitor);
  }
}

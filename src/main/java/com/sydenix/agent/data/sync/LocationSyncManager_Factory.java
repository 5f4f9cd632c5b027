/*
 * Builds LocationSyncManager instances from a location queue DAO, a network monitor, a SyncManager
 * provider and a DynamicRetrofitProvider. Three of these are resolved into objects when an
 * instance is made. The SyncManager provider is handed through unresolved, so LocationSyncManager
 * decides when to obtain its SyncManager.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
import com.sydenix.agent.data.local.LocationQueueDao;
import com.sydenix.agent.data.network.NetworkMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSyncManager_Factory implements Factory<LocationSyncManager> {
  private final Provider<LocationQueueDao> locationQueueDaoProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  public LocationSyncManager_Factory(Provider<LocationQueueDao> locationQueueDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<SyncManager> syncManagerProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider) {
    this.locationQueueDaoProvider = locationQueueDaoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.dynamicRetrofitProvider = dynamicRetrofitProvider;
  }

  @Override
  public LocationSyncManager get() {
    // syncManagerProvider is passed as it is, not through get, so building a LocationSyncManager
    // does not build a SyncManager or any of the seven dependencies SyncManager_Factory resolves.
    return newInstance(locationQueueDaoProvider.get(), networkMonitorProvider.get(), syncManagerProvider, dynamicRetrofitProvider.get());
  }

  public static LocationSyncManager_Factory create(
      Provider<LocationQueueDao> locationQueueDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<SyncManager> syncManagerProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider) {
    return new LocationSyncManager_Factory(locationQueueDaoProvider, networkMonitorProvider, syncManagerProvider, dynamicRetrofitProvider);
  }

  /**
   * Callers of newInstance must likewise pass a Provider of SyncManager rather than a ready
   * instance, which keeps the same deferred lookup.
   */
  public static LocationSyncManager newInstance(LocationQueueDao locationQueueDao,
      NetworkMonitor networkMonitor, Provider<SyncManager> syncManagerProvider,
      DynamicRetrofitProvider dynamicRetrofitProvider) {
    return new LocationSyncManager(locationQueueDao, networkMonitor, syncManagerProvider, dynamicRetrofitProvider);
  }
}

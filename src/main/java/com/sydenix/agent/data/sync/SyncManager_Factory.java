/*
 * Assembles SyncManager, which has the most dependencies of any factory here: a pending ticket
 * DAO, a local ticket cache DAO, a DynamicRetrofitProvider, a network monitor, a SyncPolicy, a
 * Gson instance and the agent config store. get resolves all seven providers and forwards them by
 * position to newInstance, which calls the constructor. LocationSyncManager_Factory takes a
 * Provider of SyncManager and passes it on unresolved, so SyncManager is built there only when
 * that provider is asked.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.local.LocalTicketCacheDao;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.network.NetworkMonitor;
import com.sydenix.agent.policy.SyncPolicy;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncManager_Factory implements Factory<SyncManager> {
  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<SyncPolicy> syncPolicyProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  private final Provider<LocalTicketCacheDao> localTicketCacheDaoProvider;

  /**
   * Each provider is only stored here, and none is resolved until get runs.
   */
  public SyncManager_Factory(Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<SyncPolicy> syncPolicyProvider,
      Provider<Gson> gsonProvider, Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<LocalTicketCacheDao> localTicketCacheDaoProvider) {
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
    this.dynamicRetrofitProvider = dynamicRetrofitProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.syncPolicyProvider = syncPolicyProvider;
    this.gsonProvider = gsonProvider;
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
    this.localTicketCacheDaoProvider = localTicketCacheDaoProvider;
  }

  @Override
  public SyncManager get() {
    // Providers are resolved in constructor-parameter order, and each call creates a fresh
    // SyncManager; if any provider throws, the exception propagates before the constructor runs.
    return newInstance(pendingTicketDaoProvider.get(), dynamicRetrofitProvider.get(), networkMonitorProvider.get(), syncPolicyProvider.get(), gsonProvider.get(), agentConfigDataStoreProvider.get(), localTicketCacheDaoProvider.get());
  }

  public static SyncManager_Factory create(
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<SyncPolicy> syncPolicyProvider,
      Provider<Gson> gsonProvider, Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<LocalTicketCacheDao> localTicketCacheDaoProvider) {
    return new SyncManager_Factory(pendingTicketDaoProvider, dynamicRetrofitProvider, networkMonitorProvider, syncPolicyProvider, gsonProvider, agentConfigDataStoreProvider, localTicketCacheDaoProvider);
  }

  /**
   * All seven parameter types differ, so misordered arguments fail to compile. A new SyncManager
   * dependency must be added here, in get, in create and as a field together.
   */
  public static SyncManager newInstance(PendingTicketDao pendingTicketDao,
      DynamicRetrofitProvider dynamicRetrofitProvider, NetworkMonitor networkMonitor,
      SyncPolicy syncPolicy, Gson gson, AgentConfigDataStore agentConfigDataStore,
      LocalTicketCacheDao localTicketCacheDao) {
    return new SyncManager(pendingTicketDao, dynamicRetrofitProvider, networkMonitor, syncPolicy, gson, agentConfigDataStore, localTicketCacheDao);
  }
}

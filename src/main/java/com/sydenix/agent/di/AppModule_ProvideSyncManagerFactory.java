/*
 * Builds a SyncManager for Dagger from seven dependencies: a pending ticket DAO, the dynamic
 * Retrofit provider, a network monitor, a sync policy, a Gson instance, the agent config store and
 * the local ticket cache DAO. get resolves each provider and passes the results, in constructor
 * order, to AppModule's provideSyncManager. The factory stores only providers, so a new
 * SyncManager is built on each get call unless the component scopes this binding.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.local.LocalTicketCacheDao;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.network.NetworkMonitor;
import com.sydenix.agent.data.sync.SyncManager;
import com.sydenix.agent.policy.SyncPolicy;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideSyncManagerFactory implements Factory<SyncManager> {
  // The seven fields keep the same order as the constructor, create and provideSyncManager
  // parameters; a new dependency has to be added at the same position in all four places.
  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<SyncPolicy> syncPolicyProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  private final Provider<LocalTicketCacheDao> localTicketCacheDaoProvider;

  public AppModule_ProvideSyncManagerFactory(Provider<PendingTicketDao> pendingTicketDaoProvider,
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
    // The providers are asked left to right, so pendingTicketDao is resolved first and
    // localTicketCacheDao last. This order matters only if resolving one provider has side effects
    // on another.
    return provideSyncManager(pendingTicketDaoProvider.get(), dynamicRetrofitProvider.get(), networkMonitorProvider.get(), syncPolicyProvider.get(), gsonProvider.get(), agentConfigDataStoreProvider.get(), localTicketCacheDaoProvider.get());
  }

  // create takes the same seven providers in the same order as the constructor and simply wraps
  // them; swapping two providers of the same type would compile but inject the wrong instances.
  public static AppModule_ProvideSyncManagerFactory create(
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<SyncPolicy> syncPolicyProvider,
      Provider<Gson> gsonProvider, Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<LocalTicketCacheDao> localTicketCacheDaoProvider) {
    return new AppModule_ProvideSyncManagerFactory(pendingTicketDaoProvider, dynamicRetrofitProvider, networkMonitorProvider, syncPolicyProvider, gsonProvider, agentConfigDataStoreProvider, localTicketCacheDaoProvider);
  }

  public static SyncManager provideSyncManager(PendingTicketDao pendingTicketDao,
      DynamicRetrofitProvider dynamicRetrofitProvider, NetworkMonitor networkMonitor,
      SyncPolicy syncPolicy, Gson gson, AgentConfigDataStore agentConfigDataStore,
      LocalTicketCacheDao localTicketCacheDao) {
    // checkNotNullFromProvides throws if the module method returns null, so any class that injects
    // SyncManager always receives an instance.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSyncManager(pendingTicketDao, dynamicRetrofitProvider, networkMonitor, syncPolicy, gson, agentConfigDataStore, localTicketCacheDao));
  }
}

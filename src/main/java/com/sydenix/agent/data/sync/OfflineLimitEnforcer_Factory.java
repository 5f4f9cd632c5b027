/*
 * Provides OfflineLimitEnforcer instances backed by an AgentConfigDataStore.
 * HeartbeatWorker_Factory takes a provider of this same type among its dependencies.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.config.AgentConfigDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfflineLimitEnforcer_Factory implements Factory<OfflineLimitEnforcer> {
  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  public OfflineLimitEnforcer_Factory(
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
  }

  @Override
  public OfflineLimitEnforcer get() {
    // The config store is fetched from its provider anew on each call and handed to a newly
    // constructed enforcer.
    return newInstance(agentConfigDataStoreProvider.get());
  }

  public static OfflineLimitEnforcer_Factory create(
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    return new OfflineLimitEnforcer_Factory(agentConfigDataStoreProvider);
  }

  public static OfflineLimitEnforcer newInstance(AgentConfigDataStore agentConfigDataStore) {
    return new OfflineLimitEnforcer(agentConfigDataStore);
  }
}

/*
 * Creates HeartbeatWorker instances by combining two per-run arguments, a Context and
 * WorkerParameters, with three services taken from providers. Unlike the other factories here it
 * implements no Factory interface, because its get needs those run-time arguments instead of
 * taking none.
 */
package com.sydenix.agent.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
import com.sydenix.agent.data.config.AgentConfigDataStore;

import javax.inject.Provider;

public final class HeartbeatWorker_Factory {
  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  private final Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider;

  public HeartbeatWorker_Factory(Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider) {
    this.dynamicRetrofitProvider = dynamicRetrofitProvider;
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
    this.offlineLimitEnforcerProvider = offlineLimitEnforcerProvider;
  }

  /**
   * Context and WorkerParameters come from the caller for each worker run, while the retrofit
   * provider, config store and offline limit enforcer are resolved fresh from their providers on
   * every call.
   */
  public HeartbeatWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, dynamicRetrofitProvider.get(), agentConfigDataStoreProvider.get(), offlineLimitEnforcerProvider.get());
  }

  public static HeartbeatWorker_Factory create(
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider) {
    return new HeartbeatWorker_Factory(dynamicRetrofitProvider, agentConfigDataStoreProvider, offlineLimitEnforcerProvider);
  }

  /**
   * Argument order mirrors the HeartbeatWorker constructor, so a new dependency has to be added
   * here, in get and in create together.
   */
  public static HeartbeatWorker newInstance(Context context, WorkerParameters workerParams,
      DynamicRetrofitProvider dynamicRetrofitProvider,
      AgentConfigDataStore agentConfigDataStore, OfflineLimitEnforcer offlineLimitEnforcer) {
    return new HeartbeatWorker(context, workerParams, dynamicRetrofitProvider, agentConfigDataStore, offlineLimitEnforcer);
  }
}

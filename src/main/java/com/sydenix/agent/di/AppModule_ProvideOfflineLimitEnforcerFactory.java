/*
 * Builds an OfflineLimitEnforcer for Dagger from an AgentConfigDataStore, passed to AppModule's
 * provideOfflineLimitEnforcer. The config store is its only dependency, so the enforcer is created
 * from whatever instance that provider supplies on each get call.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.sync.OfflineLimitEnforcer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideOfflineLimitEnforcerFactory implements Factory<OfflineLimitEnforcer> {
  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  public AppModule_ProvideOfflineLimitEnforcerFactory(
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
  }

  @Override
  public OfflineLimitEnforcer get() {
    return provideOfflineLimitEnforcer(agentConfigDataStoreProvider.get());
  }

  public static AppModule_ProvideOfflineLimitEnforcerFactory create(
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    return new AppModule_ProvideOfflineLimitEnforcerFactory(agentConfigDataStoreProvider);
  }

  public static OfflineLimitEnforcer provideOfflineLimitEnforcer(
      AgentConfigDataStore agentConfigDataStore) {
    // checkNotNullFromProvides throws if the module method returns null, so the enforcer handed to
    // consumers is always non-null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOfflineLimitEnforcer(agentConfigDataStore));
  }
}

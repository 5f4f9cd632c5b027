/*
 * Supplies a TirageSessionCacheDao for injection by taking an AgentDatabase from its provider and
 * passing it to AppModule.INSTANCE.provideTirageSessionCacheDao. Each get call asks the provider
 * again, so whether calls share one database depends on how that provider is scoped.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.TirageSessionCacheDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTirageSessionCacheDaoFactory implements Factory<TirageSessionCacheDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvideTirageSessionCacheDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TirageSessionCacheDao get() {
    return provideTirageSessionCacheDao(databaseProvider.get());
  }

  public static AppModule_ProvideTirageSessionCacheDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvideTirageSessionCacheDaoFactory(databaseProvider);
  }

  /**
   * A null from the module method raises Dagger's provides error here instead of being returned.
   */
  public static TirageSessionCacheDao provideTirageSessionCacheDao(AgentDatabase database) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTirageSessionCacheDao(database));
  }
}

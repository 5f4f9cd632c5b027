/*
 * Supplies DrawCacheDao to Dagger. It resolves the AgentDatabase first, then passes it to
 * AppModule's provideDrawCacheDao. The factory holds only the database provider and caches no DAO.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.DrawCacheDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideDrawCacheDaoFactory implements Factory<DrawCacheDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvideDrawCacheDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DrawCacheDao get() {
    return provideDrawCacheDao(databaseProvider.get());
  }

  public static AppModule_ProvideDrawCacheDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvideDrawCacheDaoFactory(databaseProvider);
  }

  public static DrawCacheDao provideDrawCacheDao(AgentDatabase database) {
    // A null return from the module method throws here instead of producing a null DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDrawCacheDao(database));
  }
}

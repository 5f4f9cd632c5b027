/*
 * Supplies LocalTicketCacheDao to Dagger by taking the AgentDatabase from its provider and passing
 * it to AppModule's provideLocalTicketCacheDao. Every get call repeats this lookup, because the
 * factory keeps no DAO of its own.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.LocalTicketCacheDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideLocalTicketCacheDaoFactory implements Factory<LocalTicketCacheDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvideLocalTicketCacheDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LocalTicketCacheDao get() {
    return provideLocalTicketCacheDao(databaseProvider.get());
  }

  public static AppModule_ProvideLocalTicketCacheDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvideLocalTicketCacheDaoFactory(databaseProvider);
  }

  public static LocalTicketCacheDao provideLocalTicketCacheDao(AgentDatabase database) {
    // If the module method yields null, this call throws rather than injecting a null cache DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLocalTicketCacheDao(database));
  }
}

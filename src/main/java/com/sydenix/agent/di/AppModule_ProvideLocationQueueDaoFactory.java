/*
 * Produces LocationQueueDao for Dagger. It resolves the AgentDatabase and passes it to AppModule's
 * provideLocationQueueDao. The factory holds only the database provider, and each get call calls
 * the module again.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.LocationQueueDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideLocationQueueDaoFactory implements Factory<LocationQueueDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvideLocationQueueDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LocationQueueDao get() {
    return provideLocationQueueDao(databaseProvider.get());
  }

  public static AppModule_ProvideLocationQueueDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvideLocationQueueDaoFactory(databaseProvider);
  }

  public static LocationQueueDao provideLocationQueueDao(AgentDatabase database) {
    // checkNotNullFromProvides fails fast when the module returns null, so no injection site
    // receives a null DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLocationQueueDao(database));
  }
}

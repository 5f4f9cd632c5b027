/*
 * Provides ClockHistoryDao by asking the AgentDatabase provider for the database and handing it to
 * AppModule's provideClockHistoryDao. The database is therefore resolved before the DAO on every
 * get call.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.ClockHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideClockHistoryDaoFactory implements Factory<ClockHistoryDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvideClockHistoryDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ClockHistoryDao get() {
    return provideClockHistoryDao(databaseProvider.get());
  }

  public static AppModule_ProvideClockHistoryDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvideClockHistoryDaoFactory(databaseProvider);
  }

  public static ClockHistoryDao provideClockHistoryDao(AgentDatabase database) {
    // checkNotNullFromProvides turns a null from the module method into an immediate exception, so
    // no null DAO is injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideClockHistoryDao(database));
  }
}

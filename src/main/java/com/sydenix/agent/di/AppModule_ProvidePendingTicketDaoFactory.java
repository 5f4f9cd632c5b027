/*
 * Supplies PendingTicketDao to Dagger by resolving the AgentDatabase and passing it to AppModule's
 * providePendingTicketDao. This class caches nothing, so each get call invokes the module method
 * again.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.local.AgentDatabase;
import com.sydenix.agent.data.local.PendingTicketDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidePendingTicketDaoFactory implements Factory<PendingTicketDao> {
  private final Provider<AgentDatabase> databaseProvider;

  public AppModule_ProvidePendingTicketDaoFactory(Provider<AgentDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PendingTicketDao get() {
    return providePendingTicketDao(databaseProvider.get());
  }

  public static AppModule_ProvidePendingTicketDaoFactory create(
      Provider<AgentDatabase> databaseProvider) {
    return new AppModule_ProvidePendingTicketDaoFactory(databaseProvider);
  }

  public static PendingTicketDao providePendingTicketDao(AgentDatabase database) {
    // A null return from the module method is rejected here with an exception.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePendingTicketDao(database));
  }
}

/*
 * Builds HistoriqueViewModel objects for injection, with the single TicketRepository dependency
 * held as a provider. get asks the provider at call time, so each new ViewModel receives whatever
 * repository instance that provider's scope yields.
 */
package com.sydenix.agent.ui.screens.historique;

import com.sydenix.agent.data.repository.TicketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoriqueViewModel_Factory implements Factory<HistoriqueViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  public HistoriqueViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  @Override
  public HistoriqueViewModel get() {
    return newInstance(ticketRepositoryProvider.get());
  }

  public static HistoriqueViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider) {
    return new HistoriqueViewModel_Factory(ticketRepositoryProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold a repository and need no
   * provider.
   */
  public static HistoriqueViewModel newInstance(TicketRepository ticketRepository) {
    return new HistoriqueViewModel(ticketRepository);
  }
}

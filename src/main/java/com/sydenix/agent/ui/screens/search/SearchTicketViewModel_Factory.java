/*
 * Builds SearchTicketViewModel objects from two stored providers, one for TicketRepository and one
 * for BluetoothPrinter. Each get call takes one value from each provider and passes both to the
 * constructor through newInstance. Code that already holds both objects can call newInstance
 * directly and skip the providers.
 */
package com.sydenix.agent.ui.screens.search;

import com.sydenix.agent.data.repository.TicketRepository;
import com.sydenix.agent.print.BluetoothPrinter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchTicketViewModel_Factory implements Factory<SearchTicketViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<BluetoothPrinter> printerProvider;

  public SearchTicketViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<BluetoothPrinter> printerProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.printerProvider = printerProvider;
  }

  @Override
  public SearchTicketViewModel get() {
    // The repository is fetched before the printer, which matches the constructor's parameter
    // order, and each call builds a new view model.
    return newInstance(ticketRepositoryProvider.get(), printerProvider.get());
  }

  public static SearchTicketViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<BluetoothPrinter> printerProvider) {
    return new SearchTicketViewModel_Factory(ticketRepositoryProvider, printerProvider);
  }

  public static SearchTicketViewModel newInstance(TicketRepository ticketRepository,
      BluetoothPrinter printer) {
    return new SearchTicketViewModel(ticketRepository, printer);
  }
}

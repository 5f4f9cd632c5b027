/*
 * Builds TicketManagementViewModel objects from five injected Providers: tickets, draws, the
 * Bluetooth printer, pending-ticket storage and agent configuration. The constructor and create
 * only store the providers, so nothing is resolved when the factory is built. Each get pulls one
 * value from every provider and passes them to newInstance in constructor order. newInstance can
 * also be called directly with ready-made dependencies, skipping the providers.
 */
package com.sydenix.agent.ui.screens.tickets;

import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.repository.DrawRepository;
import com.sydenix.agent.data.repository.TicketRepository;
import com.sydenix.agent.print.BluetoothPrinter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps Providers rather than values, so each dependency lookup is put off until get and repeated
 * on every call.
 */
public final class TicketManagementViewModel_Factory implements Factory<TicketManagementViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<DrawRepository> drawRepositoryProvider;

  private final Provider<BluetoothPrinter> bluetoothPrinterProvider;

  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  public TicketManagementViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<DrawRepository> drawRepositoryProvider,
      Provider<BluetoothPrinter> bluetoothPrinterProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.drawRepositoryProvider = drawRepositoryProvider;
    this.bluetoothPrinterProvider = bluetoothPrinterProvider;
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
  }

  @Override
  public TicketManagementViewModel get() {
    // Java evaluates arguments left to right, so the providers are resolved in field order. Each
    // call returns a new view model, because newInstance always calls new.
    return newInstance(ticketRepositoryProvider.get(), drawRepositoryProvider.get(), bluetoothPrinterProvider.get(), pendingTicketDaoProvider.get(), agentConfigDataStoreProvider.get());
  }

  /**
   * Has the same effect as the public constructor and takes the providers in the same order.
   */
  public static TicketManagementViewModel_Factory create(
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<DrawRepository> drawRepositoryProvider,
      Provider<BluetoothPrinter> bluetoothPrinterProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider) {
    return new TicketManagementViewModel_Factory(ticketRepositoryProvider, drawRepositoryProvider, bluetoothPrinterProvider, pendingTicketDaoProvider, agentConfigDataStoreProvider);
  }

  /**
   * Passes its arguments straight to the view model constructor with no checks of its own.
   */
  public static TicketManagementViewModel newInstance(TicketRepository ticketRepository,
      DrawRepository drawRepository, BluetoothPrinter bluetoothPrinter,
      PendingTicketDao pendingTicketDao, AgentConfigDataStore agentConfigDataStore) {
    return new TicketManagementViewModel(ticketRepository, drawRepository, bluetoothPrinter, pendingTicketDao, agentConfigDataStore);
  }
}

/*
 * Builds VenteViewModel objects from nine Providers. They cover tickets, draws, the Bluetooth
 * printer, agent configuration, authentication, pending-ticket storage, network monitoring, JSON
 * handling with Gson and the offline limit enforcer. The factory only stores the providers. Each
 * get resolves all nine and passes them to newInstance, which calls the view model constructor in
 * the same order. newInstance also serves callers that already hold the dependencies and do not
 * need the providers.
 */
package com.sydenix.agent.ui.screens.vente;

import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.network.NetworkMonitor;
import com.sydenix.agent.data.repository.AuthRepository;
import com.sydenix.agent.data.repository.DrawRepository;
import com.sydenix.agent.data.repository.TicketRepository;
import com.sydenix.agent.data.sync.OfflineLimitEnforcer;
import com.sydenix.agent.print.BluetoothPrinter;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every field is a Provider, so no dependency is created or fetched until get runs, and each get
 * fetches them again.
 */
public final class VenteViewModel_Factory implements Factory<VenteViewModel> {
  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<DrawRepository> drawRepositoryProvider;

  /**
   * The field is named printerProvider, while the other factory in this document that takes a
   * BluetoothPrinter names it bluetoothPrinterProvider; the position in the argument list, not the
   * name, decides where it lands.
   */
  private final Provider<BluetoothPrinter> printerProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider;

  /**
   * Parameters are stored one to one in fields of the same name; their order here defines the
   * order create and newInstance follow.
   */
  public VenteViewModel_Factory(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<DrawRepository> drawRepositoryProvider,
      Provider<BluetoothPrinter> printerProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Gson> gsonProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.drawRepositoryProvider = drawRepositoryProvider;
    this.printerProvider = printerProvider;
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.gsonProvider = gsonProvider;
    this.offlineLimitEnforcerProvider = offlineLimitEnforcerProvider;
  }

  @Override
  public VenteViewModel get() {
    // Java evaluates these nine provider calls left to right, matching field order, and the result
    // is always a new view model, since newInstance calls new.
    return newInstance(ticketRepositoryProvider.get(), drawRepositoryProvider.get(), printerProvider.get(), agentConfigDataStoreProvider.get(), authRepositoryProvider.get(), pendingTicketDaoProvider.get(), networkMonitorProvider.get(), gsonProvider.get(), offlineLimitEnforcerProvider.get());
  }

  /**
   * Equivalent to the public constructor; it takes the nine providers in the same order and stores
   * them unchanged.
   */
  public static VenteViewModel_Factory create(Provider<TicketRepository> ticketRepositoryProvider,
      Provider<DrawRepository> drawRepositoryProvider,
      Provider<BluetoothPrinter> printerProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Gson> gsonProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider) {
    return new VenteViewModel_Factory(ticketRepositoryProvider, drawRepositoryProvider, printerProvider, agentConfigDataStoreProvider, authRepositoryProvider, pendingTicketDaoProvider, networkMonitorProvider, gsonProvider, offlineLimitEnforcerProvider);
  }

  /**
   * The order of these nine parameters must match the VenteViewModel constructor. It forwards them
   * without null checks, so any null argument reaches the view model as is.
   */
  public static VenteViewModel newInstance(TicketRepository ticketRepository,
      DrawRepository drawRepository, BluetoothPrinter printer,
      AgentConfigDataStore agentConfigDataStore, AuthRepository authRepository,
      PendingTicketDao pendingTicketDao, NetworkMonitor networkMonitor, Gson gson,
      OfflineLimitEnforcer offlineLimitEnforcer) {
    return new VenteViewModel(ticketRepository, drawRepository, printer, agentConfigDataStore, authRepository, pendingTicketDao, networkMonitor, gson, offlineLimitEnforcer);
  }
}

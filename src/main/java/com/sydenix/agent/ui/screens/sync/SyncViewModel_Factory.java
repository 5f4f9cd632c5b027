/*
 * Builds SyncViewModel objects from five stored providers: the sync manager, the pending-ticket
 * and clock-history DAOs, the network monitor and the offline limit enforcer. Construction and
 * create only store these providers. Each get call then reads all five providers and hands the
 * values to newInstance, which calls the view model's constructor.
 */
package com.sydenix.agent.ui.screens.sync;

import com.sydenix.agent.data.local.ClockHistoryDao;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.network.NetworkMonitor;
import com.sydenix.agent.data.sync.OfflineLimitEnforcer;
import com.sydenix.agent.data.sync.SyncManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncViewModel_Factory implements Factory<SyncViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider;

  private final Provider<ClockHistoryDao> clockHistoryDaoProvider;

  /**
   * The parameter order here differs from the field declaration order only in naming; each
   * provider goes straight into the field of the same type.
   */
  public SyncViewModel_Factory(Provider<SyncManager> syncManagerProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider,
      Provider<ClockHistoryDao> clockHistoryDaoProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.offlineLimitEnforcerProvider = offlineLimitEnforcerProvider;
    this.clockHistoryDaoProvider = clockHistoryDaoProvider;
  }

  @Override
  public SyncViewModel get() {
    // Arguments follow the constructor order: sync manager, pending-ticket DAO, network monitor,
    // offline limit enforcer, clock-history DAO. Swapping two of them would not compile, because
    // each has a distinct type.
    return newInstance(syncManagerProvider.get(), pendingTicketDaoProvider.get(), networkMonitorProvider.get(), offlineLimitEnforcerProvider.get(), clockHistoryDaoProvider.get());
  }

  /**
   * This is equivalent to calling the constructor; it exists so that callers can obtain a factory
   * without using new.
   */
  public static SyncViewModel_Factory create(Provider<SyncManager> syncManagerProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider,
      Provider<ClockHistoryDao> clockHistoryDaoProvider) {
    return new SyncViewModel_Factory(syncManagerProvider, pendingTicketDaoProvider, networkMonitorProvider, offlineLimitEnforcerProvider, clockHistoryDaoProvider);
  }

  public static SyncViewModel newInstance(SyncManager syncManager,
      PendingTicketDao pendingTicketDao, NetworkMonitor networkMonitor,
      OfflineLimitEnforcer offlineLimitEnforcer, ClockHistoryDao clockHistoryDao) {
    // Each call constructs a new SyncViewModel around exactly the five objects passed in.
    return new SyncViewModel(syncManager, pendingTicketDao, networkMonitor, offlineLimitEnforcer, clockHistoryDao);
  }
}

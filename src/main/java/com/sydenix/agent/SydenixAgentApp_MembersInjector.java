/*
 * Fills five SydenixAgentApp fields: worker factory, offline limit enforcer, sync manager, agent
 * config store and pending ticket DAO. Each injectMembers call asks every stored provider for one
 * object and hands it to a static setter that writes the field; this class leaves the fields
 * untouched until then.
 */
package com.sydenix.agent;

import androidx.hilt.work.HiltWorkerFactory;

import com.sydenix.agent.data.config.AgentConfigDataStore;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.sync.OfflineLimitEnforcer;
import com.sydenix.agent.data.sync.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns fields directly from another class, so each SydenixAgentApp field must stay at least
 * package-visible.
 */
public final class SydenixAgentApp_MembersInjector implements MembersInjector<SydenixAgentApp> {
  /**
   * One provider per injected field; each is final and set once in the constructor.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AgentConfigDataStore> agentConfigDataStoreProvider;

  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  /**
   * Stores the providers as given, with no null checks; a null provider surfaces only as a
   * NullPointerException inside injectMembers.
   */
  public SydenixAgentApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.offlineLimitEnforcerProvider = offlineLimitEnforcerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.agentConfigDataStoreProvider = agentConfigDataStoreProvider;
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
  }

  /**
   * Static factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<SydenixAgentApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<OfflineLimitEnforcer> offlineLimitEnforcerProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AgentConfigDataStore> agentConfigDataStoreProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider) {
    return new SydenixAgentApp_MembersInjector(workerFactoryProvider, offlineLimitEnforcerProvider, syncManagerProvider, agentConfigDataStoreProvider, pendingTicketDaoProvider);
  }

  /**
   * Order is worker factory first and pending ticket DAO last; get() runs on every injection, so
   * whether repeated injections share instances depends on each provider.
   */
  @Override
  public void injectMembers(SydenixAgentApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectOfflineLimitEnforcer(instance, offlineLimitEnforcerProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAgentConfigDataStore(instance, agentConfigDataStoreProvider.get());
    injectPendingTicketDao(instance, pendingTicketDaoProvider.get());
  }

  /**
   * The static setters can be called alone to set one field; each is a plain assignment that
   * overwrites any value already there.
   */
  public static void injectWorkerFactory(SydenixAgentApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectOfflineLimitEnforcer(SydenixAgentApp instance,
      OfflineLimitEnforcer offlineLimitEnforcer) {
    instance.offlineLimitEnforcer = offlineLimitEnforcer;
  }

  public static void injectSyncManager(SydenixAgentApp instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAgentConfigDataStore(SydenixAgentApp instance,
      AgentConfigDataStore agentConfigDataStore) {
    instance.agentConfigDataStore = agentConfigDataStore;
  }

  public static void injectPendingTicketDao(SydenixAgentApp instance,
      PendingTicketDao pendingTicketDao) {
    instance.pendingTicketDao = pendingTicketDao;
  }
}

/*
 * Creates HomeViewModel objects from six dependencies: the API service, the auth repository, the
 * pending-ticket DAO, the network monitor, and the stats and results repositories. The constructor
 * and create only store the providers. Nothing is resolved until get, which pulls one value from
 * each provider and passes them to newInstance.
 */
package com.sydenix.agent.ui.screens.home;

import com.sydenix.agent.data.api.AgentApiService;
import com.sydenix.agent.data.local.PendingTicketDao;
import com.sydenix.agent.data.network.NetworkMonitor;
import com.sydenix.agent.data.repository.AuthRepository;
import com.sydenix.agent.data.repository.ResultatsRepository;
import com.sydenix.agent.data.repository.StatsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Providers are kept instead of resolved values, so every get performs a new lookup and each
   * binding's scope decides how long its instance lives.
   */
  private final Provider<AgentApiService> apiServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PendingTicketDao> pendingTicketDaoProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<ResultatsRepository> resultatsRepositoryProvider;

  public HomeViewModel_Factory(Provider<AgentApiService> apiServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<ResultatsRepository> resultatsRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.pendingTicketDaoProvider = pendingTicketDaoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.resultatsRepositoryProvider = resultatsRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Values are fetched left to right in constructor order. If any provider throws, creation
    // stops before HomeViewModel is built, and the providers already called keep whatever they
    // produced.
    return newInstance(apiServiceProvider.get(), authRepositoryProvider.get(), pendingTicketDaoProvider.get(), networkMonitorProvider.get(), statsRepositoryProvider.get(), resultatsRepositoryProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. Its parameter order matches the
   * constructor and newInstance, so adding a dependency to HomeViewModel means extending all three
   * at the same position.
   */
  public static HomeViewModel_Factory create(Provider<AgentApiService> apiServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PendingTicketDao> pendingTicketDaoProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<StatsRepository> statsRepositoryProvider,
      Provider<ResultatsRepository> resultatsRepositoryProvider) {
    return new HomeViewModel_Factory(apiServiceProvider, authRepositoryProvider, pendingTicketDaoProvider, networkMonitorProvider, statsRepositoryProvider, resultatsRepositoryProvider);
  }

  /**
   * Builds a HomeViewModel straight from values already in hand, without going through any
   * provider.
   */
  public static HomeViewModel newInstance(AgentApiService apiService,
      AuthRepository authRepository, PendingTicketDao pendingTicketDao,
      NetworkMonitor networkMonitor, StatsRepository statsRepository,
      ResultatsRepository resultatsRepository) {
    return new HomeViewModel(apiService, authRepository, pendingTicketDao, networkMonitor, statsRepository, resultatsRepository);
  }
}

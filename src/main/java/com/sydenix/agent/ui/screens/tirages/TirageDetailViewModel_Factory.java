/*
 * Builds TirageDetailViewModel objects from three Providers: one for draws and two for local cache
 * access, covering cached tickets and cached draw sessions. Construction and create only store the
 * providers. get resolves all three on each call and forwards them through newInstance to the view
 * model constructor. newInstance can also be used on its own with dependencies already in hand.
 */
package com.sydenix.agent.ui.screens.tirages;

import com.sydenix.agent.data.local.LocalTicketCacheDao;
import com.sydenix.agent.data.local.TirageSessionCacheDao;
import com.sydenix.agent.data.repository.DrawRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Only the providers are stored, not their values, so every get asks each provider again.
 */
public final class TirageDetailViewModel_Factory implements Factory<TirageDetailViewModel> {
  private final Provider<DrawRepository> drawRepositoryProvider;

  private final Provider<LocalTicketCacheDao> localTicketCacheDaoProvider;

  private final Provider<TirageSessionCacheDao> tirageSessionCacheDaoProvider;

  public TirageDetailViewModel_Factory(Provider<DrawRepository> drawRepositoryProvider,
      Provider<LocalTicketCacheDao> localTicketCacheDaoProvider,
      Provider<TirageSessionCacheDao> tirageSessionCacheDaoProvider) {
    this.drawRepositoryProvider = drawRepositoryProvider;
    this.localTicketCacheDaoProvider = localTicketCacheDaoProvider;
    this.tirageSessionCacheDaoProvider = tirageSessionCacheDaoProvider;
  }

  @Override
  public TirageDetailViewModel get() {
    // The draw repository is resolved first, then the ticket cache, then the session cache,
    // following Java's left-to-right argument order. Each call yields a fresh view model.
    return newInstance(drawRepositoryProvider.get(), localTicketCacheDaoProvider.get(), tirageSessionCacheDaoProvider.get());
  }

  public static TirageDetailViewModel_Factory create(
      Provider<DrawRepository> drawRepositoryProvider,
      Provider<LocalTicketCacheDao> localTicketCacheDaoProvider,
      Provider<TirageSessionCacheDao> tirageSessionCacheDaoProvider) {
    return new TirageDetailViewModel_Factory(drawRepositoryProvider, localTicketCacheDaoProvider, tirageSessionCacheDaoProvider);
  }

  public static TirageDetailViewModel newInstance(DrawRepository drawRepository,
      LocalTicketCacheDao localTicketCacheDao, TirageSessionCacheDao tirageSessionCacheDao) {
    // Argument order mirrors the view model constructor; there are no null checks here.
    return new TirageDetailViewModel(drawRepository, localTicketCacheDao, tirageSessionCacheDao);
  }
}

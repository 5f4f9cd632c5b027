/*
 * Supplies DrawSynchronizer instances wired with an AgentApiService and a DrawCacheDao. They come
 * either through get, which resolves both providers, or through the static newInstance for callers
 * that already hold the two objects.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.api.AgentApiService;
import com.sydenix.agent.data.local.DrawCacheDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawSynchronizer_Factory implements Factory<DrawSynchronizer> {
  private final Provider<AgentApiService> apiServiceProvider;

  private final Provider<DrawCacheDao> drawCacheDaoProvider;

  public DrawSynchronizer_Factory(Provider<AgentApiService> apiServiceProvider,
      Provider<DrawCacheDao> drawCacheDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.drawCacheDaoProvider = drawCacheDaoProvider;
  }

  @Override
  public DrawSynchronizer get() {
    // The API service is resolved before the DAO, matching the constructor's parameter order, and
    // a new synchronizer is built on every call.
    return newInstance(apiServiceProvider.get(), drawCacheDaoProvider.get());
  }

  public static DrawSynchronizer_Factory create(Provider<AgentApiService> apiServiceProvider,
      Provider<DrawCacheDao> drawCacheDaoProvider) {
    return new DrawSynchronizer_Factory(apiServiceProvider, drawCacheDaoProvider);
  }

  public static DrawSynchronizer newInstance(AgentApiService apiService,
      DrawCacheDao drawCacheDao) {
    return new DrawSynchronizer(apiService, drawCacheDao);
  }
}

/*
 * Builds DrawExpiryManager objects for dependency injection, taking a DrawCacheDao from the held
 * provider at each request.
 */
package com.sydenix.agent.data.sync;

import com.sydenix.agent.data.local.DrawCacheDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawExpiryManager_Factory implements Factory<DrawExpiryManager> {
  private final Provider<DrawCacheDao> drawCacheDaoProvider;

  public DrawExpiryManager_Factory(Provider<DrawCacheDao> drawCacheDaoProvider) {
    this.drawCacheDaoProvider = drawCacheDaoProvider;
  }

  @Override
  public DrawExpiryManager get() {
    // Each call resolves the provider again and constructs a fresh manager, so whether managers
    // share one DAO depends only on what that provider returns.
    return newInstance(drawCacheDaoProvider.get());
  }

  public static DrawExpiryManager_Factory create(Provider<DrawCacheDao> drawCacheDaoProvider) {
    return new DrawExpiryManager_Factory(drawCacheDaoProvider);
  }

  public static DrawExpiryManager newInstance(DrawCacheDao drawCacheDao) {
    return new DrawExpiryManager(drawCacheDao);
  }
}

/*
 * Provides the SyncPolicy from PolicyProvider.INSTANCE through a single factory that holds no
 * state and is shared by every caller.
 */
package com.sydenix.agent.policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PolicyProvider_ProvideSyncPolicyFactory implements Factory<SyncPolicy> {
  @Override
  public SyncPolicy get() {
    return provideSyncPolicy();
  }

  public static PolicyProvider_ProvideSyncPolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncPolicy provideSyncPolicy() {
    return Preconditions.checkNotNullFromProvides(PolicyProvider.INSTANCE.provideSyncPolicy());
  }

  /**
   * The holder delays creating the shared factory until create is first called, and class
   * initialization runs it only once.
   */
  private static final class InstanceHolder {
    private static final PolicyProvider_ProvideSyncPolicyFactory INSTANCE = new PolicyProvider_ProvideSyncPolicyFactory();
  }
}

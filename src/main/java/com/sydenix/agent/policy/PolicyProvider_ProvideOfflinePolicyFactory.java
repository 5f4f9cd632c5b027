/*
 * Produces the OfflinePolicy from PolicyProvider.INSTANCE. It goes through one stateless factory
 * instance that is shared by all callers.
 */
package com.sydenix.agent.policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PolicyProvider_ProvideOfflinePolicyFactory implements Factory<OfflinePolicy> {
  @Override
  public OfflinePolicy get() {
    return provideOfflinePolicy();
  }

  public static PolicyProvider_ProvideOfflinePolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OfflinePolicy provideOfflinePolicy() {
    return Preconditions.checkNotNullFromProvides(PolicyProvider.INSTANCE.provideOfflinePolicy());
  }

  /**
   * Lazy holder: the single factory is built on first use of create, and the JVM guarantees this
   * happens once.
   */
  private static final class InstanceHolder {
    private static final PolicyProvider_ProvideOfflinePolicyFactory INSTANCE = new PolicyProvider_ProvideOfflinePolicyFactory();
  }
}

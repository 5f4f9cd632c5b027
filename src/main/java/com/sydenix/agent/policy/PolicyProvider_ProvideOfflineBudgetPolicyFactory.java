/*
 * Supplies OfflineBudgetPolicy objects from PolicyProvider.INSTANCE. The factory keeps no state,
 * so create always returns the same shared instance.
 */
package com.sydenix.agent.policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PolicyProvider_ProvideOfflineBudgetPolicyFactory implements Factory<OfflineBudgetPolicy> {
  @Override
  public OfflineBudgetPolicy get() {
    return provideOfflineBudgetPolicy();
  }

  public static PolicyProvider_ProvideOfflineBudgetPolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * If the module method returns null, Dagger's provides error is raised. Whether each call yields
   * a new policy is up to PolicyProvider.
   */
  public static OfflineBudgetPolicy provideOfflineBudgetPolicy() {
    return Preconditions.checkNotNullFromProvides(PolicyProvider.INSTANCE.provideOfflineBudgetPolicy());
  }

  private static final class InstanceHolder {
    private static final PolicyProvider_ProvideOfflineBudgetPolicyFactory INSTANCE = new PolicyProvider_ProvideOfflineBudgetPolicyFactory();
  }
}

/*
 * Hands out the ClockPolicy built by PolicyProvider.INSTANCE. The factory has no fields, so create
 * always returns one shared instance.
 */
package com.sydenix.agent.policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PolicyProvider_ProvideClockPolicyFactory implements Factory<ClockPolicy> {
  @Override
  public ClockPolicy get() {
    return provideClockPolicy();
  }

  public static PolicyProvider_ProvideClockPolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClockPolicy provideClockPolicy() {
    return Preconditions.checkNotNullFromProvides(PolicyProvider.INSTANCE.provideClockPolicy());
  }

  /**
   * The holder class creates the shared factory only when create first runs, and JVM class
   * initialization makes that happen once.
   */
  private static final class InstanceHolder {
    private static final PolicyProvider_ProvideClockPolicyFactory INSTANCE = new PolicyProvider_ProvideClockPolicyFactory();
  }
}

/*
 * Delivers the SecurityPolicy defined by PolicyProvider.INSTANCE. get and the static
 * provideSecurityPolicy take the same path, so both run the same null check.
 */
package com.sydenix.agent.policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PolicyProvider_ProvideSecurityPolicyFactory implements Factory<SecurityPolicy> {
  @Override
  public SecurityPolicy get() {
    return provideSecurityPolicy();
  }

  public static PolicyProvider_ProvideSecurityPolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Rejects a null result from the module method with Dagger's provides error rather than passing
   * it on.
   */
  public static SecurityPolicy provideSecurityPolicy() {
    return Preconditions.checkNotNullFromProvides(PolicyProvider.INSTANCE.provideSecurityPolicy());
  }

  private static final class InstanceHolder {
    private static final PolicyProvider_ProvideSecurityPolicyFactory INSTANCE = new PolicyProvider_ProvideSecurityPolicyFactory();
  }
}

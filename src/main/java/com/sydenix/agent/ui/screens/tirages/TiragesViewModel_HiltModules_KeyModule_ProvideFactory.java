/*
 * Supplies KeyModule's class-name string through a Factory. create always returns the same shared
 * factory.
 */
package com.sydenix.agent.ui.screens.tirages;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TiragesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TiragesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The provides method returns a non-null literal, so the null check passes and returns that
    // string.
    return Preconditions.checkNotNullFromProvides(TiragesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created lazily on first access and only once, through JVM class initialisation.
   */
  private static final class InstanceHolder {
    private static final TiragesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TiragesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

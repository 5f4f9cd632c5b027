/*
 * Wraps KeyModule's class-name string in a Factory. create returns one shared instance, and
 * provide returns the string directly.
 */
package com.sydenix.agent.ui.screens.tirages;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TirageDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TirageDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The null check throws only on a null result; the literal is non-null, so the name comes back
    // as is.
    return Preconditions.checkNotNullFromProvides(TirageDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building INSTANCE until create first runs, and class initialisation
   * guarantees it is built once.
   */
  private static final class InstanceHolder {
    private static final TirageDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TirageDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

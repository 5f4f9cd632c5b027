/*
 * Wraps KeyModule's class-name string in a Factory. create returns a single shared instance.
 */
package com.sydenix.agent.ui.screens.vente;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VenteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VenteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from provide would make this check throw; the non-null literal passes straight
    // through.
    return Preconditions.checkNotNullFromProvides(VenteViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built lazily on first access and only once, by JVM class initialisation.
   */
  private static final class InstanceHolder {
    private static final VenteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VenteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

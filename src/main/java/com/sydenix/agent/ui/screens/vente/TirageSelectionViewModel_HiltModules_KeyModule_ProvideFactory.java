/*
 * Exposes KeyModule's class-name string as a Factory. One shared factory is returned by create,
 * and provide gives the string directly.
 */
package com.sydenix.agent.ui.screens.vente;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TirageSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TirageSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The null check throws only on a null result; the literal here is non-null, so it is returned
    // unchanged.
    return Preconditions.checkNotNullFromProvides(TirageSelectionViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built on first use of create and exactly once, as class initialisation guarantees.
   */
  private static final class InstanceHolder {
    private static final TirageSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TirageSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

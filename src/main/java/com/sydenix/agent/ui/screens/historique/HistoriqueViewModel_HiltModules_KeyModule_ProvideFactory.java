/*
 * Wraps HistoriqueViewModel_HiltModules.KeyModule.provide as a Factory of String, so the
 * ViewModel's class-name key can join the injected string set. One stateless instance serves every
 * caller.
 */
package com.sydenix.agent.ui.screens.historique;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HistoriqueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HistoriqueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Dagger's null check runs on the returned key before it is handed out.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(HistoriqueViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final HistoriqueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoriqueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

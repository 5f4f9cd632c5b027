/*
 * Exposes KeyModule.provide as a factory for the ResultatsViewModel key string, shared through a
 * single lazily created instance.
 */
package com.sydenix.agent.ui.screens.resultats;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResultatsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ResultatsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide returns null, so a null key can never reach the
    // set.
    return Preconditions.checkNotNullFromProvides(ResultatsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ResultatsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ResultatsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Wraps KeyModule.provide as a factory for the SearchTicketViewModel key string, and create always
 * returns the one shared instance.
 */
package com.sydenix.agent.ui.screens.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchTicketViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SearchTicketViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws when provide yields null, so only a non-null name is
    // contributed.
    return Preconditions.checkNotNullFromProvides(SearchTicketViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SearchTicketViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchTicketViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Registers SearchTicketViewModel with the dependency graph. BindsModule places it into the map of
 * ViewModel bindings under its fully qualified class name, and KeyModule contributes the same name
 * to a set of strings.
 */
package com.sydenix.agent.ui.screens.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SearchTicketViewModel_HiltModules {
  private SearchTicketViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.search.SearchTicketViewModel")
    public abstract ViewModel binds(SearchTicketViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must stay identical to the StringKey on binds above, because both name the
      // same map entry.
      return "com.sydenix.agent.ui.screens.search.SearchTicketViewModel";
    }
  }
}

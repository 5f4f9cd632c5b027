/*
 * Registers ResultatsViewModel with the dependency graph in two ways. BindsModule puts it into a
 * map of ViewModel bindings keyed by its fully qualified class name, and KeyModule adds that same
 * name to a set of strings.
 */
package com.sydenix.agent.ui.screens.resultats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ResultatsViewModel_HiltModules {
  private ResultatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.resultats.ResultatsViewModel")
    public abstract ViewModel binds(ResultatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This text is identical to the StringKey on binds, so the set entry and the map key name
      // the same view model.
      return "com.sydenix.agent.ui.screens.resultats.ResultatsViewModel";
    }
  }
}

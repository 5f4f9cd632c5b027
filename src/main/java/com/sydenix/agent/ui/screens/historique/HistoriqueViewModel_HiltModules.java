/*
 * Makes HistoriqueViewModel available to Hilt's ViewModel lookup. BindsModule maps the class-name
 * string to the ViewModel, and KeyModule contributes the same string to a set of keys.
 */
package com.sydenix.agent.ui.screens.historique;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HistoriqueViewModel_HiltModules {
  private HistoriqueViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.historique.HistoriqueViewModel")
    public abstract ViewModel binds(HistoriqueViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.historique.HistoriqueViewModel";
    }
  }
}

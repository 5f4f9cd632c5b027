/*
 * Registers TirageSelectionViewModel through two Dagger modules. KeyModule puts its full class
 * name in a string set, and BindsModule maps that name to the view model.
 */
package com.sydenix.agent.ui.screens.vente;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TirageSelectionViewModel_HiltModules {
  private TirageSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.vente.TirageSelectionViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must equal KeyModule.provide's return value, so the set entry and the map entry
     * match.
     */
    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.vente.TirageSelectionViewModel")
    public abstract ViewModel binds(TirageSelectionViewModel vm);
  }
}

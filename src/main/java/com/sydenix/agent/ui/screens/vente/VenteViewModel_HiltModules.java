/*
 * Registers VenteViewModel through two Dagger modules. KeyModule adds its full class name to a
 * string set, and BindsModule binds the view model into a ViewModel map under that name.
 */
package com.sydenix.agent.ui.screens.vente;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VenteViewModel_HiltModules {
  private VenteViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.vente.VenteViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must stay equal to KeyModule.provide's string so both entries name the same view
     * model.
     */
    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.vente.VenteViewModel")
    public abstract ViewModel binds(VenteViewModel vm);
  }
}

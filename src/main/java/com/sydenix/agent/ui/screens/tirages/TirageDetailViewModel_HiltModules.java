/*
 * Registers TirageDetailViewModel through two Dagger modules. KeyModule contributes its full class
 * name to a string set, and BindsModule maps that same name to the view model.
 */
package com.sydenix.agent.ui.screens.tirages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TirageDetailViewModel_HiltModules {
  private TirageDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.tirages.TirageDetailViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match KeyModule.provide's string exactly, or the set entry and the map
     * entry would refer to different names.
     */
    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.tirages.TirageDetailViewModel")
    public abstract ViewModel binds(TirageDetailViewModel vm);
  }
}

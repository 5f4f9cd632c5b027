/*
 * Registers TiragesViewModel through two Dagger modules. KeyModule adds its full class name to a
 * string set, and BindsModule binds the view model into a ViewModel map under that name.
 */
package com.sydenix.agent.ui.screens.tirages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TiragesViewModel_HiltModules {
  private TiragesViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.tirages.TiragesViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key and KeyModule.provide's string must stay identical so both entries point to the
     * same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.tirages.TiragesViewModel")
    public abstract ViewModel binds(TiragesViewModel vm);
  }
}

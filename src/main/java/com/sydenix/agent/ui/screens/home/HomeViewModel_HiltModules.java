/*
 * Registers HomeViewModel with Hilt's ViewModel lookup. BindsModule places it in a map of
 * ViewModel keyed by its full class name, and KeyModule supplies that same name to a set of
 * strings.
 */
package com.sydenix.agent.ui.screens.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.home.HomeViewModel";
    }
  }
}

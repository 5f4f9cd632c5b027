/*
 * Registers StatsViewModel with the dependency graph. BindsModule maps its fully qualified class
 * name to the view model in the ViewModel binding map, and KeyModule puts the same name into a set
 * of strings.
 */
package com.sydenix.agent.ui.screens.stats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatsViewModel_HiltModules {
  private StatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.stats.StatsViewModel")
    public abstract ViewModel binds(StatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep this identical to the StringKey above, since both identify the same StatsViewModel
      // entry.
      return "com.sydenix.agent.ui.screens.stats.StatsViewModel";
    }
  }
}

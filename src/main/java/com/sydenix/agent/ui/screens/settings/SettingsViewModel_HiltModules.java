/*
 * Registers SettingsViewModel with the dependency graph. BindsModule inserts it into the map of
 * ViewModel bindings under its fully qualified class name, and KeyModule adds that name to a set
 * of strings.
 */
package com.sydenix.agent.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.settings.SettingsViewModel")
    public abstract ViewModel binds(SettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This value equals the StringKey on binds, so the key set and the binding map refer to one
      // view model.
      return "com.sydenix.agent.ui.screens.settings.SettingsViewModel";
    }
  }
}

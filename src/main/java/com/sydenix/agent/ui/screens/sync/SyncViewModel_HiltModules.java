/*
 * Registers SyncViewModel with the dependency graph. BindsModule puts it into the map of ViewModel
 * bindings keyed by its fully qualified class name, and KeyModule adds that name to a set of
 * strings.
 */
package com.sydenix.agent.ui.screens.sync;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SyncViewModel_HiltModules {
  private SyncViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.sync.SyncViewModel")
    public abstract ViewModel binds(SyncViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This text matches the StringKey on binds, so the set and the map agree on this view
      // model's name.
      return "com.sydenix.agent.ui.screens.sync.SyncViewModel";
    }
  }
}

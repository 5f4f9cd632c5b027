/*
 * Registers TicketManagementViewModel through two Dagger modules. KeyModule adds the class's full
 * name to a set of strings. BindsModule puts the view model into a ViewModel map under that same
 * name.
 */
package com.sydenix.agent.ui.screens.tickets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TicketManagementViewModel_HiltModules {
  private TicketManagementViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.sydenix.agent.ui.screens.tickets.TicketManagementViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay equal to the string KeyModule.provide returns, so the set entry and the
     * map entry name the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.sydenix.agent.ui.screens.tickets.TicketManagementViewModel")
    public abstract ViewModel binds(TicketManagementViewModel vm);
  }
}

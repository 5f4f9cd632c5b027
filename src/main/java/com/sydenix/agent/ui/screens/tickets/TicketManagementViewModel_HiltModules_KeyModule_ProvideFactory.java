/*
 * Exposes KeyModule's class-name string as a Factory. create hands out one shared factory, and
 * provide returns the string directly.
 */
package com.sydenix.agent.ui.screens.tickets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TicketManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TicketManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Dagger's check throws if a provides method returns null; the literal here is non-null, so
    // the string passes through unchanged.
    return Preconditions.checkNotNullFromProvides(TicketManagementViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built only when create first touches this holder, and JVM class initialisation
   * makes that happen once.
   */
  private static final class InstanceHolder {
    private static final TicketManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TicketManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

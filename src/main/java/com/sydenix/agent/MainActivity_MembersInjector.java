/*
 * Fills MainActivity's heartbeat manager, app config store and printer fields from three providers
 * kept since construction. injectMembers takes one object from each provider and passes it to a
 * static setter that writes the field directly, so these fields stay unset by this class until
 * injectMembers runs and cannot be private.
 */
package com.sydenix.agent;

import com.sydenix.agent.data.HeartbeatManager;
import com.sydenix.agent.data.config.AppConfigDataStore;
import com.sydenix.agent.print.BluetoothPrinter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<HeartbeatManager> heartbeatManagerProvider;

  private final Provider<AppConfigDataStore> appConfigDataStoreProvider;

  private final Provider<BluetoothPrinter> printerProvider;

  /**
   * Stores the providers as given, with no null checks; a null provider fails only with a
   * NullPointerException when injectMembers calls its get().
   */
  public MainActivity_MembersInjector(Provider<HeartbeatManager> heartbeatManagerProvider,
      Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<BluetoothPrinter> printerProvider) {
    this.heartbeatManagerProvider = heartbeatManagerProvider;
    this.appConfigDataStoreProvider = appConfigDataStoreProvider;
    this.printerProvider = printerProvider;
  }

  /**
   * Static factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<HeartbeatManager> heartbeatManagerProvider,
      Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<BluetoothPrinter> printerProvider) {
    return new MainActivity_MembersInjector(heartbeatManagerProvider, appConfigDataStoreProvider, printerProvider);
  }

  /**
   * Calls get() on every provider at each injection, in a fixed order: heartbeat manager, config
   * store, then printer.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectHeartbeatManager(instance, heartbeatManagerProvider.get());
    injectAppConfigDataStore(instance, appConfigDataStoreProvider.get());
    injectPrinter(instance, printerProvider.get());
  }

  public static void injectHeartbeatManager(MainActivity instance,
      HeartbeatManager heartbeatManager) {
    instance.heartbeatManager = heartbeatManager;
  }

  public static void injectAppConfigDataStore(MainActivity instance,
      AppConfigDataStore appConfigDataStore) {
    instance.appConfigDataStore = appConfigDataStore;
  }

  /**
   * Plain assignment, so it overwrites any printer already in the field.
   */
  public static void injectPrinter(MainActivity instance, BluetoothPrinter printer) {
    instance.printer = printer;
  }
}

/*
 * Builds SettingsViewModel objects from three stored providers: configuration storage, a
 * DynamicRetrofitProvider and a BluetoothPrinter. The create method and the constructor both just
 * capture these providers. The providers are only read when get runs, and get then forwards their
 * current values to the constructor through newInstance.
 */
package com.sydenix.agent.ui.screens.settings;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
import com.sydenix.agent.data.config.AppConfigDataStore;
import com.sydenix.agent.print.BluetoothPrinter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AppConfigDataStore> appConfigDataStoreProvider;

  /**
   * This field holds a Provider that yields a DynamicRetrofitProvider. It is not itself a Retrofit
   * instance.
   */
  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  private final Provider<BluetoothPrinter> printerProvider;

  public SettingsViewModel_Factory(Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<BluetoothPrinter> printerProvider) {
    this.appConfigDataStoreProvider = appConfigDataStoreProvider;
    this.dynamicRetrofitProvider = dynamicRetrofitProvider;
    this.printerProvider = printerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The providers are read in the order configuration store, retrofit provider, printer, which
    // is the constructor's parameter order, and every call yields a new SettingsViewModel.
    return newInstance(appConfigDataStoreProvider.get(), dynamicRetrofitProvider.get(), printerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider,
      Provider<BluetoothPrinter> printerProvider) {
    return new SettingsViewModel_Factory(appConfigDataStoreProvider, dynamicRetrofitProvider, printerProvider);
  }

  /**
   * This bypasses the providers entirely, so the caller is responsible for supplying all three
   * dependencies.
   */
  public static SettingsViewModel newInstance(AppConfigDataStore appConfigDataStore,
      DynamicRetrofitProvider dynamicRetrofitProvider, BluetoothPrinter printer) {
    return new SettingsViewModel(appConfigDataStore, dynamicRetrofitProvider, printer);
  }
}

/*
 * Produces a BluetoothPrinter for Dagger from the Context held by its provider, through
 * AppModule's provideBluetoothPrinter. Each get call reaches the module again, because the factory
 * stores no printer.
 */
package com.sydenix.agent.di;

import android.content.Context;

import com.sydenix.agent.print.BluetoothPrinter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideBluetoothPrinterFactory implements Factory<BluetoothPrinter> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideBluetoothPrinterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothPrinter get() {
    return provideBluetoothPrinter(contextProvider.get());
  }

  public static AppModule_ProvideBluetoothPrinterFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideBluetoothPrinterFactory(contextProvider);
  }

  public static BluetoothPrinter provideBluetoothPrinter(Context context) {
    // If the module returns null, this call throws instead of passing a null printer to the class
    // that asked for it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBluetoothPrinter(context));
  }
}

/*
 * Creates AppConfigDataStore instances for Dagger by forwarding the provided Context to
 * AppModule's provideAppConfigDataStore. get resolves the Context and calls the module each time,
 * with no caching in this class.
 */
package com.sydenix.agent.di;

import android.content.Context;

import com.sydenix.agent.data.config.AppConfigDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAppConfigDataStoreFactory implements Factory<AppConfigDataStore> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppConfigDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfigDataStore get() {
    return provideAppConfigDataStore(contextProvider.get());
  }

  public static AppModule_ProvideAppConfigDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAppConfigDataStoreFactory(contextProvider);
  }

  public static AppConfigDataStore provideAppConfigDataStore(Context context) {
    // checkNotNullFromProvides rejects a null return from the module method, so callers can rely
    // on getting an instance.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppConfigDataStore(context));
  }
}

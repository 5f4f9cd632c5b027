/*
 * Builds a DynamicRetrofitProvider for Dagger from three dependencies: a Context, an
 * AppConfigDataStore and a Preferences DataStore. get resolves all three from their providers and
 * passes them, in that order, to AppModule's provideDynamicRetrofitProvider. The factory stores
 * only the providers, so each get call builds the arguments again unless the component scopes
 * them.
 */
package com.sydenix.agent.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.sydenix.agent.data.api.DynamicRetrofitProvider;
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
public final class AppModule_ProvideDynamicRetrofitProviderFactory implements Factory<DynamicRetrofitProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConfigDataStore> appConfigDataStoreProvider;

  // The generic DataStore of Preferences is held apart from AppConfigDataStore; both are passed to
  // the module method as separate arguments.
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public AppModule_ProvideDynamicRetrofitProviderFactory(Provider<Context> contextProvider,
      Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.contextProvider = contextProvider;
    this.appConfigDataStoreProvider = appConfigDataStoreProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public DynamicRetrofitProvider get() {
    // The arguments are resolved left to right, so the Context provider is asked first and the
    // DataStore provider last.
    return provideDynamicRetrofitProvider(contextProvider.get(), appConfigDataStoreProvider.get(), dataStoreProvider.get());
  }

  public static AppModule_ProvideDynamicRetrofitProviderFactory create(
      Provider<Context> contextProvider, Provider<AppConfigDataStore> appConfigDataStoreProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AppModule_ProvideDynamicRetrofitProviderFactory(contextProvider, appConfigDataStoreProvider, dataStoreProvider);
  }

  public static DynamicRetrofitProvider provideDynamicRetrofitProvider(Context context,
      AppConfigDataStore appConfigDataStore, DataStore<Preferences> dataStore) {
    // checkNotNullFromProvides throws if the module returns null, so a consumer never sees a null
    // provider.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDynamicRetrofitProvider(context, appConfigDataStore, dataStore));
  }
}

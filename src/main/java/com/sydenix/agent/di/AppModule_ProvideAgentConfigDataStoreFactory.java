/*
 * Builds an AgentConfigDataStore for Dagger by handing the Context from its provider to
 * AppModule's provideAgentConfigDataStore. The factory keeps no instance, so each get call invokes
 * the module method again.
 */
package com.sydenix.agent.di;

import android.content.Context;

import com.sydenix.agent.data.config.AgentConfigDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAgentConfigDataStoreFactory implements Factory<AgentConfigDataStore> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAgentConfigDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AgentConfigDataStore get() {
    return provideAgentConfigDataStore(contextProvider.get());
  }

  public static AppModule_ProvideAgentConfigDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAgentConfigDataStoreFactory(contextProvider);
  }

  public static AgentConfigDataStore provideAgentConfigDataStore(Context context) {
    // The module method must not return null; if it does, checkNotNullFromProvides throws here
    // instead of injecting null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAgentConfigDataStore(context));
  }
}

/*
 * Supplies the AgentDatabase to Dagger by passing the provided Context to AppModule's
 * provideAgentDatabase. Nothing is cached here, so sharing one database instance depends on how
 * the component scopes this binding.
 */
package com.sydenix.agent.di;

import android.content.Context;

import com.sydenix.agent.data.local.AgentDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAgentDatabaseFactory implements Factory<AgentDatabase> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAgentDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AgentDatabase get() {
    return provideAgentDatabase(contextProvider.get());
  }

  public static AppModule_ProvideAgentDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAgentDatabaseFactory(contextProvider);
  }

  public static AgentDatabase provideAgentDatabase(Context context) {
    // A null result from the module method fails here, inside checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAgentDatabase(context));
  }
}

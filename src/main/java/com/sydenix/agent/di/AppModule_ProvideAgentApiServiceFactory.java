/*
 * Supplies AgentApiService instances to Dagger. It takes a DynamicRetrofitProvider from its
 * provider and passes it to AppModule's provideAgentApiService. Each get call resolves that
 * dependency again, and the factory itself caches nothing.
 */
package com.sydenix.agent.di;

import com.sydenix.agent.data.api.AgentApiService;
import com.sydenix.agent.data.api.DynamicRetrofitProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAgentApiServiceFactory implements Factory<AgentApiService> {
  private final Provider<DynamicRetrofitProvider> dynamicRetrofitProvider;

  public AppModule_ProvideAgentApiServiceFactory(
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider) {
    this.dynamicRetrofitProvider = dynamicRetrofitProvider;
  }

  @Override
  public AgentApiService get() {
    return provideAgentApiService(dynamicRetrofitProvider.get());
  }

  public static AppModule_ProvideAgentApiServiceFactory create(
      Provider<DynamicRetrofitProvider> dynamicRetrofitProvider) {
    return new AppModule_ProvideAgentApiServiceFactory(dynamicRetrofitProvider);
  }

  public static AgentApiService provideAgentApiService(
      DynamicRetrofitProvider dynamicRetrofitProvider) {
    // checkNotNullFromProvides throws if the module method returns null, so a null service never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAgentApiService(dynamicRetrofitProvider));
  }
}

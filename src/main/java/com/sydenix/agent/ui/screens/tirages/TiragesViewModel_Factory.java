/*
 * Builds TiragesViewModel objects from a single draw-repository Provider. The provider is stored
 * at construction and resolved anew on every get.
 */
package com.sydenix.agent.ui.screens.tirages;

import com.sydenix.agent.data.repository.DrawRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TiragesViewModel_Factory implements Factory<TiragesViewModel> {
  private final Provider<DrawRepository> drawRepositoryProvider;

  public TiragesViewModel_Factory(Provider<DrawRepository> drawRepositoryProvider) {
    this.drawRepositoryProvider = drawRepositoryProvider;
  }

  @Override
  public TiragesViewModel get() {
    // Each call fetches the repository from the provider and returns a new view model.
    return newInstance(drawRepositoryProvider.get());
  }

  public static TiragesViewModel_Factory create(
      Provider<DrawRepository> drawRepositoryProvider) {
    return new TiragesViewModel_Factory(drawRepositoryProvider);
  }

  /**
   * Can be called directly with an existing repository, bypassing the provider.
   */
  public static TiragesViewModel newInstance(DrawRepository drawRepository) {
    return new TiragesViewModel(drawRepository);
  }
}

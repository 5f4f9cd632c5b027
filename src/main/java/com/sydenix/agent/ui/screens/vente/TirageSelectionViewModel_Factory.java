/*
 * Builds TirageSelectionViewModel objects from one draw-repository Provider. The provider is
 * stored when the factory is made and queried on each get.
 */
package com.sydenix.agent.ui.screens.vente;

import com.sydenix.agent.data.repository.DrawRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TirageSelectionViewModel_Factory implements Factory<TirageSelectionViewModel> {
  private final Provider<DrawRepository> drawRepositoryProvider;

  public TirageSelectionViewModel_Factory(Provider<DrawRepository> drawRepositoryProvider) {
    this.drawRepositoryProvider = drawRepositoryProvider;
  }

  @Override
  public TirageSelectionViewModel get() {
    // Every call resolves the repository again and constructs a new view model.
    return newInstance(drawRepositoryProvider.get());
  }

  public static TirageSelectionViewModel_Factory create(
      Provider<DrawRepository> drawRepositoryProvider) {
    return new TirageSelectionViewModel_Factory(drawRepositoryProvider);
  }

  /**
   * Used directly when a repository is already available; it applies no checks before calling the
   * constructor.
   */
  public static TirageSelectionViewModel newInstance(DrawRepository drawRepository) {
    return new TirageSelectionViewModel(drawRepository);
  }
}

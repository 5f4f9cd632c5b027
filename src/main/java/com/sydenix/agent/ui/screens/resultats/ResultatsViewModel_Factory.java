/*
 * Builds ResultatsViewModel objects: it keeps the Provider of ResultatsRepository it was given,
 * and each get call asks that provider for a repository and passes it to the constructor through
 * newInstance.
 */
package com.sydenix.agent.ui.screens.resultats;

import com.sydenix.agent.data.repository.ResultatsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultatsViewModel_Factory implements Factory<ResultatsViewModel> {
  private final Provider<ResultatsRepository> resultatsRepositoryProvider;

  public ResultatsViewModel_Factory(Provider<ResultatsRepository> resultatsRepositoryProvider) {
    this.resultatsRepositoryProvider = resultatsRepositoryProvider;
  }

  @Override
  public ResultatsViewModel get() {
    // A new view model is constructed on every call, and the repository is requested at that
    // moment rather than when the factory was created.
    return newInstance(resultatsRepositoryProvider.get());
  }

  public static ResultatsViewModel_Factory create(
      Provider<ResultatsRepository> resultatsRepositoryProvider) {
    return new ResultatsViewModel_Factory(resultatsRepositoryProvider);
  }

  public static ResultatsViewModel newInstance(ResultatsRepository resultatsRepository) {
    return new ResultatsViewModel(resultatsRepository);
  }
}

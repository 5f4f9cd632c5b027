/*
 * Puts HeartbeatWorker's assisted factory into a string-keyed map of worker factories.
 */
package com.sydenix.agent.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface HeartbeatWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.sydenix.agent.data.sync.HeartbeatWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(HeartbeatWorker_AssistedFactory factory);
}

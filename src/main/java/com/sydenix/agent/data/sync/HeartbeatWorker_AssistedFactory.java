/*
 * Declares the factory interface that creates HeartbeatWorker instances from arguments supplied at
 * run time.
 */
package com.sydenix.agent.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface HeartbeatWorker_AssistedFactory extends WorkerAssistedFactory<HeartbeatWorker> {
}

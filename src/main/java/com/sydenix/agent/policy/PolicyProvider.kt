/*
 * Supplies each policy with its default values. The providers are unscoped, so every injection
 * gets a fresh instance, and changing a limit means changing that class's defaults.
 */
package com.sydenix.agent.policy

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object PolicyProvider {
    @Provides
    fun provideClockPolicy(): ClockPolicy = ClockPolicy()

    @Provides
    fun provideOfflinePolicy(): OfflinePolicy = OfflinePolicy()

    @Provides
    fun provideOfflineBudgetPolicy(): OfflineBudgetPolicy = OfflineBudgetPolicy()

    @Provides
    fun provideSecurityPolicy(): SecurityPolicy = SecurityPolicy()

    @Provides
    fun provideSyncPolicy(): SyncPolicy = SyncPolicy()
}

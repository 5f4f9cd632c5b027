/*
 * Hilt bindings for the app-wide objects: one Room database, the DataStores, Gson, the Bluetooth
 * printer, the Retrofit provider and the sync classes built on them. Singleton-scoped providers
 * build their object once per process. Unscoped ones run again at each injection, and the DAO
 * providers are among them. SyncManager and OfflineLimitEnforcer are constructed here by hand, so
 * a new constructor parameter on either also needs a change to its provider.
 */
package com.sydenix.agent.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.api.DynamicRetrofitProvider
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.data.local.AgentDatabase
import com.sydenix.agent.data.local.ClockHistoryDao
import com.sydenix.agent.data.local.DrawCacheDao
import com.sydenix.agent.data.local.LocalTicketCacheDao
import com.sydenix.agent.data.local.LocationQueueDao
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.local.TirageSessionCacheDao
import com.sydenix.agent.data.network.NetworkMonitor
import com.sydenix.agent.data.sync.OfflineLimitEnforcer
import com.sydenix.agent.data.sync.SyncManager
import com.sydenix.agent.device.DeviceIdentityDao
import com.sydenix.agent.policy.SyncPolicy
import com.sydenix.agent.print.BluetoothPrinter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * With fallbackToDestructiveMigration, a schema version change that has no migration makes
     * Room drop and recreate the tables. That loses local rows such as pending tickets and the
     * device identity.
     */
    @Provides
    @Singleton
    fun provideAgentDatabase(@ApplicationContext context: Context): AgentDatabase =
        Room.databaseBuilder(context, AgentDatabase::class.java, "agent.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped: each injection asks the singleton database for its DAO.
     */
    @Provides
    fun provideDrawCacheDao(database: AgentDatabase): DrawCacheDao = database.drawCacheDao()

    @Provides
    fun providePendingTicketDao(database: AgentDatabase): PendingTicketDao = database.pendingTicketDao()

    @Provides
    fun provideLocationQueueDao(database: AgentDatabase): LocationQueueDao = database.locationQueueDao()

    @Provides
    fun provideTirageSessionCacheDao(database: AgentDatabase): TirageSessionCacheDao = database.tirageSessionCacheDao()

    @Provides
    fun provideLocalTicketCacheDao(database: AgentDatabase): LocalTicketCacheDao = database.localTicketCacheDao()

    @Provides
    fun provideClockHistoryDao(database: AgentDatabase): ClockHistoryDao = database.clockHistoryDao()

    @Provides
    fun provideDeviceIdentityDao(database: AgentDatabase): DeviceIdentityDao = database.deviceIdentityDao()

    @Provides
    @Singleton
    fun provideAgentConfigDataStore(@ApplicationContext context: Context): AgentConfigDataStore =
        AgentConfigDataStore(context)

    @Provides
    @Singleton
    fun provideAppConfigDataStore(@ApplicationContext context: Context): AppConfigDataStore =
        AppConfigDataStore(context)

    /** The session store: tokens, agent and borlette (AuthRepository's keys). */
    @Provides
    @Singleton
    fun provideAuthDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("auth_prefs") }

    /**
     * One default Gson instance, shared with SyncManager.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Receives the only DataStore<Preferences> binding, the auth_prefs session store. DataStore
     * allows one active instance per file, so that store must stay singleton-scoped.
     */
    @Provides
    @Singleton
    fun provideDynamicRetrofitProvider(
        @ApplicationContext context: Context,
        appConfigDataStore: AppConfigDataStore,
        dataStore: DataStore<Preferences>
    ): DynamicRetrofitProvider = DynamicRetrofitProvider(context, appConfigDataStore, dataStore)

    /**
     * Unscoped, so each injection reads dynamicRetrofitProvider.api at that moment instead of
     * keeping one instance for the app's life.
     */
    @Provides
    fun provideAgentApiService(dynamicRetrofitProvider: DynamicRetrofitProvider): AgentApiService =
        dynamicRetrofitProvider.api

    /**
     * One printer for the app, so every screen shares the open Bluetooth socket and the chosen
     * printerAddress.
     */
    @Provides
    @Singleton
    fun provideBluetoothPrinter(@ApplicationContext context: Context): BluetoothPrinter = BluetoothPrinter(context)

    @Provides
    @Singleton
    fun provideOfflineLimitEnforcer(agentConfigDataStore: AgentConfigDataStore): OfflineLimitEnforcer =
        OfflineLimitEnforcer(agentConfigDataStore)

    /**
     * SyncManager gets the Retrofit provider rather than a fixed AgentApiService, and it gets
     * SyncPolicy from PolicyProvider. The arguments must follow its constructor order.
     */
    @Provides
    @Singleton
    fun provideSyncManager(
        pendingTicketDao: PendingTicketDao,
        dynamicRetrofitProvider: DynamicRetrofitProvider,
        networkMonitor: NetworkMonitor,
        syncPolicy: SyncPolicy,
        gson: Gson,
        agentConfigDataStore: AgentConfigDataStore,
        localTicketCacheDao: LocalTicketCacheDao
    ): SyncManager = SyncManager(
        pendingTicketDao, dynamicRetrofitProvider, networkMonitor, syncPolicy, gson, agentConfigDataStore, localTicketCacheDao
    )
}

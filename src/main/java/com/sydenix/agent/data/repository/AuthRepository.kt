/*
 * Signs the agent in and keeps the session in the preferences DataStore shared with
 * DynamicRetrofitProvider, which reads and refreshes the same token keys. Login first makes sure
 * the device identity exists and sends it with the credentials. It then stores the tokens, the
 * agent and the shop details, saves the device credentials and the ticket number range in
 * AgentConfigDataStore, and calls updateServerContact. The Flow properties are built anew on each
 * access over dataStore.data.
 */
package com.sydenix.agent.data.repository

import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.model.LoginRequest
import com.sydenix.agent.data.model.LoginResponse
import com.sydenix.agent.device.DeviceIdentityDao
import com.sydenix.agent.device.DeviceIdentityEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import retrofit2.HttpException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val deviceIdentityDao: DeviceIdentityDao,
    private val gson: Gson
) {
    val accessToken: Flow<String?> get() = GetAccessTokenMapFlow(dataStore.data)
    val refreshToken: Flow<String?> get() = RefreshTokenMappedFlow(dataStore.data)
    val agentNom: Flow<String?> get() = AgentNomMapFlow(dataStore.data)
    val borletteNom: Flow<String?> get() = BorletteNomMapFlow(dataStore.data)
    val borletteSlogan: Flow<String?> get() = BorletteSloganMappedFlow(dataStore.data)
    val borletteTel: Flow<String?> get() = BorletteTelMappedFlow(dataStore.data)
    val borletteAdresse: Flow<String?> get() = BorletteAdresseMapFlow(dataStore.data)
    val borletteLogoUrl: Flow<String?> get() = BorletteLogoUrlMapFlow(dataStore.data)
    val ticketFooterText: Flow<String?> get() = TicketFooterTextMappedFlow(dataStore.data)
    val mariageGratuitActif: Flow<Boolean> get() = MariageGratuitActifMappedFlow(dataStore.data)
    val mariageGratuitMontant: Flow<String> get() = MariageGratuitMontantMappedFlow(dataStore.data)

    /** The device's own identity, made once and kept in DeviceIdentityDao. */
    suspend fun deviceIdentity(): DeviceIdentityEntity =
        deviceIdentityDao.getIdentity() ?: DeviceIdentityEntity(
            deviceUuid = UUID.randomUUID().toString(),
            fingerprint = Build.FINGERPRINT,
            createdAt = System.currentTimeMillis()
        ).also { deviceIdentityDao.insert(it) }

    /** Signs in; returns null on success, else the message to show. */
    suspend fun login(code: String, password: String): String? {
        // The first login creates and stores the identity; later logins send the same deviceUuid.
        val identity = deviceIdentity()
        val response = try {
            apiService.login(LoginRequest(code, password, identity.deviceUuid, identity.fingerprint, Build.MODEL ?: "Android"))
        } catch (e: HttpException) {
            // The error body is parsed as a LoginResponse so the server's own message can be
            // shown; an empty or unparsable body falls back to a fixed message, e.g. status 500
            // gives "Erreur serveur (500)".
            val body = e.response()?.errorBody()?.string()
            runCatching { gson.fromJson(body, LoginResponse::class.java) }.getOrNull()
                ?: return if (e.code() == 401) "Identifiants invalides" else "Erreur serveur (${e.code()})"
        } catch (e: Exception) {
            // Any other exception, such as a timeout or no route to the server, is reported as
            // unreachable.
            return "Serveur injoignable"
        }
        val access = response.accessToken
        // A parsed error body lands here too: its success is false unless the server sent true, so
        // its error text is returned.
        if (!response.success || access == null) return response.error ?: "Identifiants invalides"
        // All session keys are written in one DataStore edit, so a reader never sees a new token
        // alongside an old agent name.
        dataStore.edit { prefs ->
            prefs[KEY_ACCESS_TOKEN] = access
            response.refreshToken?.let { prefs[KEY_REFRESH_TOKEN] = it }
            // Without agent info, the login code is stored as the agent name.
            prefs[KEY_AGENT_NOM] = response.agent?.nom ?: code
            response.borlette?.let { prefs.saveBorletteInfo(it) }
        }
        val deviceId = response.deviceId
        val deviceSecret = response.deviceSecret
        // Credentials are saved only when both arrive; the device name falls back to Build.MODEL,
        // then to an empty string.
        if (deviceId != null && deviceSecret != null) {
            agentConfigDataStore.saveDeviceCredentials(deviceId, deviceSecret, response.deviceName ?: Build.MODEL ?: "")
        }
        // start is passed twice: as the range start and as the third argument.
        response.ticketRange?.let { agentConfigDataStore.saveTicketNumberRange(it.start, it.end, it.start) }
        agentConfigDataStore.updateServerContact()
        return null
    }

    /**
     * True whenever a token is stored, even one the server would refuse.
     */
    suspend fun hasSession(): Boolean = accessToken.first() != null

    suspend fun logout() {
        // Clears every key of this DataStore, shop details included; the device identity and
        // AgentConfigDataStore are not touched here.
        dataStore.edit { it.clear() }
    }

    /**
     * Public because DynamicRetrofitProvider writes KEY_ACCESS_TOKEN and KEY_REFRESH_TOKEN after a
     * refresh.
     */
    companion object {
        val KEY_ACCESS_TOKEN = stringPreferencesKey("access_token")
        val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        val KEY_AGENT_NOM = stringPreferencesKey("agent_nom")
        val KEY_BORLETTE_ID = stringPreferencesKey("borlette_id")
        val KEY_BORLETTE_NOM = stringPreferencesKey("borlette_nom")
        val KEY_BORLETTE_SLOGAN = stringPreferencesKey("borlette_slogan")
        val KEY_BORLETTE_TEL = stringPreferencesKey("borlette_tel")
        val KEY_BORLETTE_ADRESSE = stringPreferencesKey("borlette_adresse")
        val KEY_BORLETTE_LOGO = stringPreferencesKey("borlette_logo")
        val KEY_TICKET_FOOTER_TEXT = stringPreferencesKey("ticket_footer_text")
        /**
         * Stored as a string preference even though mariageGratuitActif is exposed as a Boolean
         * flow.
         */
        val KEY_MARIAGE_GRATUIT_ACTIF = stringPreferencesKey("mariage_gratuit_actif")
        val KEY_MARIAGE_GRATUIT_MONTANT = stringPreferencesKey("mariage_gratuit_montant")
    }
}

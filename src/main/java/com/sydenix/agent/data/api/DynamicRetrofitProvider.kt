/*
 * The interceptor reads the saved server address and the access token again on every request, so a
 * settings change or a new login takes effect on the next call without rebuilding the client.
 * Tokens live under the same DataStore keys that AuthRepository writes, and the authenticator here
 * updates them after a refresh.
 */
package com.sydenix.agent.data.api

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.sydenix.agent.BuildConfig
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.data.model.RefreshRequest
import com.sydenix.agent.data.repository.AuthRepository
import com.sydenix.agent.data.repository.GetAccessTokenMapFlow
import com.sydenix.agent.data.repository.RefreshTokenMappedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API client. Each request is sent to the server address of the settings at that moment
 * (BuildConfig.API_BASE_URL while none is saved), with the stored access token; a 401 refreshes
 * the token once with the refresh token and replays the request.
 */
class DynamicRetrofitProvider(
    private val context: Context,
    private val appConfigDataStore: AppConfigDataStore,
    private val dataStore: DataStore<Preferences>
) {
    private val gson = Gson()

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain -> chain.proceed(rewrite(chain.request())) })
        .authenticator(TokenAuthenticator())
        .build()

    /**
     * Built once; the base given to Retrofit is swapped for the current base in rewrite through
     * relocate.
     */
    val api: AgentApiService = Retrofit.Builder()
        .baseUrl(PLACEHOLDER)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(AgentApiService::class.java)

    /** The address the next call goes to. */
    suspend fun currentBaseUrl(): String =
        appConfigDataStore.serverUrl.first()?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE_URL

    /** Checks that [baseUrl] answers at all (any HTTP status counts as reachable). */
    fun checkConnection(baseUrl: String): Boolean = runCatching {
        // Resolves "tirages" against baseUrl, e.g. path /api/ gives /api/tirages; a malformed
        // address throws, and the call returns false.
        val request = Request.Builder().url(baseUrl.toHttpUrl().resolve("tirages")!!).build()
        // Uses a separate client with a 5 second connect timeout and no interceptors, so no token
        // is sent; the response is closed unread.
        OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build().newCall(request).execute().close()
        true
    }.getOrDefault(false)

    private fun rewrite(request: Request): Request {
        // runBlocking is needed because OkHttp interceptors are synchronous; it blocks the OkHttp
        // thread, not the caller of the suspend API.
        val base = runBlocking { currentBaseUrl() }.toHttpUrl()
        val url = relocate(request.url, base)
        val token = runBlocking { GetAccessTokenMapFlow(dataStore.data).first() }
        return request.newBuilder().url(url).apply {
            // A header the caller already set is kept; with no stored token, the request goes out
            // without one.
            if (token != null && request.header("Authorization") == null) header("Authorization", "Bearer $token")
        }.build()
    }

    private inner class TokenAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            // No refresh is tried for login or refresh replies, otherwise a 401 from auth/refresh
            // would start another refresh.
            if ("/auth/" in response.request.url.encodedPath) return null
            // A 401 on a request that was already a retry gives up, so each call refreshes at most
            // once.
            if (response.priorResponse != null) return null
            val refreshToken = runBlocking { RefreshTokenMappedFlow(dataStore.data).first() } ?: return null
            // A blocking call: OkHttp's pool of asynchronous calls may be full of requests waiting here.
            val refreshed = runCatching { api.refresh(RefreshRequest(refreshToken)).execute().body() }.getOrNull()
            // A failed, empty or tokenless refresh reply returns null, which hands the 401 back to
            // the caller.
            val access = refreshed?.accessToken ?: return null
            runBlocking {
                dataStore.edit { prefs ->
                    prefs[AuthRepository.KEY_ACCESS_TOKEN] = access
                    refreshed.refreshToken?.let { prefs[AuthRepository.KEY_REFRESH_TOKEN] = it }
                }
            }
            return response.request.newBuilder().header("Authorization", "Bearer $access").build()
        }
    }

    private companion object {
        const val PLACEHOLDER = "http://api.placeholder/"

        /** Moves a URL built on PLACEHOLDER under [base], keeping its relative path and query. */
        fun relocate(url: HttpUrl, base: HttpUrl): HttpUrl {
            // Any other host is left as it is. Example: base path /v1/ and request path /tirages
            // give /v1/tirages, while a base path of / gives /tirages.
            if (url.host != "api.placeholder") return url
            return base.newBuilder()
                .encodedPath(base.encodedPath.trimEnd('/') + url.encodedPath)
                .encodedQuery(url.encodedQuery)
                .build()
        }
    }
}

/*
 * Retrofit declarations of the agent API. Paths are relative, so each resolves under the base URL
 * of the client that DynamicRetrofitProvider builds. Suspend methods returning a body type throw
 * retrofit2.HttpException on a non-2xx status, which is why AuthRepository.login catches it. Most
 * replies come wrapped in ApiResponse, while the ticket print, pay, void and blueprint calls have
 * their own response types.
 */
package com.sydenix.agent.data.api

import com.sydenix.agent.data.model.ApiResponse
import com.sydenix.agent.data.model.CreateTicketRequest
import com.sydenix.agent.data.model.Dashboard
import com.sydenix.agent.data.model.HeartbeatInfo
import com.sydenix.agent.data.model.HeartbeatRequest
import com.sydenix.agent.data.model.LocationBatch
import com.sydenix.agent.data.model.LoginRequest
import com.sydenix.agent.data.model.LoginResponse
import com.sydenix.agent.data.model.MultiTicketRequest
import com.sydenix.agent.data.model.OfflineSyncRequest
import com.sydenix.agent.data.model.OfflineSyncResult
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.RefreshRequest
import com.sydenix.agent.data.model.Resultat
import com.sydenix.agent.data.model.Stats
import com.sydenix.agent.data.model.TicketBlueprintResponse
import com.sydenix.agent.data.model.TicketPage
import com.sydenix.agent.data.model.TicketPayResponse
import com.sydenix.agent.data.model.TicketPrintResponse
import com.sydenix.agent.data.model.TicketSearchResult
import com.sydenix.agent.data.model.TicketVoidResponse
import com.sydenix.agent.data.model.Tirage
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AgentApiService {
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * Not suspend: it returns a Call so the token authenticator can run it synchronously with
     * execute() on an OkHttp thread.
     */
    @POST("auth/refresh")
    fun refresh(@Body request: RefreshRequest): Call<LoginResponse>

    @GET("tirages")
    suspend fun getTirages(): ApiResponse<List<Tirage>>

    @POST("tickets")
    suspend fun createTicket(@Body request: CreateTicketRequest): TicketPrintResponse

    /**
     * One set of lines sold for several draws at once; the reply carries a list of PrintData.
     */
    @POST("tickets/multi")
    suspend fun createMultiTickets(@Body request: MultiTicketRequest): ApiResponse<List<PrintData>>

    /**
     * Retrofit leaves a null query parameter out of the URL, so a null date sends only the page.
     */
    @GET("tickets")
    suspend fun getTickets(@Query("date") date: String?, @Query("page") page: Int): ApiResponse<TicketPage>

    @GET("tickets/search")
    suspend fun searchTickets(@Query("q") query: String): ApiResponse<List<TicketSearchResult>>

    @GET("tickets/{id}/print")
    suspend fun getTicketPrintData(@Path("id") id: String): TicketPrintResponse

    @GET("tickets/{id}/blueprint")
    suspend fun getTicketBlueprint(@Path("id") id: String): TicketBlueprintResponse

    @POST("tickets/{id}/pay")
    suspend fun payTicket(@Path("id") id: String): TicketPayResponse

    @POST("tickets/{id}/void")
    suspend fun voidTicket(@Path("id") id: String): TicketVoidResponse

    /**
     * Sends tickets sold offline; the reply lists accepted and rejected entries separately.
     */
    @POST("tickets/offline-sync")
    suspend fun syncOfflineTickets(@Body request: OfflineSyncRequest): ApiResponse<OfflineSyncResult>

    /**
     * As with getTickets, a null date is omitted from the query.
     */
    @GET("resultats")
    suspend fun getResultats(@Query("date") date: String?): ApiResponse<List<Resultat>>

    @GET("stats")
    suspend fun getStats(@Query("period") period: String): ApiResponse<Stats>

    @GET("dashboard")
    suspend fun getDashboard(): ApiResponse<Dashboard>

    @POST("heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequest): ApiResponse<HeartbeatInfo>

    @POST("locations")
    suspend fun uploadLocations(@Body batch: LocationBatch): ApiResponse<Int>
}

/*
 * Wraps the ticket endpoints with offline handling and keeps local records of sales. Most calls go
 * through orOffline, which gives an offline answer when there is no network or no reachable
 * server, and reads an HTTP error body as a normal response. Sales that return print data are then
 * recorded into the local ticket cache and the per-draw session totals. getTickets keeps one day's
 * first page as JSON for when the API fails.
 */
package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.CachedTicketListType
import com.sydenix.agent.data.local.LocalTicketCacheDao
import com.sydenix.agent.data.local.LocalTicketCacheEntity
import com.sydenix.agent.data.local.TirageSessionCacheDao
import com.sydenix.agent.data.local.TirageSessionEntity
import com.sydenix.agent.data.model.ApiResponse
import com.sydenix.agent.data.model.CreateTicketRequest
import com.sydenix.agent.data.model.MultiTicketRequest
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketBlueprintResponse
import com.sydenix.agent.data.model.TicketLineWithOptions
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.data.model.TicketPage
import com.sydenix.agent.data.model.TicketPayResponse
import com.sydenix.agent.data.model.TicketPrintResponse
import com.sydenix.agent.data.model.TicketSearchResult
import com.sydenix.agent.data.model.TicketVoidResponse
import com.sydenix.agent.data.network.NetworkMonitor
import kotlinx.coroutines.flow.first
import retrofit2.HttpException
import java.io.IOException
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TicketRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val networkMonitor: NetworkMonitor,
    private val localTicketCacheDao: LocalTicketCacheDao,
    private val tirageSessionCacheDao: TirageSessionCacheDao,
    private val gson: Gson
) {
    /**
     * Runs [call]; without network (or when the server cannot be reached) returns [offline]. An HTTP
     * error whose body has the response's shape is returned as that response.
     */
    private suspend inline fun <reified T> orOffline(offline: () -> T, call: () -> T): T {
        // Checked first, so no request is attempted while NetworkMonitor reports no connection.
        if (!networkMonitor.isOnline()) return offline()
        return try {
            call()
        } catch (e: HttpException) {
            // The error body is read here; if it is empty, unparsable or parses to null, the
            // original HttpException is thrown again. The inline reified T is what lets
            // T::class.java name the response type.
            runCatching { gson.fromJson(e.response()?.errorBody()?.string(), T::class.java) }.getOrNull() ?: throw e
        } catch (e: IOException) {
            // Only I/O failures fall back offline; any other exception reaches the caller.
            offline()
        }
    }

    /**
     * The sale is recorded whenever the returned response carries data, including a response
     * parsed from an HTTP error body.
     */
    suspend fun createTicket(tirageId: Int, lignes: List<TicketLineWithOptions>): TicketPrintResponse =
        orOffline({ ticketPrintOffline() }) { apiService.createTicket(CreateTicketRequest(tirageId, lignes)) }
            .also { response -> response.data?.let { recordSale(it, offline = false) } }

    /**
     * Each PrintData is recorded on its own, so a sale over three draws adds one ticket to each of
     * their sessions.
     */
    suspend fun createMultiTickets(tirageIds: List<Int>, lignes: List<TicketLineWithOptions>): ApiResponse<List<PrintData>> =
        orOffline({ ApiResponse(false, error = "Offline") }) { apiService.createMultiTickets(MultiTicketRequest(tirageIds, lignes)) }
            .also { response -> response.data?.forEach { recordSale(it, offline = false) } }

    suspend fun getTicketPrintData(id: String): TicketPrintResponse =
        orOffline({ ticketPrintOffline() }) { apiService.getTicketPrintData(id) }

    suspend fun getTicketBlueprint(id: String): TicketBlueprintResponse =
        orOffline({ ticketBlueprintOffline() }) { apiService.getTicketBlueprint(id) }

    suspend fun payTicket(id: String): TicketPayResponse = orOffline({ ticketPayOffline() }) { apiService.payTicket(id) }

    suspend fun voidTicket(id: String): TicketVoidResponse = orOffline({ ticketVoidOffline() }) { apiService.voidTicket(id) }

    /**
     * No offline path here: a refused answer becomes a failure with the server's error or the
     * default text, and null data becomes an empty list.
     */
    suspend fun searchTickets(query: String): Result<List<TicketSearchResult>> = runCatching {
        val response = apiService.searchTickets(query)
        if (!response.success) error(response.error ?: "Recherche impossible")
        response.data.orEmpty()
    }

    /**
     * One page of the agent's tickets of [date] (all dates when null). The first page of a day is
     * cached; when the API fails that cache is returned with [TicketPage.hasMore] false.
     */
    suspend fun getTickets(date: LocalDate?, page: Int = 1): Result<TicketPage> {
        val remote = runCatching { apiService.getTickets(date?.toString(), page) }
        val data = remote.getOrNull()?.data
        if (data != null) {
            // Only a dated first page is stored; later pages and undated lists never reach the
            // cache.
            if (page == 1 && date != null) agentConfigDataStore.saveCachedTicketList(gson.toJson(data.tickets))
            return Result.success(data)
        }
        val cached = agentConfigDataStore.cachedTicketList.first()
            ?.let { runCatching { gson.fromJson<List<TicketListItem>>(it, CachedTicketListType().type) }.getOrNull() }
            ?.filter { date == null || it.date.startsWith(date.toString()) }
        // The cache answers page 1 only; its size is given as the count, and hasMore false stops
        // further paging. Other pages fail with the exception, the server's error, or the default
        // text.
        return if (cached != null && page == 1) Result.success(TicketPage(cached, cached.size, false))
        else Result.failure(remote.exceptionOrNull() ?: IllegalStateException(remote.getOrNull()?.error ?: "Erreur"))
    }

    /** Keeps a sold ticket on the device for the draw detail. */
    suspend fun recordSale(ticket: PrintData, offline: Boolean) {
        // Stored with the current time and the caller's offline flag.
        localTicketCacheDao.insert(
            LocalTicketCacheEntity(ticket.ticketId, ticket.ticketNo, ticket.tirageId, ticket.tirageNom, ticket.total, System.currentTimeMillis(), offline)
        )
        // Read-then-write of the draw's running totals: a session at 3 tickets and 150.0 with a
        // ticket of 50.0 becomes 4 tickets and 200.0, and a draw with no session starts from 0.
        val session = tirageSessionCacheDao.get(ticket.tirageId)
        tirageSessionCacheDao.upsert(
            TirageSessionEntity(
                ticket.tirageId,
                ticket.tirageNom,
                (session?.ticketsCount ?: 0) + 1,
                (session?.totalVentes ?: 0.0) + ticket.total,
                System.currentTimeMillis()
            )
        )
    }
}

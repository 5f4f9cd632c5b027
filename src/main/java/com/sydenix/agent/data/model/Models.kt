/*
 * Gson bodies exchanged with the agent API. Every response class gives all its fields defaults,
 * which gives Kotlin a no-argument constructor, so Gson leaves any field missing from the JSON at
 * that default instead of null.
 */
package com.sydenix.agent.data.model

/** Réponse générique du serveur : `data` porte la charge utile. */
data class ApiResponse<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
    val error: String? = null
)

/**
 * fingerprint may be null; AuthRepository falls back to "Android" for deviceName when Build.MODEL
 * is null.
 */
data class LoginRequest(
    val code: String,
    val password: String,
    val deviceUuid: String,
    val fingerprint: String?,
    val deviceName: String
)

/**
 * AuthRepository treats a reply as a login only when success is true and accessToken is present;
 * the same class also parses error bodies.
 */
data class LoginResponse(
    val success: Boolean = false,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val agent: AgentInfo? = null,
    val borlette: BorletteInfo? = null,
    val deviceId: String? = null,
    val deviceSecret: String? = null,
    val deviceName: String? = null,
    val ticketRange: TicketRange? = null,
    val error: String? = null
)

/** A block of ticket numbers the device may give to tickets it sells offline. */
data class TicketRange(val start: Long = 0L, val end: Long = 0L)

data class RefreshRequest(val refreshToken: String)

data class AgentInfo(val id: Int = 0, val code: String = "", val nom: String = "")

/**
 * mariageGratuitMontant is a string defaulting to "0", and mariageGratuitActif defaults to off.
 */
data class BorletteInfo(
    val id: Int = 0,
    val nom: String = "",
    val slogan: String = "",
    val telephone: String = "",
    val adresse: String = "",
    val logoUrl: String = "",
    val ticketFooterText: String = "",
    val mariageGratuitActif: Boolean = false,
    val mariageGratuitMontant: String = "0"
)

data class Tirage(
    val id: Int = 0,
    val nom: String = "",
    val type: String = "",
    val heureOuverture: String = "",
    val heureFermeture: String = "",
    val heureTirage: String = "",
    val etat: String = "",
    val jours: String? = null
) {
    /**
     * An exact, case-sensitive match, e.g. "ouvert" is open while "OUVERT" is not.
     */
    val isOpen: Boolean get() = etat == "ouvert"
}

/** Une ligne de jeu : `valeur` est le numéro joué, `options` les options loto4 / loto5. */
data class TicketLineWithOptions(
    val jeu: String = "",
    val valeur: String = "",
    val mise: Int = 0,
    val options: List<String> = emptyList()
)

/**
 * clientRef is optional, and Gson's default settings leave it out of the JSON when null.
 */
data class CreateTicketRequest(
    val tirageId: Int,
    val lignes: List<TicketLineWithOptions>,
    val clientRef: String? = null
)

/**
 * One set of lines applied to every draw in tirageIds.
 */
data class MultiTicketRequest(val tirageIds: List<Int>, val lignes: List<TicketLineWithOptions>)

/**
 * ticket is null by default, e.g. when the JSON carries no ticket for that entry.
 */
data class MultiTicketEntry(val game: String = "", val number: String = "", val tirageId: Int = 0, val ticket: PrintData? = null)

/**
 * Print layout data; the optional shop fields stay null when absent, and status defaults to
 * "pending".
 */
data class PrintData(
    val ticketId: String = "",
    val ticketNo: String = "",
    val date: String = "",
    val tirageId: Int = 0,
    val tirageNom: String = "",
    val lignes: List<TicketLineWithOptions> = emptyList(),
    val total: Double = 0.0,
    val agentNom: String = "",
    val borletteNom: String = "",
    val borletteSlogan: String? = null,
    val borletteTel: String? = null,
    val borletteAdresse: String? = null,
    val borletteLogoUrl: String? = null,
    val footerText: String? = null,
    val status: String = "pending"
)

data class TicketPrintResponse(val success: Boolean = false, val data: PrintData? = null, val error: String? = null)

data class TicketPayResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: TicketListItem? = null,
    val error: String? = null
)

data class TicketVoidResponse(val success: Boolean = false, val message: String? = null, val error: String? = null)

/**
 * Every field is nullable, so a reply missing lignes or total gives null rather than an empty
 * value.
 */
data class TicketBlueprintResponse(
    val success: Boolean = false,
    val ticketId: String? = null,
    val ticketNo: String? = null,
    val tirageId: Int? = null,
    val tirageNom: String? = null,
    val lignes: List<TicketLineWithOptions>? = null,
    val total: Double? = null,
    val error: String? = null
)

/**
 * Carries both the amounts and the winner, paid and void flags; status still defaults to
 * "pending".
 */
data class TicketListItem(
    val id: String = "",
    val ticketNo: String = "",
    val tirageId: Int = 0,
    val tirageNom: String = "",
    val date: String = "",
    val totalMise: Double = 0.0,
    val totalGainDu: Double = 0.0,
    val status: String = "pending",
    val isWinner: Boolean = false,
    val isPaid: Boolean = false,
    val isVoid: Boolean = false,
    val lignes: List<TicketLineWithOptions> = emptyList()
)

/**
 * hasMore tells whether another page follows; total is a count from the server.
 */
data class TicketPage(val tickets: List<TicketListItem> = emptyList(), val total: Int = 0, val hasMore: Boolean = false)

data class TicketSearchResult(
    val id: String = "",
    val ticketNo: String = "",
    val tirageNom: String = "",
    val date: String = "",
    val totalMise: Double = 0.0,
    val totalGainDu: Double = 0.0,
    val status: String = "pending",
    val isWinner: Boolean = false,
    val isPaid: Boolean = false,
    val isVoid: Boolean = false
)

data class Resultat(val tirageId: Int = 0, val tirageNom: String = "", val date: String = "", val numeros: List<String> = emptyList())

data class Stats(
    val period: String = "",
    val ventes: Double = 0.0,
    val paiements: Double = 0.0,
    val annulations: Double = 0.0,
    val balance: Double = 0.0,
    val tickets: Int = 0
)

data class Dashboard(
    val ventes: Double = 0.0,
    val paiements: Double = 0.0,
    val annulations: Double = 0.0,
    val balance: Double = 0.0,
    val tickets: Int = 0,
    val gagnants: Int = 0
)

/**
 * deviceId and deviceSecret may be null, and needsTicketRange defaults to false.
 */
data class HeartbeatRequest(
    val deviceId: String?,
    val deviceSecret: String?,
    val pendingTickets: Int,
    val clockMillis: Long,
    val needsTicketRange: Boolean = false
)

/**
 * The offline limits and ticketRange are nullable, so a heartbeat reply may leave them out.
 */
data class HeartbeatInfo(
    val serverTime: Long = 0L,
    val maintenance: Boolean = false,
    val offlineMaxTickets: Int? = null,
    val offlineMaxDurationMillis: Long? = null,
    val ticketRange: TicketRange? = null
)

/**
 * No defaults: all four fields must be given, as HeartbeatManager does from an
 * android.location.Location.
 */
data class LocationPoint(val latitude: Double, val longitude: Double, val accuracy: Float, val timestamp: Long)

data class LocationBatch(val deviceId: String?, val points: List<LocationPoint>)

/**
 * Here the line list travels as structured JSON, unlike the lignesJson string of
 * PendingTicketEntity.
 */
data class OfflineTicket(
    val uuid: String,
    val ticketNo: String,
    val tirageId: Int,
    val lignes: List<TicketLineWithOptions>,
    val total: Double,
    val createdAt: Long
)

data class OfflineSyncRequest(val deviceId: String?, val tickets: List<OfflineTicket>)

/**
 * Both lists default to empty when the server omits them.
 */
data class OfflineSyncResult(val accepted: List<String> = emptyList(), val rejected: List<String> = emptyList())

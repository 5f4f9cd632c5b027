// Stand-in for the Sydenix agent REST back end (not available here): an in-memory HTTP server
// (com.sun.net.httpserver) answering every route of AgentApiService under /api/agent/ with JSON of the
// shapes of data/model/Models.kt. Agents, borlette, tirages, tickets, résultats, heartbeats, positions and
// lots hors ligne live in memory; every answer is computed from the requests received and that state.
// Used by the Robolectric tests and the launcher (README's start), in their JVM.
// Convention: HTTP 401 for authentication failures, 404 for unknown routes / tickets, 400 for unreadable
// JSON; business refusals (tirage fermé, ligne invalide, ticket non gagnant…) are HTTP 200 with success=false.
package com.sydenix.agent.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// ---- Public read-only views for the tests ----
data class StubLine(val jeu: String, val valeur: String, val mise: Int, val options: List<String> = emptyList())

data class StubTicket(
    val id: String, val ticketNo: String, val agentCode: String, val tirageId: Int, val tirageNom: String,
    val date: LocalDateTime, val lignes: List<StubLine>, val total: Double, val gain: Double, val status: String,
    val offlineUuid: String?, val clientRef: String?, val deviceId: String?
)

data class StubTirage(val id: Int, val nom: String, val type: String, val ouverture: String, val fermeture: String, val heureTirage: String)
data class StubResult(val tirageId: Int, val date: LocalDate, val numeros: List<String>)
data class StubHeartbeat(
    val agentCode: String, val deviceId: String?, val deviceSecretValid: Boolean, val pendingTickets: Int,
    val clockMillis: Long, val receivedAt: LocalDateTime
)
data class StubLocation(val agentCode: String, val deviceId: String?, val latitude: Double, val longitude: Double, val accuracy: Double, val timestamp: Long)

class BackendStub {
    // ---- JSON shapes (field names = Models.kt property names) ----
    private data class JAgent(val id: Int, val code: String, val nom: String)
    private data class JBorlette(
        val id: Int, val nom: String, val slogan: String, val telephone: String, val adresse: String, val logoUrl: String,
        val ticketFooterText: String, val mariageGratuitActif: Boolean, val mariageGratuitMontant: String
    )
    private data class JLogin(
        val success: Boolean, val accessToken: String? = null, val refreshToken: String? = null, val agent: JAgent? = null,
        val borlette: JBorlette? = null, val deviceId: String? = null, val deviceSecret: String? = null,
        val deviceName: String? = null, val ticketRange: JRange? = null, val error: String? = null
    )
    private data class JRange(val start: Long, val end: Long)
    private data class JApi(val success: Boolean, val data: Any? = null, val message: String? = null, val error: String? = null)
    private data class JTirage(
        val id: Int, val nom: String, val type: String, val heureOuverture: String, val heureFermeture: String,
        val heureTirage: String, val etat: String, val jours: String? = null
    )
    private data class JPrint(
        val ticketId: String, val ticketNo: String, val date: String, val tirageId: Int, val tirageNom: String,
        val lignes: List<StubLine>, val total: Double, val agentNom: String, val borletteNom: String,
        val borletteSlogan: String?, val borletteTel: String?, val borletteAdresse: String?, val borletteLogoUrl: String?,
        val footerText: String?, val status: String
    )
    private data class JPrintResp(val success: Boolean, val data: JPrint? = null, val error: String? = null)
    private data class JItem(
        val id: String, val ticketNo: String, val tirageId: Int, val tirageNom: String, val date: String,
        val totalMise: Double, val totalGainDu: Double, val status: String, val isWinner: Boolean, val isPaid: Boolean,
        val isVoid: Boolean, val lignes: List<StubLine>
    )
    private data class JPayResp(val success: Boolean, val message: String? = null, val data: JItem? = null, val error: String? = null)
    private data class JVoidResp(val success: Boolean, val message: String? = null, val error: String? = null)
    private data class JBlueprint(
        val success: Boolean, val ticketId: String? = null, val ticketNo: String? = null, val tirageId: Int? = null,
        val tirageNom: String? = null, val lignes: List<StubLine>? = null, val total: Double? = null, val error: String? = null
    )
    private data class JPage(val tickets: List<JItem>, val total: Int, val hasMore: Boolean)
    private data class JSearch(
        val id: String, val ticketNo: String, val tirageNom: String, val date: String, val totalMise: Double,
        val totalGainDu: Double, val status: String, val isWinner: Boolean, val isPaid: Boolean, val isVoid: Boolean
    )
    private data class JResultat(val tirageId: Int, val tirageNom: String, val date: String, val numeros: List<String>)
    private data class JStats(val period: String, val ventes: Double, val paiements: Double, val annulations: Double, val balance: Double, val tickets: Int)
    private data class JDashboard(val ventes: Double, val paiements: Double, val annulations: Double, val balance: Double, val tickets: Int, val gagnants: Int)
    private data class JHeartbeat(val serverTime: Long, val maintenance: Boolean, val offlineMaxTickets: Int?, val offlineMaxDurationMillis: Long?, val ticketRange: JRange? = null)
    private data class JSync(val accepted: List<String>, val rejected: List<String>)

    /** Ends a request early with an HTTP status and a JSON body. */
    private class Reply(val code: Int, val body: Any) : RuntimeException(null, null, false, false)

    private class Agent(val id: Int, val code: String, val password: String, val nom: String)
    private class Device(val id: String, val secret: String, var name: String, var agentId: Int)
    private class Ticket(
        val id: String, val ticketNo: String, val agentId: Int, val tirageId: Int, val date: LocalDateTime,
        val lignes: List<StubLine>, val total: Double, val offlineUuid: String?, val clientRef: String?, val deviceId: String?
    ) {
        var gain = 0.0; var published = false; var paid = false; var void = false
        val status: String get() = when { void -> "void"; paid -> "paid"; !published -> "pending"; gain > 0 -> "won"; else -> "lost" }
    }

    private val lock = Any()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val agents = mutableListOf<Agent>()
    private val devices = mutableMapOf<String, Device>()           // deviceUuid -> device
    private val tirages = mutableListOf<StubTirage>()
    private val tickets = mutableListOf<Ticket>()
    private val results = linkedMapOf<Pair<Int, LocalDate>, StubResult>()
    private val heartbeatLog = mutableListOf<StubHeartbeat>()
    private val locationLog = mutableListOf<StubLocation>()
    private val accessTokens = mutableMapOf<String, Int>()         // token -> agent id
    private val refreshTokens = mutableMapOf<String, Int>()
    private var ticketSeq = 0
    private var maintenance = false
    private var offlineMaxTickets: Int? = null
    private var offlineMaxDurationMillis: Long? = null
    private var mariageGratuitActif = false
    private var mariageGratuitMontant = "0"
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    // Borlette (one per stub)
    private val borletteNom = "Borlette La Chance"
    private val borletteSlogan = "La chance est avec vous"
    private val borletteTelephone = "+509 3700-0000"
    private val borletteAdresse = "Port-au-Prince, Haïti"
    private val borletteLogoUrl = ""
    private val ticketFooterText = "Vérifiez votre ticket avant de partir. Merci !"

    init {
        agents += Agent(1, "agent1", "1234", "Jean Agent")
        addTirage("New York Midi", "midi", "00:00", "23:59", "12:30")
        addTirage("Florida Soir", "soir", "00:00", "23:59", "21:30")
        addTirage("Georgia Matin", "matin", "00:00", "00:00", "07:00")
    }

    // ---------------- Lifecycle ----------------
    fun start(): BackendStub {
        check(server == null) { "BackendStub déjà démarré" }
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = pool
        s.start()
        server = s; executor = pool
        return this
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    private val port: Int get() = server?.address?.port ?: error("BackendStub non démarré")
    val baseUrl: String get() = "http://127.0.0.1:$port/api/agent/"

    // ---------------- Control (tests, launcher) ----------------
    fun setFreeMariage(actif: Boolean, montant: String) = synchronized(lock) { mariageGratuitActif = actif; mariageGratuitMontant = montant }

    fun addTirage(nom: String, type: String, ouverture: String, fermeture: String, heureTirage: String): Int = synchronized(lock) {
        val f = DateTimeFormatter.ofPattern("HH:mm")
        fun norm(s: String) = LocalTime.parse(s).format(f)
        StubTirage(tirages.size + 1, nom, type, norm(ouverture), norm(fermeture), norm(heureTirage)).also { tirages += it }.id
    }

    /** Publishes (or replaces) the result of [tirageId] for today and recomputes its tickets. */
    fun publishResult(tirageId: Int, numeros: List<String>): Unit = synchronized(lock) {
        require(tirages.any { it.id == tirageId }) { "Tirage inconnu : $tirageId" }
        require(numeros.size == 3 && numeros[0].matches(D3) && numeros[1].matches(D2) && numeros[2].matches(D2)) {
            "Numéros invalides : il faut [NNN, NN, NN]"
        }
        val day = clock().toLocalDate()
        results.remove(tirageId to day)
        results[tirageId to day] = StubResult(tirageId, day, numeros.toList())
        tickets.filter { it.tirageId == tirageId && it.date.toLocalDate() == day && !it.void }.forEach { settle(it) }
    }

    fun setMaintenance(on: Boolean) = synchronized(lock) { maintenance = on }
    fun setOfflineLimits(maxTickets: Int?, maxDurationMillis: Long?) = synchronized(lock) {
        offlineMaxTickets = maxTickets; offlineMaxDurationMillis = maxDurationMillis
    }
    fun expireAccessTokens() = synchronized(lock) { accessTokens.clear() }

    fun tickets(): List<StubTicket> = synchronized(lock) {
        tickets.map { t ->
            StubTicket(t.id, t.ticketNo, agent(t.agentId).code, t.tirageId, tirage(t.tirageId)?.nom ?: "", t.date, t.lignes,
                t.total, t.gain, t.status, t.offlineUuid, t.clientRef, t.deviceId)
        }
    }
    fun heartbeats(): List<StubHeartbeat> = synchronized(lock) { heartbeatLog.toList() }
    fun locations(): List<StubLocation> = synchronized(lock) { locationLog.toList() }

    private fun clock() = LocalDateTime.now()

    // ---------------- HTTP plumbing ----------------
    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(lock) { route(ex, text) }
        } catch (r: Reply) { r.code to r.body
        } catch (e: JsonParseException) { 400 to JApi(false, error = "Requête invalide : JSON illisible")
        } catch (e: IllegalStateException) { 400 to JApi(false, error = "Requête invalide : ${e.message}")
        } catch (e: UnsupportedOperationException) { 400 to JApi(false, error = "Requête invalide : ${e.message}")
        } catch (e: IllegalArgumentException) { 400 to JApi(false, error = e.message ?: "Requête invalide")
        } catch (e: Exception) { 500 to JApi(false, error = "Erreur serveur : ${e.message}") }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange, text: String): Pair<Int, Any> {
        val path = ex.requestURI.path ?: ""
        if (!path.startsWith("/api/agent/")) throw notFound()
        val seg = path.removePrefix("/api/agent/").split('/').filter { it.isNotEmpty() }
        val query = parseQuery(ex.requestURI.rawQuery)
        val method = ex.requestMethod.uppercase()
        val idRoute = seg.size == 3 && seg[0] == "tickets" && seg[2] in setOf("print", "blueprint", "pay", "void")
        val key = method + " " + if (idRoute) "tickets/{id}/" + seg[2] else seg.joinToString("/")
        val body: () -> JsonObject = { if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject }
        when (key) {
            "POST auth/login" -> return login(body())
            "POST auth/refresh" -> return refresh(body())
        }
        val known = setOf(
            "GET tirages", "POST tickets", "POST tickets/multi", "GET tickets", "GET tickets/search",
            "GET tickets/{id}/print", "GET tickets/{id}/blueprint", "POST tickets/{id}/pay", "POST tickets/{id}/void",
            "POST tickets/offline-sync", "GET resultats", "GET stats", "GET dashboard", "POST heartbeat", "POST locations"
        )
        if (key !in known) throw notFound()
        val bearer = ex.requestHeaders.getFirst("Authorization")?.trim()
        val agentId = bearer?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()?.let { accessTokens[it] }
            ?: throw Reply(401, JApi(false, error = "Non autorisé"))
        val me = agent(agentId)
        return 200 to when (key) {
            "GET tirages" -> JApi(true, data = tirages.map { jTirage(it) })
            "POST tickets" -> createTicket(me, body())
            "POST tickets/multi" -> createMulti(me, body())
            "GET tickets" -> listTickets(me, query["date"], query["page"])
            "GET tickets/search" -> {
                val q = (query["q"] ?: "").trim()
                JApi(true, data = mine(me).filter { it.ticketNo.contains(q, true) || it.id.contains(q, true) }.map { jSearch(it) })
            }
            "GET tickets/{id}/print" -> JPrintResp(true, data = jPrint(find(me, seg[1]) { JPrintResp(false, error = it) }))
            "GET tickets/{id}/blueprint" -> find(me, seg[1]) { JBlueprint(false, error = it) }
                .let { JBlueprint(true, it.id, it.ticketNo, it.tirageId, tirage(it.tirageId)?.nom ?: "", it.lignes, it.total) }
            "POST tickets/{id}/pay" -> pay(find(me, seg[1]) { JPayResp(false, error = it) })
            "POST tickets/{id}/void" -> void(find(me, seg[1]) { JVoidResp(false, error = it) })
            "POST tickets/offline-sync" -> offlineSync(me, body())
            "GET resultats" -> {
                val day = query["date"]?.takeIf { it.isNotBlank() }?.let { parseDate(it) }
                JApi(true, data = results.values.filter { day == null || it.date == day }
                    .sortedWith(compareByDescending<StubResult> { it.date }.thenByDescending { tirage(it.tirageId)?.heureTirage ?: "" })
                    .map { jResultat(it) })
            }
            "GET stats" -> stats(me, query["period"] ?: "")
            "GET dashboard" -> {
                val today = clock().toLocalDate()
                val list = mine(me).filter { it.date.toLocalDate() == today }
                val (v, p, a) = sums(list)
                JApi(true, data = JDashboard(v, p, a, v - p, list.count { !it.void }, list.count { it.status == "won" || it.status == "paid" }))
            }
            "POST heartbeat" -> {
                val b = body()
                val devId = b.str("deviceId")
                val valid = devices.values.any { it.id == devId && it.secret == b.str("deviceSecret") }
                heartbeatLog += StubHeartbeat(me.code, devId, valid, b.int("pendingTickets") ?: 0, b.long("clockMillis") ?: 0L, clock())
                JApi(true, data = JHeartbeat(epochMillis(clock()), maintenance, offlineMaxTickets, offlineMaxDurationMillis, if (b.prim("needsTicketRange")?.asBoolean == true) nextRange() else null))
            }
            "POST locations" -> {
                val b = body()
                val pts = b.arr("points").map { it.asJsonObject }.map { p ->
                    StubLocation(me.code, b.str("deviceId"), p.dbl("latitude") ?: 0.0, p.dbl("longitude") ?: 0.0,
                        p.dbl("accuracy") ?: 0.0, p.long("timestamp") ?: 0L)
                }
                locationLog += pts
                JApi(true, data = pts.size, message = "${pts.size} position(s) enregistrée(s)")
            }
            else -> throw notFound()
        }
    }

    // ---------------- Auth ----------------
    private fun login(b: JsonObject): Pair<Int, Any> {
        val a = agents.find { it.code == (b.str("code") ?: "").trim() && it.password == b.str("password") }
            ?: return 401 to JLogin(false, error = "Identifiants invalides")
        val uuid = b.str("deviceUuid") ?: ""
        val name = b.str("deviceName") ?: ""
        val dev = devices.getOrPut(uuid) { Device("DEV-%04d".format(devices.size + 1), UUID.randomUUID().toString().replace("-", ""), name, a.id) }
        if (name.isNotBlank()) dev.name = name
        dev.agentId = a.id
        val access = UUID.randomUUID().toString(); val refresh = UUID.randomUUID().toString()
        accessTokens[access] = a.id; refreshTokens[refresh] = a.id
        return 200 to JLogin(true, access, refresh, JAgent(a.id, a.code, a.nom), jBorlette(), dev.id, dev.secret, dev.name, nextRange())
    }

    /** Offline ticket numbers: each device gets its own block of 1000, never given twice. */
    private var nextRangeStart = 100_000L
    private fun nextRange(): JRange = JRange(nextRangeStart, nextRangeStart + 999).also { nextRangeStart += 1000 }

    private fun refresh(b: JsonObject): Pair<Int, Any> {
        val token = b.str("refreshToken") ?: ""
        val id = refreshTokens[token] ?: return 401 to JLogin(false, error = "Session expirée, reconnectez-vous")
        val a = agent(id)
        val access = UUID.randomUUID().toString()
        accessTokens[access] = id
        return 200 to JLogin(true, access, token, JAgent(a.id, a.code, a.nom), jBorlette())
    }

    // ---------------- Tickets ----------------
    private fun createTicket(me: Agent, b: JsonObject): JPrintResp {
        val ref = b.str("clientRef")?.takeIf { it.isNotBlank() }
        tickets.find { ref != null && it.agentId == me.id && it.clientRef == ref }?.let { return JPrintResp(true, jPrint(it)) }
        val lines = parseLines(b.get("lignes"))
        val t = tirage(b.int("tirageId") ?: -1) ?: return JPrintResp(false, error = "Tirage introuvable")
        validate(lines)?.let { return JPrintResp(false, error = it) }
        if (!isOpen(t)) return JPrintResp(false, error = "Tirage fermé")
        return JPrintResp(true, jPrint(newTicket(me, t, lines, ref)))
    }

    private fun createMulti(me: Agent, b: JsonObject): JApi {
        val ids = b.arr("tirageIds").map { it.asInt }.distinct()
        if (ids.isEmpty()) return JApi(false, error = "Aucun tirage sélectionné")
        val lines = parseLines(b.get("lignes"))
        validate(lines)?.let { return JApi(false, error = it) }
        val ts = ids.map { tirage(it) ?: return JApi(false, error = "Tirage introuvable : $it") }
        ts.firstOrNull { !isOpen(it) }?.let { return JApi(false, error = "Tirage fermé : ${it.nom}") }
        val printed = ts.map { jPrint(newTicket(me, it, lines, null)) }
        return JApi(true, data = printed, message = "${printed.size} ticket(s) créé(s)")
    }

    private fun newTicket(me: Agent, t: StubTirage, lines: List<StubLine>, ref: String?): Ticket {
        ticketSeq++
        return Ticket(UUID.randomUUID().toString(), "T%06d".format(ticketSeq), me.id, t.id, clock().withSecond(0).withNano(0),
            lines, total(lines), null, ref, devices.values.find { it.agentId == me.id }?.id).also { tickets += it; settle(it) }
    }

    private fun listTickets(me: Agent, date: String?, pageArg: String?): JApi {
        val day = date?.takeIf { it.isNotBlank() }?.let { parseDate(it) }
        val page = (pageArg?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val all = mine(me).filter { day == null || it.date.toLocalDate() == day }
        val slice = all.drop((page - 1) * PAGE).take(PAGE)
        return JApi(true, data = JPage(slice.map { jItem(it) }, all.size, page * PAGE < all.size))
    }

    private fun pay(t: Ticket): JPayResp = when {
        t.void -> JPayResp(false, error = "Ticket annulé")
        t.paid -> JPayResp(false, error = "Ticket déjà payé")
        t.status != "won" -> JPayResp(false, error = if (t.published) "Ticket non gagnant" else "Ticket non gagnant (résultat non publié)")
        else -> { t.paid = true; JPayResp(true, "Ticket payé : ${fmtMoney(t.gain)} HTG", jItem(t)) }
    }

    private fun void(t: Ticket): JVoidResp = when {
        t.paid -> JVoidResp(false, error = "Ticket déjà payé, annulation impossible")
        t.void -> JVoidResp(false, error = "Ticket déjà annulé")
        t.published -> JVoidResp(false, error = "Résultat déjà publié, annulation impossible")
        else -> { t.void = true; JVoidResp(true, "Ticket ${t.ticketNo} annulé") }
    }

    private fun offlineSync(me: Agent, b: JsonObject): JApi {
        val devId = b.str("deviceId")
        val accepted = mutableListOf<String>(); val rejected = mutableListOf<String>()
        for (el in b.arr("tickets")) {
            val o = el.asJsonObject
            val uuid = o.str("uuid") ?: ""
            // Refused: no uuid, unknown draw, unreadable or invalid lines.
            if (uuid.isBlank()) { rejected += uuid; continue }
            if (tickets.any { it.offlineUuid == uuid }) { accepted += uuid; continue }
            val t = tirage(o.int("tirageId") ?: -1)
            if (t == null) { rejected += uuid; continue }
            val lines = try { parseLines(o.get("lignes")) } catch (e: RuntimeException) { rejected += uuid; continue }
            validate(lines)?.let { rejected += uuid } ?: run {
                val created = o.long("createdAt")?.takeIf { it > 0 }
                    ?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneId.systemDefault()) } ?: clock()
                val no = o.str("ticketNo")?.takeIf { it.isNotBlank() } ?: "T%06d".format(++ticketSeq)
                tickets += Ticket(uuid, no, me.id, t.id, created.withSecond(0).withNano(0), lines, total(lines), uuid, null, devId)
                    .also { settle(it) }
                accepted += uuid
            }
        }
        return JApi(true, data = JSync(accepted, rejected), message = "${accepted.size} accepté(s), ${rejected.size} rejeté(s)")
    }

    private fun stats(me: Agent, period: String): JApi {
        val today = clock().toLocalDate()
        val from = when (period) {
            "jour" -> today; "semaine" -> today.minusDays(6); "mois" -> today.withDayOfMonth(1)
            else -> return JApi(false, error = "Période inconnue : $period (jour, semaine ou mois)")
        }
        val list = mine(me).filter { it.date.toLocalDate() in from..today }
        val (v, p, a) = sums(list)
        return JApi(true, data = JStats(period, v, p, a, v - p, list.count { !it.void }))
    }

    private fun sums(list: List<Ticket>) = Triple(
        list.filter { !it.void }.sumOf { it.total }, list.filter { it.paid }.sumOf { it.gain }, list.filter { it.void }.sumOf { it.total }
    )

    // ---------------- Game rules ----------------
    private fun parseLines(el: JsonElement?): List<StubLine> {
        if (el == null || el.isJsonNull) return emptyList()
        return el.asJsonArray.map { it.asJsonObject }.map { o ->
            StubLine((o.str("jeu") ?: "").trim(), (o.str("valeur") ?: "").trim(), o.int("mise") ?: 0,
                o.arr("options").map { it.asString.trim() })
        }
    }

    /** null when the lines are acceptable, else the French reason. */
    private fun validate(lines: List<StubLine>): String? {
        if (lines.isEmpty()) return "Ticket vide : aucune ligne de jeu"
        for (l in lines) {
            val rx = when (l.jeu) {
                "boule" -> D2; "loto3" -> D3; "loto4" -> Regex("\\d{4}"); "loto5" -> Regex("\\d{5}")
                "mariage", "mariage_gratuit" -> Regex("\\d{2}[xX]\\d{2}")
                else -> return "Jeu inconnu : ${l.jeu}"
            }
            if (!l.valeur.matches(rx)) return "Numéro invalide pour ${l.jeu} : ${l.valeur}"
            val allowed = when (l.jeu) { "loto4" -> setOf("1", "2", "3"); "loto5" -> setOf("1", "2"); else -> emptySet() }
            if (!allowed.containsAll(l.options) || l.options.toSet().size != l.options.size) return "Options invalides pour ${l.jeu} : ${l.options}"
            if (l.jeu == "mariage_gratuit") {
                if (!mariageGratuitActif) return "Mariage gratuit non disponible"
                if (l.mise != 0) return "Le mariage gratuit ne prend pas de mise"
            } else if (l.mise <= 0) return "Mise invalide pour ${l.jeu} ${l.valeur} : ${l.mise}"
        }
        return null
    }

    private fun total(lines: List<StubLine>) = lines.sumOf { it.mise.toDouble() * maxOf(1, it.options.size) }

    /** Applies the published result (if any) of the ticket's tirage and day. */
    private fun settle(t: Ticket) {
        val r = results[t.tirageId to t.date.toLocalDate()] ?: return
        t.gain = t.lignes.sumOf { gain(it, r.numeros) }
        t.published = true
    }

    private fun gain(l: StubLine, n: List<String>): Double {
        val n1 = n[0]; val lots = listOf(n1.takeLast(2), n[1], n[2])
        val mise = l.mise.toDouble()
        fun pair(): Boolean {
            val (a, b) = l.valeur.lowercase().split('x')
            val rest = lots.toMutableList()
            return rest.remove(a) && rest.remove(b)
        }
        val opts = l.options.ifEmpty { listOf("1") }
        return when (l.jeu) {
            "boule" -> mise * ((if (l.valeur == lots[0]) 50 else 0) + (if (l.valeur == lots[1]) 20 else 0) + (if (l.valeur == lots[2]) 10 else 0))
            "mariage" -> if (pair()) mise * 1000 else 0.0
            "mariage_gratuit" -> if (pair()) mariageGratuitMontant.replace(',', '.').trim().toDoubleOrNull() ?: 0.0 else 0.0
            "loto3" -> if (l.valeur == n1) mise * 500 else 0.0
            "loto4" -> mise * 5000 * opts.count {
                l.valeur == when (it) { "1" -> lots[0] + lots[1]; "2" -> lots[1] + lots[2]; "3" -> lots[0] + lots[2]; else -> null }
            }
            "loto5" -> mise * 25000 * opts.count { l.valeur == when (it) { "1" -> n1 + lots[1]; "2" -> n1 + lots[2]; else -> null } }
            else -> 0.0
        }
    }

    private fun isOpen(t: StubTirage): Boolean {
        val now = clock().toLocalTime().withSecond(0).withNano(0)
        return now >= LocalTime.parse(t.ouverture) && now < LocalTime.parse(t.fermeture)
    }

    // ---------------- Helpers ----------------
    private fun agent(id: Int) = agents.first { it.id == id }
    private fun tirage(id: Int) = tirages.find { it.id == id }
    /** The agent's tickets, newest first (ties: last created first). */
    private fun mine(me: Agent) = tickets.withIndex().filter { it.value.agentId == me.id }
        .sortedWith(compareByDescending<IndexedValue<Ticket>> { it.value.date }.thenByDescending { it.index }).map { it.value }
    private fun find(me: Agent, id: String, err: (String) -> Any): Ticket =
        tickets.find { it.agentId == me.id && (it.id == id || it.ticketNo.equals(id, true)) } ?: throw Reply(404, err("Ticket introuvable"))
    private fun notFound() = Reply(404, JApi(false, error = "Route inconnue"))
    private fun parseDate(s: String): LocalDate = try { LocalDate.parse(s.trim()) } catch (e: Exception) {
        throw Reply(200, JApi(false, error = "Date invalide : $s (attendu yyyy-MM-dd)"))
    }
    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val k = if (i < 0) it else it.substring(0, i); val v = if (i < 0) "" else it.substring(i + 1)
        URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
    }
    private fun epochMillis(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    private fun fmtMoney(d: Double) = if (d % 1.0 == 0.0) d.toLong().toString() else "%.2f".format(d)

    private fun jBorlette() = JBorlette(1, borletteNom, borletteSlogan, borletteTelephone, borletteAdresse, borletteLogoUrl,
        ticketFooterText, mariageGratuitActif, mariageGratuitMontant)
    private fun jTirage(t: StubTirage) = JTirage(t.id, t.nom, t.type, t.ouverture, t.fermeture, t.heureTirage, if (isOpen(t)) "ouvert" else "ferme")
    private fun jPrint(t: Ticket) = JPrint(t.id, t.ticketNo, t.date.format(DT), t.tirageId, tirage(t.tirageId)?.nom ?: "", t.lignes, t.total,
        agent(t.agentId).nom, borletteNom, borletteSlogan, borletteTelephone, borletteAdresse, borletteLogoUrl, ticketFooterText, t.status)
    private fun jItem(t: Ticket) = JItem(t.id, t.ticketNo, t.tirageId, tirage(t.tirageId)?.nom ?: "", t.date.format(DT), t.total, t.gain,
        t.status, t.gain > 0 && !t.void, t.paid, t.void, t.lignes)
    private fun jSearch(t: Ticket) = JSearch(t.id, t.ticketNo, tirage(t.tirageId)?.nom ?: "", t.date.format(DT), t.total, t.gain,
        t.status, t.gain > 0 && !t.void, t.paid, t.void)
    private fun jResultat(r: StubResult) = JResultat(r.tirageId, tirage(r.tirageId)?.nom ?: "", r.date.toString(), r.numeros)

    private fun JsonObject.prim(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
    private fun JsonObject.str(k: String): String? = prim(k)?.asString
    private fun JsonObject.int(k: String): Int? = prim(k)?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.long(k: String): Long? = prim(k)?.let { runCatching { it.asLong }.getOrNull() }
    private fun JsonObject.dbl(k: String): Double? = prim(k)?.let { runCatching { it.asDouble }.getOrNull() }
    private fun JsonObject.arr(k: String) = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

    private companion object {
        const val PAGE = 20
        val D2 = Regex("\\d{2}")
        val D3 = Regex("\\d{3}")
        val DT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    }
}


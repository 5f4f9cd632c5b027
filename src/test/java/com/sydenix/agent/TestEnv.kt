/*
 * Sets up what surrounds the app in each test. It starts a BackendStub, stores that stub's base
 * URL as the server address and turns connectivity on. It can also pair a Bluetooth printer whose
 * output is collected in memory. Tests drive the UI through click, type, signIn and waitFor, and
 * act as another device of the agent through serverCall. DataStore delegates and the config cache
 * are static, so the constructor swaps in fresh stores after the first instance and close clears
 * the cache; build one TestEnv per test and close it after.
 */
package com.sydenix.agent

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.test.core.app.ApplicationProvider
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.print.BluetoothPrinter
import com.sydenix.agent.stubs.BackendStub
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * What surrounds the app in a test or a launcher run: the back-end stand-in (stubs/) on 127.0.0.1
 * with the server-address setting pointed at it, the network, and a paired Bluetooth printer.
 */
class TestEnv {
    val app: Application = ApplicationProvider.getApplicationContext()
    val stub: BackendStub = BackendStub().start()
    /**
     * Written by the draining thread and read by printedText, so both lock on it.
     */
    private val printed = ByteArrayOutputStream()

    init {
        // The app's DataStore delegates are statics that outlive one Robolectric test: after the
        // first test, hand them a store in this test's files.
        if (started) {
            for ((facade, name) in listOf("AgentConfigDataStoreKt" to "agent_config", "AppConfigDataStoreKt" to "app_config")) {
                // For each config file's class, finds the static field whose name ends in
                // $delegate and replaces the INSTANCE its delegate holds with a new preferences
                // store of the same name; this depends on those field names staying as they are.
                val field = Class.forName("com.sydenix.agent.data.config.$facade").declaredFields.first { it.name.endsWith("\$delegate") }
                val delegate = field.apply { isAccessible = true }.get(null)
                delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
                    .set(delegate, PreferenceDataStoreFactory.create { app.preferencesDataStoreFile(name) })
            }
        }
        // Set after the check, so only the first TestEnv of the process keeps the stores the app
        // made itself.
        started = true
        // Runs before any activity starts, so the app's first call already goes to this stub.
        runBlocking { AppConfigDataStore(app).setServerUrl(stub.baseUrl) }
        network(true)
    }

    fun network(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Connected Wi-Fi info when on, none when off; the registered network callbacks are told
        // too, so code listening for changes sees it, not only code reading the active network.
        val info = if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        shadowOf(cm).setActiveNetworkInfo(info)
        // onAvailable is skipped when there is no active network to pass; onLost gets a Network
        // built by reflection with id 0.
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(cm.activeNetwork ?: return@forEach) else it.onLost(android.net.Network::class.java.getDeclaredConstructor(Int::class.java).newInstance(0)) }
    }

    /** Pairs a printer and drains what the app writes to it (Robolectric's socket pipe is small). */
    fun pairPrinter(name: String = "PT-210", address: String = "00:11:22:33:44:55"): BluetoothDevice {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device))
        // The sink holds what the app writes to this socket; the thread appends it to printed
        // until close, polling every 20 ms when empty and treating a failing available() as zero
        // bytes.
        val sink = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPrinter.SPP)).outputStreamSink
        thread(isDaemon = true) {
            // Polled, not blocked on: a reader of an earlier test must not take this test's bytes.
            while (!closed) {
                val n = runCatching { sink.available() }.getOrDefault(0)
                if (n > 0) synchronized(printed) { printed.write(ByteArray(n).also { sink.read(it) }) } else Thread.sleep(20)
            }
        }
        return device
    }

    /** The bytes the paired printer received so far, as text. */
    fun printedText(): String = synchronized(printed) { String(printed.toByteArray(), Charsets.ISO_8859_1) }

    /**
     * Set by camera and cleared by answerCamera once answered, so each setting answers one
     * request.
     */
    private var cameraAnswer: String? = null

    /** The camera's next answer: "deny" refuses it; else it is granted and the next picture is a QR code of [answer] (blank when empty). */
    fun camera(answer: String) {
        cameraAnswer = answer
        if (answer == "deny") shadowOf(app).denyPermissions(Manifest.permission.CAMERA) else shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Answers the camera permission or picture request [activity] made, as [camera] said. */
    fun answerCamera(activity: Activity) {
        val answer = cameraAnswer ?: return
        val shadow = shadowOf(activity)
        // A pending permission request is answered only for "deny", with every requested
        // permission denied; otherwise camera has already granted it.
        shadow.lastRequestedPermission?.takeIf { answer == "deny" }?.let { request ->
            cameraAnswer = null
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // A started image capture gets a 240 × 240 bitmap: pixel index i reads column i % 240 and
        // row i / 240 of the QR matrix (i = 241 is column 1, row 1), black where set and white
        // elsewhere.
        shadow.nextStartedActivityForResult?.takeIf { it.intent.action == "android.media.action.IMAGE_CAPTURE" }?.let { started ->
            cameraAnswer = null
            val size = 240
            val qr = answer.takeIf { it.isNotEmpty() }?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
            val pixels = IntArray(size * size) { if (qr?.get(it % size, it / size) == true) Color.BLACK else Color.WHITE }
            val picture = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
            shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        }
    }

    /** Starts the app and signs in as the stand-in's agent: home is shown when this returns. */
    fun signIn(rule: ComposeTestRule): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        LauncherTest.waitForText(rule, "Se connecter")
        rule.onAllNodes(hasText("Code agent")).onFirst().performTextInput("agent1")
        rule.onAllNodes(hasText("Mot de passe")).onFirst().performTextInput("1234")
        rule.onNodeWithText("Se connecter").performClick()
        LauncherTest.waitForText(rule, "Jean Agent")
        return scenario
    }

    /** Waits for work outside Compose (printer, started activities, the stand-in), letting the main looper run. */
    fun waitFor(rule: ComposeTestRule, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        // Polls every 50 ms and lets Compose go idle in between; check throws
        // IllegalStateException once timeoutMs has passed with the condition still false.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(50)
            rule.waitForIdle()
        }
    }

    /** Clicks the first node showing [text], scrolled into view. */
    fun click(rule: ComposeTestRule, text: String) {
        LauncherTest.waitForText(rule, text)
        // A failed scroll is ignored, since a node outside a scrollable container cannot scroll;
        // waitForIdle lets the click's effects settle before the next step.
        rule.onAllNodes(hasText(text)).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    /**
     * Types into the first node with the label and does not clear it first.
     */
    fun type(rule: ComposeTestRule, label: String, value: String) =
        rule.onAllNodes(hasText(label)).onFirst().performTextInput(value)

    /** What another device of the agent does on the stand-in: sells a ticket, or pays one ([path] "tickets/<id>/pay"). */
    fun serverCall(path: String, body: Map<String, Any> = emptyMap()): JsonObject {
        // Sends the body as JSON and parses the answer as a JSON object, reading the error stream
        // from status 400 up so refusals still return their JSON.
        fun post(url: String, json: Any, token: String?): JsonObject {
            val conn = URL(stub.baseUrl + url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
            conn.outputStream.use { it.write(Gson().toJson(json).toByteArray()) }
            return JsonParser.parseString((if (conn.responseCode < 400) conn.inputStream else conn.errorStream).reader().readText()).asJsonObject
        }
        // Signs in as the same agent under another device id, then uses that access token for the
        // single call to path.
        val token = post("auth/login", mapOf("code" to "agent1", "password" to "1234", "deviceUuid" to "other-device", "deviceName" to "test"), null)
        return post(path, body, token["accessToken"].asString)
    }

    /**
     * Sells a one-line boule ticket and returns data.ticketNo from the answer.
     */
    fun sellOnServer(tirageId: Int, valeur: String, mise: Int): String =
        serverCall("tickets", mapOf("tirageId" to tirageId, "lignes" to listOf(mapOf("jeu" to "boule", "valeur" to valeur, "mise" to mise))))
            .getAsJsonObject("data")["ticketNo"].asString

    @Volatile
    private var closed = false

    fun close() {
        // Set first so this test's draining thread stops and cannot take bytes meant for the next
        // test.
        closed = true
        stub.stop()
        // Likewise the offline config cache, a singleton: the next test's app makes its own.
        Class.forName("com.sydenix.agent.data.config.ConfigCacheManager").getDeclaredField("cachedInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    private companion object {
        var started = false
    }
}

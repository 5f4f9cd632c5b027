/*
 * Turns ticket data or a test page into an ESC/POS byte stream and writes it over a Bluetooth
 * RFCOMM socket to a bonded printer. resolveDevice chooses the printer from printerAddress, or
 * from the single bonded device when no address is set. send then reuses or opens the socket under
 * the instance lock and writes the bytes. It drops the socket on any failure, and callers see
 * every failure as a PrinterException with a French message.
 */
package com.sydenix.agent.print

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

class PrinterException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** ESC/POS printing over Bluetooth RFCOMM (SPP) to the bonded printer at [printerAddress]. */
class BluetoothPrinter(private val context: Context) {
    /**
     * Volatile because it is set from the UI and read on the IO dispatcher. Null or blank means
     * the only bonded device is used.
     */
    @Volatile
    var printerAddress: String? = null

    data class PairedPrinter(val name: String, val address: String)

    @SuppressLint("MissingPermission")
    fun pairedPrinters(): List<PairedPrinter> {
        /**
         * The list is empty without the permission or an adapter, and runCatching also turns a
         * failing bonded-device read into an empty list. A device with no name is listed by its
         * address.
         */
        if (!hasConnectPermission()) return emptyList()
        val adapter = adapter() ?: return emptyList()
        return runCatching {
            adapter.bondedDevices.orEmpty().map { PairedPrinter(it.name ?: it.address, it.address) }
        }.getOrDefault(emptyList())
    }

    suspend fun printTicket(data: PrintData) {
        send { ticketBytes(data) }
    }

    suspend fun printTest() {
        // The test page prints the address of the device that send resolved, which shows which
        // printer was picked.
        send { device -> testBytes(device.address) }
    }

    /** Prints a ticket again and returns the message to show; [data] is null when it could not be fetched. */
    suspend fun reprint(data: PrintData?): String =
        if (data == null) "Erreur de récupération des données"
        else runCatching { printTicket(data) }.fold({ "Ticket réimprimé" }, { it.message ?: "Erreur d'impression" })

    /**
     * Public, so the bytes can be built without sending. Null or blank header fields are skipped.
     * Each bet line reads game, number, options, stake: jeu bolet, valeur 12, options [1,2] prints
     * BOLET 12 opt:1,2, then the mise and G.
     */
    fun ticketBytes(data: PrintData): ByteArray = EscPos().apply {
        center()
        bold(true)
        line(data.borletteNom)
        bold(false)
        data.borletteSlogan?.takeIf { it.isNotBlank() }?.let { line(it) }
        data.borletteTel?.takeIf { it.isNotBlank() }?.let { line("Tél: $it") }
        data.borletteAdresse?.takeIf { it.isNotBlank() }?.let { line(it) }
        left()
        separator()
        line("Ticket: ${data.ticketNo}")
        line("Date: ${data.date}")
        line("Tirage: ${data.tirageNom}")
        separator()
        data.lignes.forEach { l ->
            val options = if (l.options.isEmpty()) "" else " opt:${l.options.joinToString(",")}"
            line("${l.jeu.uppercase()} ${l.valeur}$options ${l.mise} G")
        }
        separator()
        bold(true)
        line("TOTAL: ${TicketShareUtil.amount(data.total)} G")
        bold(false)
        // Each footer line is printed centered; center is set once before the loop.
        data.footerText?.takeIf { it.isNotBlank() }?.let {
            center()
            it.lines().forEach { text -> line(text) }
        }
        // Set again because the footer may be absent; the QR encodes ticketNo.
        center()
        qr(data.ticketNo)
        cut()
    }.bytes()

    private fun testBytes(address: String): ByteArray = EscPos().apply {
        center()
        bold(true)
        line("Sydenix Agent")
        bold(false)
        line("Test d'impression")
        line(address)
        line(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(Date()))
        cut()
    }.bytes()

    /**
     * Read and written only inside the synchronized block in send, which makes prints from
     * different coroutines run one at a time.
     */
    private var socket: BluetoothSocket? = null
    private var socketAddress: String? = null

    /** The connection to the printer stays open from one ticket to the next; a failed one is dropped. */
    @SuppressLint("MissingPermission")
    private suspend fun send(bytes: (BluetoothDevice) -> ByteArray) = withContext(Dispatchers.IO) {
        // Resolved before the lock is taken, so its PrinterException passes through unchanged
        // instead of going through the catch below.
        val device = resolveDevice()
        synchronized(this@BluetoothPrinter) {
            try {
                // An open socket is reused only while it is connected to the same address.
                // Otherwise the old one is closed and cleared before connecting, so at most one
                // socket stays open and a failed connect leaves none recorded.
                val open = socket?.takeIf { it.isConnected && socketAddress == device.address }
                    ?: device.createRfcommSocketToServiceRecord(SPP).also {
                        runCatching { socket?.close() }
                        socket = null
                        it.connect()
                        socket = it
                        socketAddress = device.address
                    }
                // The bytes are built after connecting, so the test page can use the resolved
                // device.
                open.outputStream.write(bytes(device))
                open.outputStream.flush()
            } catch (e: Exception) {
                // Any failure closes and forgets the socket, so the next print reconnects from
                // scratch.
                runCatching { socket?.close() }
                socket = null
                // Cancellation is rethrown unchanged so coroutine cancellation keeps working.
                // Everything else is wrapped: an IOException with no message becomes Échec
                // d'impression: IOException.
                when (e) {
                    is CancellationException -> throw e
                    is SecurityException -> throw PrinterException("Permission Bluetooth refusée", e)
                    else -> throw PrinterException("Échec d'impression: ${e.message ?: e.javaClass.simpleName}", e)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun resolveDevice(): BluetoothDevice {
        if (!hasConnectPermission()) throw PrinterException("Permission Bluetooth refusée")
        val adapter = adapter() ?: throw PrinterException("Bluetooth indisponible")
        val bonded = try {
            adapter.bondedDevices.orEmpty()
        } catch (e: SecurityException) {
            throw PrinterException("Permission Bluetooth refusée", e)
        }
        val address = printerAddress?.takeIf { it.isNotBlank() }
        // With no address chosen, only a single bonded device is used. No bonded devices with
        // Bluetooth off gives Bluetooth indisponible; none with it on, or two or more, gives
        // Aucune imprimante sélectionnée.
        val device = if (address == null) {
            bonded.singleOrNull() ?: run {
                if (bonded.isEmpty() && !adapter.isEnabled) throw PrinterException("Bluetooth indisponible")
                throw PrinterException("Aucune imprimante sélectionnée")
            }
        } else {
            // Addresses match case-insensitively; no match leaves null for the check below.
            bonded.firstOrNull { it.address.equals(address, ignoreCase = true) }
        }
        return device ?: throw PrinterException(if (adapter.isEnabled) "Imprimante introuvable" else "Bluetooth indisponible")
    }

    /**
     * Null when there is no Bluetooth manager or adapter, or when looking them up throws.
     */
    private fun adapter(): BluetoothAdapter? =
        runCatching { context.getSystemService(BluetoothManager::class.java)?.adapter }.getOrNull()

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S); on older versions this
     * returns true.
     */
    private fun hasConnectPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

    /** Minimal ESC/POS builder; text is encoded as ISO-8859-1 (code page WPC1252 selected). */
    private class EscPos {
        private val out = ByteArrayOutputStream()

        /**
         * Every stream starts with these two setup commands, before any text.
         */
        init {
            raw(0x1B, 0x40)
            raw(0x1B, 0x74, 16)
        }

        fun raw(vararg b: Int) = b.forEach { out.write(it) }
        fun center() = raw(0x1B, 0x61, 1)
        fun left() = raw(0x1B, 0x61, 0)
        fun bold(on: Boolean) = raw(0x1B, 0x45, if (on) 1 else 0)
        /**
         * Each call adds a newline. Characters outside ISO-8859-1 are replaced when encoding,
         * while French accents such as é are kept.
         */
        fun line(text: String) = out.write((text + "\n").toByteArray(Charsets.ISO_8859_1))
        fun separator() = line("-".repeat(32))

        /** The printer's own QR code (GS ( k): model 2, module size 6, correction L, store [text], print. */
        fun qr(text: String) {
            val data = text.toByteArray(Charsets.ISO_8859_1)
            raw(0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0)
            raw(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6)
            raw(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x30)
            // The two length bytes count the three bytes after them plus the data, low byte first.
            // A 4-byte ticket number gives 7 and 0; a 300-byte one gives 47 and 1.
            raw(0x1D, 0x28, 0x6B, (data.size + 3) % 256, (data.size + 3) / 256, 0x31, 0x50, 0x30)
            out.write(data)
            raw(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30)
        }

        fun cut() {
            raw(0x1B, 0x64, 3)
            raw(0x1D, 0x56, 66, 0)
        }

        fun bytes(): ByteArray = out.toByteArray()
    }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}

/*
 * Renders a sold ticket to a bitmap and shares it as a PNG or a one-page PDF. It also draws the
 * ticket number as a QR code, reads that code back from a photo, and fetches a logo over HTTP.
 * render walks the same layout twice, once without a canvas to learn the height and once to draw,
 * so the bitmap fits the content exactly. Files are written on the IO dispatcher into a shared
 * folder of the cache directory. They reach other apps through FileProvider content URIs, and
 * those intents are started from the main thread. The PDF is assembled byte by byte around a JPEG
 * of the bitmap.
 */
package com.sydenix.agent.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketLineWithOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object TicketShareUtil {
    /**
     * getUriForFile throws when this authority, or a path covering cache/shared, is not part of
     * the provider's configuration.
     */
    private const val AUTHORITY = "com.sydenix.agent.fileprovider"
    /**
     * Bitmap width in pixels; every horizontal position in render is derived from it, e.g. the
     * text area is 576 − 2 × 24 = 528 px wide.
     */
    private const val WIDTH = 576
    private const val PAD = 24f

    /**
     * Everything render reads; only ticketNo is required. The nullable header fields and the
     * footer are skipped when null or blank, and an empty lignes list yields no bet rows.
     */
    data class TicketShareData(
        val ticketNo: String,
        val ticketId: String = "",
        val date: String = "",
        val tirageNom: String = "",
        val lignes: List<TicketLineWithOptions> = emptyList(),
        val total: Double = 0.0,
        val agentNom: String = "",
        val borletteNom: String = "",
        val borletteSlogan: String? = null,
        val borletteTel: String? = null,
        val borletteAdresse: String? = null,
        val footerText: String? = null,
        val logo: Bitmap? = null,
        val totalGainDu: Double = 0.0,
        val isWinner: Boolean = false
    )

    /**
     * Copies the printable fields one to one and adds what PrintData doesn't supply here: the
     * already loaded logo, the gain owed and whether the gain line is drawn.
     */
    fun fromPrintData(printData: PrintData, logo: Bitmap?, totalGainDu: Double, isWinner: Boolean): TicketShareData =
        TicketShareData(
            ticketNo = printData.ticketNo,
            ticketId = printData.ticketId,
            date = printData.date,
            tirageNom = printData.tirageNom,
            lignes = printData.lignes,
            total = printData.total,
            agentNom = printData.agentNom,
            borletteNom = printData.borletteNom,
            borletteSlogan = printData.borletteSlogan,
            borletteTel = printData.borletteTel,
            borletteAdresse = printData.borletteAdresse,
            footerText = printData.footerText,
            logo = logo,
            totalGainDu = totalGainDu,
            isWinner = isWinner
        )

    /** Draws the ticket on a white bitmap [WIDTH] pixels wide; the height follows the content. */
    @Suppress("UNUSED_PARAMETER")
    fun generateTicketImage(context: Context, data: TicketShareData): Bitmap {
        // The first render pass gets a null canvas, so every draw call is skipped while y advances
        // exactly as when drawing; its return value is therefore the height the drawing pass
        // needs.
        val bitmap = Bitmap.createBitmap(WIDTH, render(null, data), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filled white because a new ARGB_8888 bitmap starts transparent and the ticket is drawn
        // in black only.
        canvas.drawColor(Color.WHITE)
        render(canvas, data)
        return bitmap
    }

    suspend fun shareAsImage(context: Context, data: TicketShareData) {
        // Both rendering and PNG compression run on the IO dispatcher; only the chooser, inside
        // share, runs on the main thread.
        val file = withContext(Dispatchers.IO) {
            val bitmap = generateTicketImage(context, data)
            // The name depends only on the ticket number, so sharing the same ticket again
            // overwrites the earlier file.
            sharedFile(context, "ticket_${safeName(data.ticketNo)}.png").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        share(context, file, "image/png")
    }

    /**
     * Takes an already rendered bitmap, so the caller decides what the PDF shows.
     */
    suspend fun saveAsPdf(context: Context, bitmap: Bitmap, ticketNo: String) {
        val file = withContext(Dispatchers.IO) { writePdf(context, bitmap, ticketNo) }
        share(context, file, "application/pdf")
    }

    suspend fun openTicketPdf(context: Context, data: TicketShareData) {
        val file = withContext(Dispatchers.IO) { writePdf(context, generateTicketImage(context, data), data.ticketNo) }
        // Main.immediate avoids a redispatch when already on the main thread, where startActivity
        // is called.
        withContext(Dispatchers.Main.immediate) {
            val view = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uriFor(context, file), "application/pdf")
                // The read grant lets the viewer open the content URI, and NEW_TASK allows
                // starting from a context that is not an Activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(
                Intent.createChooser(view, "Ouvrir le ticket").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** [text] as a QR code, quiet zone included (set bits are the dark modules). */
    fun qrCode(text: String): BitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)

    /** The text of the QR code seen on [bitmap] (a photo of a ticket), or null when none can be read. */
    fun readQrCode(bitmap: Bitmap): String? = runCatching {
        // getPixels yields ARGB ints, the format RGBLuminanceSource takes. HybridBinarizer
        // thresholds locally, which copes with uneven lighting in photos. Any ZXing exception,
        // such as NotFoundException when no code is found, becomes null through runCatching.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }.getOrNull()

    /** Blocking: call it off the main thread. Returns null on any failure. */
    @Suppress("UNUSED_PARAMETER")
    fun downloadLogo(context: Context, url: String): Bitmap? = runCatching {
        // A malformed URL throws and a non-HTTP scheme fails this cast; both end in null.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // The connect and read timeouts are 5 s each, so the call can block for several
            // seconds on a slow host.
            connection.connectTimeout = 5_000
            connection.readTimeout = 5_000
            connection.instanceFollowRedirects = true
            // Reading responseCode performs the request. A non-2xx status gives null without
            // reading the body, and decodeStream also returns null for bytes that are not an
            // image.
            if (connection.responseCode !in 200..299) null
            else connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            // Runs on every path, including when decoding throws.
            connection.disconnect()
        }
    }.getOrNull()

    /**
     * y is the baseline of the last drawn line, and each helper moves it down before drawing. The
     * result is the bottom of the QR code plus bottom padding.
     */
    private fun render(canvas: Canvas?, data: TicketShareData): Int {
        fun paint(size: Float, bold: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = size
            if (bold) typeface = Typeface.DEFAULT_BOLD
        }
        // Sizes are in pixels; each text line advances by its size plus 8, e.g. 24 + 8 = 32 px for
        // normal.
        val normal = paint(24f)
        val small = paint(20f)
        val bold = paint(26f, bold = true)
        val title = paint(34f, bold = true)
        val maxWidth = WIDTH - 2 * PAD
        var y = PAD

        // Each wrapped line is centered by measuring it, or left-aligned at PAD; a null or blank
        // value adds no height.
        fun text(value: String?, p: Paint, center: Boolean = true) {
            if (value.isNullOrBlank()) return
            wrap(value, p, maxWidth).forEach { line ->
                y += p.textSize + 8f
                val x = if (center) (WIDTH - p.measureText(line)) / 2f else PAD
                canvas?.drawText(line, x, y, p)
            }
        }
        // The amount is measured first so the label wraps into the width left over minus a 16 px
        // gap. If the amount is 80 px wide, label lines get 528 − 80 − 16 = 432 px, and the amount
        // is drawn only beside the first line.
        fun row(left: String, right: String, p: Paint) {
            val rightWidth = p.measureText(right)
            wrap(left, p, maxWidth - rightWidth - 16f).forEachIndexed { i, line ->
                y += p.textSize + 8f
                canvas?.drawText(line, PAD, y, p)
                if (i == 0) canvas?.drawText(right, WIDTH - PAD - rightWidth, y, p)
            }
        }
        // Adds 18 px in total, with the rule drawn in the normal paint 14 px below the previous
        // baseline.
        fun separator() {
            y += 14f
            canvas?.drawLine(PAD, y, WIDTH - PAD, y, normal)
            y += 4f
        }

        // Zero-sized logos are skipped, so the aspect-ratio divisions below never divide by zero.
        data.logo?.takeIf { it.width > 0 && it.height > 0 }?.let { logo ->
            val height = 120f
            // The logo is scaled to 120 px high unless that makes it wider than 528 px. A 300×100
            // logo becomes 360×120; an 800×100 one is capped at 528 wide and so drawn 66 high.
            val width = (height * logo.width / logo.height).coerceAtMost(maxWidth)
            val drawnHeight = width * logo.height / logo.width
            val left = (WIDTH - width) / 2f
            // A null source rectangle draws the whole bitmap scaled into the destination, and
            // FILTER_BITMAP_FLAG smooths the scaling.
            canvas?.drawBitmap(logo, null, RectF(left, y, left + width, y + drawnHeight), Paint(Paint.FILTER_BITMAP_FLAG))
            y += drawnHeight + 8f
        }
        text(data.borletteNom, title)
        text(data.borletteSlogan, small)
        text(data.borletteTel?.let { "Tél: $it" }, small)
        text(data.borletteAdresse, small)
        separator()
        text("Ticket: ${data.ticketNo}", bold, center = false)
        text("Date: ${data.date}", normal, center = false)
        text("Tirage: ${data.tirageNom}", normal, center = false)
        // Unlike Ticket, Date and Tirage, which always print their prefix, the agent line is
        // dropped when the name is blank.
        if (data.agentNom.isNotBlank()) text("Agent: ${data.agentNom}", normal, center = false)
        separator()
        data.lignes.forEach { line ->
            val options = if (line.options.isEmpty()) "" else " [${line.options.joinToString(", ")}]"
            row("${line.jeu.uppercase()} ${line.valeur}$options", "${line.mise} G", normal)
        }
        separator()
        text("TOTAL: ${amount(data.total)} G", bold, center = false)
        // The gain line appears only when isWinner is set, whatever totalGainDu holds.
        if (data.isWinner) text("Gain: ${amount(data.totalGainDu)} G", bold, center = false)
        // The footer gets its own separator only when there is footer text; otherwise the QR code
        // follows the totals directly.
        if (!data.footerText.isNullOrBlank()) {
            separator()
            text(data.footerText, small)
        }
        // The code holds only the ticket number, which is what readQrCode returns from a photo of
        // this image.
        val qr = qrCode(data.ticketNo)
        val cell = 6f
        // Each module is a 6 px square and the code is centered: a matrix 29 modules wide is 174
        // px and starts at x = (576 − 174) / 2 = 201.
        val left = (WIDTH - qr.width * cell) / 2f
        y += 8f
        // i is the column and j the row of the BitMatrix. Only set bits are filled, so the white
        // background supplies the light modules and the quiet zone.
        for (i in 0 until qr.width) for (j in 0 until qr.height) {
            if (qr[i, j]) canvas?.drawRect(left + i * cell, y + j * cell, left + (i + 1) * cell, y + (j + 1) * cell, normal)
        }
        y += qr.height * cell
        // Adds 48 px of bottom margin and truncates to whole pixels; generateTicketImage uses this
        // value as the bitmap height.
        return (y + 2 * PAD).toInt()
    }

    /** Splits [value] into lines no wider than [maxWidth], breaking at spaces when possible. */
    private fun wrap(value: String, paint: Paint, maxWidth: Float): List<String> =
        value.split('\n').flatMap { paragraph ->
            val lines = ArrayList<String>()
            // Explicit newlines always split. Trailing spaces are dropped so they don't count
            // toward the width.
            var rest = paragraph.trimEnd()
            // The length > 1 guard leaves a single character that is still too wide on its own
            // line instead of looping forever.
            while (paint.measureText(rest) > maxWidth && rest.length > 1) {
                // breakText counts the characters that fit. Clamping to at least 1 guarantees
                // progress, and to at most length − 1 keeps a non-empty rest.
                var count = paint.breakText(rest, true, maxWidth, null).coerceIn(1, rest.length - 1)
                // Backs up to the last space at or before the first character that doesn't fit.
                // For "ab cd" with 4 characters fitting, the space at index 2 gives "ab" and rest
                // "cd". A space at index 0 is ignored, so the break stays mid-word.
                val space = rest.lastIndexOf(' ', count)
                if (space > 0) count = space
                lines += rest.substring(0, count).trimEnd()
                rest = rest.substring(count).trimStart()
            }
            // The remainder is always added, so a blank paragraph still yields one empty line and
            // takes up its height.
            lines += rest
            lines
        }

    /**
     * Whole values print without decimals, others with two decimals and a dot under Locale.ROOT:
     * 35.0 gives "35", −465.0 gives "-465" and 12.5 gives "12.50".
     */
    internal fun amount(value: Double): String =
        if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.ROOT, "%.2f", value)

    /**
     * Replaces every character that is not a letter, digit, dot, underscore or hyphen, so "T/01
     * #2" becomes "T_01__2" and no slash reaches the file path.
     */
    private fun safeName(ticketNo: String) = ticketNo.replace(Regex("[^A-Za-z0-9._-]"), "_")

    /**
     * mkdirs runs on every call and does nothing when the folder already exists.
     */
    private fun sharedFile(context: Context, name: String): File =
        File(context.cacheDir, "shared").apply { mkdirs() }.resolve(name)

    private fun writePdf(context: Context, bitmap: Bitmap, ticketNo: String): File =
        sharedFile(context, "ticket_${safeName(ticketNo)}.pdf").also { file ->
            file.outputStream().use { writeImagePdf(bitmap, it) }
        }

    private fun uriFor(context: Context, file: File): Uri = FileProvider.getUriForFile(context, AUTHORITY, file)

    /**
     * The chooser gets NEW_TASK so any context can start it, and the grant flag on the inner
     * intent lets the chosen app read the stream URI.
     */
    private suspend fun share(context: Context, file: File, mimeType: String) = withContext(Dispatchers.Main.immediate) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uriFor(context, file))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "Partager le ticket").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * A one-page PDF written by hand around the bitmap's JPEG: android.graphics.pdf.PdfDocument has no native
     * code under Robolectric. The bitmap should be opaque (JPEG has no alpha).
     */
    private fun writeImagePdf(bitmap: Bitmap, out: OutputStream, pageWidth: Int = 300) {
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val w = pageWidth
        // The page size in PDF points keeps the bitmap's aspect ratio with integer division: a
        // 576×1200 bitmap gives a 300×625 page.
        val h = pageWidth * bitmap.height / bitmap.width
        // The cm matrix scales the image's unit square to the whole page before Do paints Im0.
        val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
        val pdf = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // Records the object's byte offset, then writes it under the next number. Objects are
        // numbered 1 to 5 in call order, which the references 2 0 R to 5 0 R rely on.
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            pdf.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            // The stream bytes follow the dictionary raw, and each caller's /Length matches their
            // count.
            if (stream != null) pdf.write("stream\n".toByteArray() + stream + "\nendstream\n".toByteArray())
            pdf.write("endobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [3 0 R] /Count 1 >>")
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>")
        obj(
            "<< /Type /XObject /Subtype /Image /Width ${bitmap.width} /Height ${bitmap.height} /ColorSpace /DeviceRGB" +
                " /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>",
            jpeg
        )
        obj("<< /Length ${content.size} >>", content)
        // The offset of the xref table, written after startxref so a reader can locate it from the
        // end of the file.
        val xref = pdf.size()
        // Every entry is exactly 20 bytes: a 10-digit offset, the generation, n, a space and a
        // newline, as the fixed-width table requires.
        val table = offsets.joinToString("") { String.format(Locale.ROOT, "%010d 00000 n \n", it) }
        // Entry 0 is the head of the free list, hence a count and /Size of the object count plus
        // one, which is 6 here.
        pdf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n$table".toByteArray())
        pdf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        // The PDF is built in memory so offsets can come from pdf.size(), then copied to the
        // caller's stream in one go.
        pdf.writeTo(out)
    }
}

/*
 * Robolectric tests that drive the agent app's sale screen through its visible labels and content
 * descriptions, then check three outputs: the tickets recorded by the back-end stub, the text sent
 * to the printer, and the shared image. Each test signs in through env, opens "Vendre", picks
 * draws, enters a stake and numbers, then previews and confirms. Assertions read
 * env.stub.tickets() and env.printedText(), and the tests wait for both because sale and printing
 * finish after the click returns. Each test gets a new env, which tearDown closes.
 */
package com.sydenix.agent

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sydenix.agent.LauncherTest.Companion.waitForText
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h720dp") // a phone's height: the whole vente screen is on it
class VenteTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * JUnit 4 creates a new instance for every test, so each test starts with its own env and stub
     * state.
     */
    private val env = TestEnv()

    /**
     * Runs after every test, including failed ones, so nothing held by env leaks into the next
     * test.
     */
    @After
    fun tearDown() = env.close()

    /**
     * Types one number into the "Numéro" field and presses "Ajouter". The line uses whatever
     * "Mise" holds at that moment.
     */
    private fun addLine(numero: String) {
        env.type(rule, "Numéro", numero)
        env.click(rule, "Ajouter")
    }

    @Test
    fun ticketSoldIsPrintedReprintedAndSharedAsImage() {
        env.pairPrinter()
        env.stub.setFreeMariage(true, "500")
        env.signIn(rule)
        env.click(rule, "Vendre")
        env.click(rule, "New York Midi")
        env.type(rule, "Mise", "50")
        addLine("12")
        addLine("1234")
        env.click(rule, "Aperçu")
        env.click(rule, "Confirmer")
        waitForText(rule, "Ticket T000001 créé")
        // boule 50 + loto4 50 on each of its three options
        rule.onNodeWithText("Montant : 200 G").assertExists()
        // Worked total: 50 for boule 12 plus 3 × 50 for loto4 1234 gives 200. The free mariage
        // adds nothing because its stake is 0.
        assertEquals(listOf(200.0), env.stub.tickets().map { it.total })
        // The borlette offers the free mariage and the switch is on: it rides along at no stake.
        assertEquals(listOf("boule", "loto4", "mariage_gratuit"), env.stub.tickets().single().lignes.map { it.jeu })
        // Printing runs after the ticket is shown, so the test polls until the TOTAL line reaches
        // the printed text before checking the other lines.
        env.waitFor(rule) { "TOTAL: 200 G" in env.printedText() }
        assertTrue("BOULE 12 50 G" in env.printedText())
        assertTrue("\u001d(k\n\u00001P0T000001\u001d(k" in env.printedText()) // the ticket number as the printer's QR code

        // Sharing opens a chooser, so the real send intent is nested inside the started activity's
        // EXTRA_INTENT.
        env.click(rule, "Partager image")
        env.waitFor(rule) { shadowOf(env.app).peekNextStartedActivity() != null }
        val send = shadowOf(env.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The PNG is read back from cacheDir/shared under the URI's last path segment. Its QR code
        // must decode to the ticket number.
        assertEquals("T000001", TicketShareUtil.readQrCode(BitmapFactory.decodeFile(File(env.app.cacheDir, "shared/${uri.lastPathSegment}").path)))

        env.click(rule, "Fermer")
        env.click(rule, "Réimprimer dernier")
        // Splitting on "Ticket: T000001" gives 3 pieces only when the number has been printed
        // twice: once by the sale and once by the reprint.
        env.waitFor(rule) { env.printedText().split("Ticket: T000001").size == 3 }
    }

    @Test
    fun severalDrawsWithAPrintFailureThenRetryAndAClosedDrawIsNotChosen() {
        // The chosen printer is not paired yet: the first print fails.
        env.pairPrinter("Autre", "AA:BB:CC:DD:EE:FF")
        // The stored printer address differs from the one just paired, which is why the first
        // print fails.
        runBlocking { AppConfigDataStore(env.app).setPrinter("00:11:22:33:44:55", "PT-210") }
        env.signIn(rule)
        env.click(rule, "Vendre")
        waitForText(rule, "New York Midi")
        env.click(rule, "Tout")
        // The closed draw is clicked after "Tout". The final assertion expects tickets for draws 1
        // and 2 only.
        env.click(rule, "Georgia Matin (Fermé)")
        env.type(rule, "Mise", "25")
        addLine("45")
        env.click(rule, "Aperçu")
        env.click(rule, "Confirmer")
        // The first ticket is made, its print fails and the run waits.
        rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Réessayer")).fetchSemanticsNodes().isNotEmpty() }
        // Pairing the configured printer before pressing retry lets the second attempt succeed.
        env.pairPrinter()
        rule.onNodeWithContentDescription("Réessayer").performClick()
        // Two tickets, and "TOTAL: 25 G" printed twice (split gives 3 pieces), means both draws
        // were sold and printed.
        env.waitFor(rule) { env.stub.tickets().size == 2 && env.printedText().split("TOTAL: 25 G").size == 3 }
        assertEquals(setOf(1, 2), env.stub.tickets().map { it.tirageId }.toSet())
    }

    @Test
    fun pointesNeedADigitAndGenerateTenBoulesAtTheDefaultStake() {
        env.signIn(rule)
        env.click(rule, "Vendre")
        env.click(rule, "Pointes")
        env.click(rule, "Générer")
        // "Générer" with an empty digit must show the range error rather than generate anything.
        waitForText(rule, "Le chiffre doit être compris entre 0 et 9")
        env.type(rule, "Chiffre (0 à 9)", "7")
        env.click(rule, "Générer")
        // Ten boules totalling 500 G means each was staked at the 50 G default.
        waitForText(rule, "Total : 500 G")
        rule.onAllNodes(hasText("70")).onFirst().assertExists()
    }
}

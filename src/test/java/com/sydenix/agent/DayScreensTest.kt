/*
 * Checks the day's figures on the home, history, statistics, results and draw screens against
 * sales made on the server and on this device. Each test gets its own TestEnv, signs in through
 * the UI and reads screen texts with LauncherTest's helpers, and tearDown closes the environment
 * after every test. Values are read by label through figure, which relies on each value being the
 * text right after its label and throws when the label is missing.
 */
package com.sydenix.agent

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.sydenix.agent.LauncherTest.Companion.texts
import com.sydenix.agent.LauncherTest.Companion.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DayScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Created with each test instance, so every test starts from its own environment.
     */
    private val env = TestEnv()

    @After
    fun tearDown() = env.close()

    /** The value shown right after [label] (a "label / value" row). */
    private fun figure(label: String) = texts(rule).zipWithNext().first { it.first == label }.second

    /**
     * Taps the top bar's Retour button, then waits for the previous screen to settle before the
     * next lookup.
     */
    private fun back() {
        rule.onNodeWithContentDescription("Retour").performClick()
        rule.waitForIdle()
    }

    @Test
    fun homeHistoryAndStatsShowTheDaySales() {
        // Another device sells a boule 12 of 10 G, which wins 500 G and is paid, and 25 G on draw 2.
        val winner = env.sellOnServer(1, "12", 10)
        // Sales total 10 + 25 = 35 G, and the 500 G payout gives a balance of 35 − 500 = −465 G.
        env.sellOnServer(2, "34", 25)
        env.stub.publishResult(1, listOf("512", "40", "50"))
        // Paying the winner before sign-in makes it count under Paiements and appear as Payé in
        // the history.
        env.serverCall("tickets/$winner/pay")
        env.signIn(rule)
        waitForText(rule, "Aujourd'hui")
        // The expected values are in the same order as the labels, each read through figure.
        assertEquals(listOf("35 G", "500 G", "-465 G", "2", "1"), listOf("Ventes", "Paiements", "Balance", "Tickets vendus", "Gagnants").map(::figure))

        env.click(rule, "Historique")
        waitForText(rule, "#T000002")
        // The second sale, #T000002, is still En attente, while the paid winner #T000001 is Payé.
        assertEquals(listOf("En attente", "Payé"), listOf("#T000002", "#T000001").map(::figure))
        back()

        env.click(rule, "Statistiques")
        // Waiting until Gagnants is gone ensures the home screen's texts have left and the
        // statistics have loaded; otherwise figure could read home's values.
        rule.waitUntil(10_000) { texts(rule).let { "Semaine" in it && "Balance" in it && "Gagnants" !in it } }
        // Annulations is 0 G because nothing was cancelled, and Tickets counts both sales.
        assertEquals(listOf("35 G", "500 G", "0 G", "-465 G", "2"), listOf("Ventes", "Paiements", "Annulations", "Balance", "Tickets").map(::figure))
    }

    @Test
    fun resultsShowTheWinningNumbersAndDrawDetailTheTicketsOfThisDevice() {
        env.pairPrinter() // without one the sale stops at the print error
        env.signIn(rule)
        // Sells a 50 G bet on 12 through this device's sale screen, so only that ticket belongs to
        // the device.
        env.click(rule, "Vendre")
        env.click(rule, "New York Midi")
        env.type(rule, "Mise", "50")
        env.type(rule, "Numéro", "12")
        env.click(rule, "Ajouter")
        env.click(rule, "Aperçu")
        env.click(rule, "Confirmer")
        waitForText(rule, "créé")
        env.click(rule, "Fermer")
        // A 10 G sale made on the server, which the draw detail below must leave out.
        env.sellOnServer(1, "34", 10)
        env.stub.publishResult(1, listOf("512", "40", "50"))
        back()
        waitForText(rule, "Derniers résultats") // home's refresh on return is in: its buttons stop moving

        env.click(rule, "Résultats")
        waitForText(rule, "512  40  50")
        waitForText(rule, "New York Midi")
        back()

        env.click(rule, "Tirages")
        env.click(rule, "New York Midi")
        // The count and total cover only this device's 50 G ticket, not the 10 G server sale.
        waitForText(rule, "Tickets vendus: 1 — Total: 50 G")
        waitForText(rule, "#T000001")
        assertFalse(texts(rule).any { it.startsWith("#T000002") })
    }

    @Test
    fun homeAndResultsShowTheCachedFiguresWhenTheServerIsDown() {
        env.sellOnServer(1, "12", 10)
        env.stub.publishResult(1, listOf("512", "40", "50"))
        env.signIn(rule)
        waitForText(rule, "Aujourd'hui")
        env.click(rule, "Résultats")
        waitForText(rule, "512  40  50")
        back()
        // Home refreshes on return: the stand-in stops once that answer is in.
        rule.waitUntil(20_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        // With the server stopped, the refresh below can only fall back to data cached earlier.
        env.stub.stop()
        env.click(rule, "Actualiser")
        waitForText(rule, "Aujourd'hui (hors-ligne)")
        // The cached sales figure is the 10 G sold before the server stopped.
        assertEquals("10 G", figure("Ventes"))
        env.click(rule, "Résultats")
        waitForText(rule, "Données en cache")
        waitForText(rule, "512  40  50")
        // The saved results answer only for their own day.
        env.click(rule, "Jour précédent")
        waitForText(rule, "Aucun résultat pour ce jour")
    }
}

/*
 * Tests the tickets screens at a fixed 360 × 800 dp size. It covers paying one ticket, voiding
 * another and refusing to share an unpaid one, and refusing a void once the ticket was paid from
 * another device. It also checks the read-only view of another date, search by number, and opening
 * a ticket from a scanned QR code or reporting a refused camera. Tickets are sold, paid and given
 * results on the stub server through TestEnv, and status reads the stub's stored state back.
 */
package com.sydenix.agent

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.sydenix.agent.LauncherTest.Companion.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class TicketsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val env = TestEnv()

    @After
    fun tearDown() = env.close()

    /** The confirmation dialog's button, drawn after the rows that carry the same word. */
    private fun confirm(text: String) {
        waitForText(rule, text)
        rule.onAllNodes(hasText(text)).onLast().performClick()
    }

    /**
     * Throws NoSuchElementException when the stub holds no ticket with that number.
     */
    private fun status(ticketNo: String) = env.stub.tickets().first { it.ticketNo == ticketNo }.status

    @Test
    fun winningTicketIsPaidUnpaidOneVoidedAndUnpaidIsNotShared() {
        env.signIn(rule)
        val winner = env.sellOnServer(1, "12", 10)
        val other = env.sellOnServer(2, "34", 10)
        // Only draw 1 gets a result; the test then expects its ticket to be payable and the draw-2
        // ticket to be voidable.
        env.stub.publishResult(1, listOf("512", "40", "50"))
        env.click(rule, "Tickets")
        waitForText(rule, "Ticket $other")
        // Newest first: the first row is the unpaid ticket of draw 2.
        env.click(rule, "Annuler")
        confirm("Confirmer")
        env.waitFor(rule) { status(other) == "void" }
        rule.mainClock.advanceTimeBy(6_000) // the snackbar of the void goes away
        env.click(rule, "Payer")
        confirm("Payer")
        env.waitFor(rule) { status(winner) == "paid" }
        waitForText(rule, "Ticket payé")
        env.click(rule, "Partager")
        waitForText(rule, env.app.getString(R.string.share_unpaid))
    }

    @Test
    fun voidOfATicketPaidElsewhereIsRefusedAndThePastDateIsReadOnly() {
        env.signIn(rule)
        val ticketNo = env.sellOnServer(1, "12", 10)
        env.stub.publishResult(1, listOf("512", "40", "50"))
        env.click(rule, "Tickets")
        waitForText(rule, "Ticket $ticketNo")
        // Paid from another device after the list is shown, so the screen still offers the void
        // that the server then refuses.
        env.serverCall("tickets/$ticketNo/pay")
        env.click(rule, "Annuler")
        confirm("Confirmer")
        waitForText(rule, "Ticket déjà payé, annulation impossible")
        assertEquals("paid", status(ticketNo))

        val today = LocalDate.now()
        // Another day of this month: the 1st, or the 2nd when today is the 1st.
        val other = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        env.click(rule, "Date")
        // The date picker's day is found by this US-English long date in the unmerged tree, so the
        // match depends on that locale's format.
        val day = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US).format(other)
        rule.onAllNodes(hasText(day, substring = true), useUnmergedTree = true).onFirst().performClick()
        rule.waitForIdle()
        rule.onAllNodes(hasText("OK")).onLast().performClick()
        waitForText(rule, other.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " (lecture seule)")
        // The ticket numbers sold here begin with T, as the filter below also relies on; no such
        // row may remain for the chosen day, and no pay or void action may be offered.
        env.waitFor(rule) { LauncherTest.texts(rule).none { it.startsWith("Ticket T") } }
        assertTrue(LauncherTest.texts(rule).none { it == "Payer" || it == "Annuler" })
    }

    @Test
    fun searchFindsATicketByItsNumber() {
        env.signIn(rule)
        env.sellOnServer(1, "12", 10)
        val wanted = env.sellOnServer(2, "34", 25)
        env.click(rule, "Rechercher")
        env.type(rule, "Numéro du ticket", wanted)
        // More than one node reads "Rechercher" here; the last one runs the search.
        rule.onAllNodes(hasText("Rechercher")).onLast().performClick()
        waitForText(rule, "Ticket $wanted")
        // Exactly one ticket row, the wanted one, shows the other sale was filtered out.
        assertEquals(listOf("Ticket $wanted"), LauncherTest.texts(rule).filter { it.startsWith("Ticket T") })
    }

    @Test
    fun scannedTicketCodeOpensThatTicketAndARefusedCameraSaysSo() {
        val scenario = env.signIn(rule)
        val ticketNo = env.sellOnServer(1, "12", 10)
        env.click(rule, "Tickets")
        env.camera("deny")
        env.click(rule, "Scanner")
        // answerCamera runs on the activity and answers only the request just made, here with a
        // denial.
        scenario.onActivity(env::answerCamera)
        waitForText(rule, "Permission caméra refusée")
        env.camera(ticketNo)
        env.click(rule, "Scanner")
        scenario.onActivity(env::answerCamera)
        waitForText(rule, "Rechercher un ticket")
        waitForText(rule, "Ticket $ticketNo")
        assertTrue("Payer" in LauncherTest.texts(rule))
    }
}

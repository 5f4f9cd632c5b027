/*
 * Tests the settings screen. A saved server address must take effect on the next network call, a
 * malformed one must be refused, and the printer chosen there must receive the test page.
 * saveAddress opens settings, clears the address field, types the new value and saves, so the
 * address TestEnv set is not kept.
 */
package com.sydenix.agent

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.sydenix.agent.LauncherTest.Companion.waitForText
import com.sydenix.agent.stubs.BackendStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val env = TestEnv()

    @After
    fun tearDown() = env.close()

    private fun saveAddress(address: String) {
        env.click(rule, "Réglages")
        waitForText(rule, "Adresse du serveur")
        // Matching on both a set-text action and the label picks the editable field, not other
        // nodes showing the same words.
        rule.onNode(hasSetTextAction() and hasText("Adresse du serveur")).apply { performTextClearance() }.performTextInput(address)
        env.click(rule, "Enregistrer")
    }

    @Test
    fun aSavedServerAddressReachesTheNextCall() {
        // A second stub server with a draw added only here; finding that draw after signing in
        // again shows calls now go to the saved address.
        val second = BackendStub().start()
        try {
            second.addTirage("Tirage Second", "midi", "00:00", "23:59", "12:00")
            env.signIn(rule)
            saveAddress(second.baseUrl)
            waitForText(rule, "Adresse enregistrée")
            // The session belongs to the first server: sign in again, on the second one.
            rule.onNodeWithContentDescription("Retour").performClick()
            env.click(rule, "Déconnexion")
            waitForText(rule, "Se connecter")
            env.type(rule, "Code agent", "agent1")
            env.type(rule, "Mot de passe", "1234")
            env.click(rule, "Se connecter")
            env.click(rule, "Tirages")
            waitForText(rule, "Tirage Second")
        } finally {
            // Stopped here whatever the outcome, since TestEnv.close stops only its own stub.
            second.stop()
        }
    }

    @Test
    fun aMalformedAddressIsRefused() {
        env.signIn(rule)
        saveAddress("pas une adresse")
        waitForText(rule, "Adresse invalide")
    }

    @Test
    fun theChosenPrinterReceivesTheTestPage() {
        env.pairPrinter("PT-210", "00:11:22:33:44:55")
        env.signIn(rule)
        env.click(rule, "Réglages")
        env.click(rule, "PT-210")
        env.click(rule, "Imprimer un test")
        // printedText holds every byte written to the paired socket, so the page text, the device
        // address included, must appear there before the on-screen confirmation is checked.
        env.waitFor(rule) { "Test d'impression\n00:11:22:33:44:55" in env.printedText() }
        waitForText(rule, "Test imprimé")
    }
}

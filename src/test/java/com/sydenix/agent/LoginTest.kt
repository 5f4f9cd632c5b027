/*
 * Drives MainActivity through Compose UI tests on Robolectric, against a BackendStub that TestEnv
 * starts and sets as the app's server. Each test launches the activity and waits for the sign-in
 * button. It then fills the two labelled fields through signIn, clicks, and checks what follows:
 * home and a kept session, a refusal message, or a list that loads only after every access token
 * has been expired.
 */
package com.sydenix.agent

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.sydenix.agent.LauncherTest.Companion.waitForText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity through the real Hilt graph (the generated component and the kept factories) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test, so each test gets its own stub server and
     * server-address setting; tearDown closes it and stops that stub.
     */
    private val env = TestEnv()

    @After
    fun tearDown() = env.close()

    /**
     * An empty argument leaves its field untouched, so the refusal test can submit with one field
     * blank; onFirst keeps the lookup from failing when several nodes carry the label text.
     */
    private fun signIn(code: String, password: String) {
        if (code.isNotEmpty()) rule.onAllNodes(hasText("Code agent")).onFirst().performTextInput(code)
        if (password.isNotEmpty()) rule.onAllNodes(hasText("Mot de passe")).onFirst().performTextInput(password)
        rule.onNodeWithText("Se connecter").performClick()
    }

    @Test
    fun startShowsLoginThenSignInOpensHomeAndSessionIsKept() {
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        waitForText(rule, "Se connecter")
        signIn("agent1", "1234")
        waitForText(rule, "Jean Agent")
        rule.onNodeWithText("Borlette La Chance", substring = true).assertExists()
        scenario.close()
        // The second launch must reach home without signing in again, which shows the session
        // outlived the closed activity.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitForText(rule, "Jean Agent")
        scenario.close()
    }

    @Test
    fun emptyFieldAndWrongPasswordAreRefused() {
        ActivityScenario.launch(MainActivity::class.java)
        waitForText(rule, "Se connecter")
        signIn("agent1", "")
        waitForText(rule, "Veuillez saisir le code agent et le mot de passe")
        signIn("", "9999")
        waitForText(rule, "Identifiants invalides")
        rule.onNodeWithText("Se connecter").assertExists()
    }

    @Test
    fun expiredTokenIsRefreshedOnA401() {
        ActivityScenario.launch(MainActivity::class.java)
        waitForText(rule, "Se connecter")
        signIn("agent1", "1234")
        waitForText(rule, "Jean Agent")
        env.stub.expireAccessTokens()
        rule.onAllNodes(hasText("Tirages")).onFirst().performClick()
        // Every token issued before is refused now: the list shows only after the refresh.
        waitForText(rule, "Florida Soir")
    }
}

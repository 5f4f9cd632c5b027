/*
 * Tests offline behaviour. A sale made with the network off becomes a pending ticket that is
 * printed, then uploaded once the network returns. A heartbeat run through WorkManager's test
 * driver stores the maintenance flag and a pending-ticket limit, and that limit then refuses a
 * sale. A location fix taken offline is uploaded once online, and the sync backoff grows up to a
 * cap. TestEnv switches connectivity, pairs the printer and reads back what the stub server
 * received. openVente and sell walk the sale screens in the order the app needs: draw, stake,
 * number, add, preview, confirm.
 */
package com.sydenix.agent

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.sydenix.agent.LauncherTest.Companion.waitForText
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.policy.SyncPolicy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val env = TestEnv()

    @After
    fun tearDown() = env.close()

    /** On the vente screen, with the draw chosen and the stake typed: one ticket of one boule. */
    private fun sell(numero: String) {
        env.type(rule, "Numéro", numero)
        env.click(rule, "Ajouter")
        env.click(rule, "Aperçu")
        env.click(rule, "Confirmer")
    }

    /**
     * Picks a draw and types a stake of 20, which is why the synced ticket below is expected with
     * a total of 20.0.
     */
    private fun openVente() {
        env.click(rule, "Vendre")
        env.click(rule, "New York Midi")
        env.type(rule, "Mise", "20")
    }

    @Test
    fun offlineSaleIsPendingThenSyncedWhenTheNetworkComesBack() {
        env.pairPrinter()
        env.signIn(rule)
        openVente()
        // onNode demands exactly one match, so a second switch on this screen would make this
        // lookup fail.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performClick() // "Impression hors ligne"
        env.network(false)
        sell("12")
        waitForText(rule, "Ticket OFF-100000 créé")
        env.waitFor(rule) { "Ticket: OFF-100000" in env.printedText() }
        // Nothing may reach the stub while the network is off; the ticket is expected there only
        // after network(true) below.
        assertTrue(env.stub.tickets().isEmpty())
        env.click(rule, "Fermer")
        rule.onAllNodesWithContentDescription("Retour").onFirst().performClick()
        env.click(rule, "Synchronisation")
        waitForText(rule, "En attente: 1")
        env.network(true)
        env.waitFor(rule) { env.stub.tickets().any { it.ticketNo == "OFF-100000" && it.total == 20.0 } }
        waitForText(rule, "En attente: 0")
    }

    @Test
    fun heartbeatSetsLimitsAndMaintenanceAndTheLimitRefusesASale() {
        WorkManagerTestInitHelper.initializeTestWorkManager(env.app, (env.app as SydenixAgentApp).workManagerConfiguration)
        // Set on the stub before sign-in so the heartbeat's answer carries them; a limit of 1
        // means the first offline sale below passes and the second is refused.
        env.stub.setOfflineLimits(1, null)
        env.stub.setMaintenance(true)
        env.signIn(rule)
        // Read before the heartbeat runs, so the later >= check shows the stored contact time did
        // not move back.
        val contactBefore = runBlocking { AgentConfigDataStore(env.app).lastServerContactAt.first() }
        val work = WorkManager.getInstance(env.app).getWorkInfosForUniqueWork("heartbeat").get().single()
        // The periodic work waits on its constraints and its period; marking both met lets the
        // test driver run it now.
        WorkManagerTestInitHelper.getTestDriver(env.app)!!.apply {
            setAllConstraintsMet(work.id)
            setPeriodDelayMet(work.id)
        }
        env.waitFor(rule) { env.stub.heartbeats().size == 1 }
        env.waitFor(rule) { runBlocking { AgentConfigDataStore(env.app).serverInMaintenance.first() } }
        assertTrue(runBlocking { AgentConfigDataStore(env.app).lastServerContactAt.first() } >= contactBefore)

        openVente()
        env.network(false)
        sell("12")
        waitForText(rule, "Ticket OFF-100000 créé")
        env.click(rule, "Fermer")
        sell("34")
        waitForText(rule, "limite de 1 tickets en attente atteinte")
    }

    @Test
    fun locationQueuedOfflineIsUploadedOnline() {
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = env.app.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 18.54; longitude = -72.34; time = System.currentTimeMillis()
        })
        env.network(false)
        env.signIn(rule)
        // Gives a location upload time to happen while offline; the empty list then shows none was
        // sent.
        Thread.sleep(500)
        assertTrue(env.stub.locations().isEmpty())
        env.network(true)
        env.waitFor(rule) { env.stub.locations().any { it.latitude == 18.54 } }
    }

    @Test
    fun backoffDoublesUpToItsCap() {
        val policy = SyncPolicy()
        val manager = (env.app as SydenixAgentApp).syncManager
        // Attempt 0 gives the base delay and attempt 2 four times it, so each attempt doubles the
        // delay; attempt 30 must come out at exactly maxDelayMillis, and attempt 6 at no more than
        // it.
        assertEquals(policy.baseDelayMillis, manager.backoffDelay(0))
        assertEquals(policy.baseDelayMillis * 4, manager.backoffDelay(2))
        assertEquals(policy.maxDelayMillis, manager.backoffDelay(30))
        assertFalse(manager.backoffDelay(6) > policy.maxDelayMillis)
    }
}

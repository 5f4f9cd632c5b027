/*
 * Drives the app from a step list read from a system property, printing what happens instead of
 * asserting. launch builds a TestEnv and starts MainActivity. Each step performs one action, then
 * waits for Compose and for any camera answer. At the end the run prints all visible texts, saves
 * a screenshot and closes the environment. The companion's texts and waitForText are reused by
 * other tests.
 */
package com.sydenix.agent

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The app's start for a person: the back-end stand-in (stubs/) on 127.0.0.1, MainActivity under
 * Robolectric pointed at it, then the steps of -Dsteps (";"-separated), the screen's texts and a
 * screenshot. Steps:
 *   type:<label>=<text>  click:<text>  clicklast:<text> (a dialog's button)  clickdesc:<content description>  wait:<text or ms>  shot:<name>
 *   texts  relaunch  network:off|on  printer:<name>  printed  result:<tirageId>=<n1,n2,n3>  stub:stop
 *   camera:<text> (grants the camera; the next picture is a QR code of <text>, blank when empty)  camera:deny
 *   shared (the last share or view started, its file saved)  heartbeat (runs the periodic heartbeat now)  clear:<label>  toggle:<label>
 *   mvn -q test -Dtest=LauncherTest -Dsteps='type:Code agent=agent1;type:Mot de passe=1234;click:Se connecter;wait:Vendre;shot:home'
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h720dp-xhdpi")
class LauncherTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launch() {
        val env = TestEnv()
        println("STAND-IN ${env.stub.baseUrl} (agent1 / 1234)")
        // Installs the test WorkManager with the app's own configuration, so the heartbeat step
        // can drive its periodic work through the test driver.
        WorkManagerTestInitHelper.initializeTestWorkManager(env.app, (env.app as SydenixAgentApp).workManagerConfiguration)
        // A var because relaunch closes this scenario and replaces it.
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        // Without -Dsteps the loop is empty and the run only reports the start screen; blank
        // entries between semicolons are ignored.
        for (step in System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            // Splits at the first colon only, so an argument may contain colons; a bare verb gets
            // an empty argument.
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("STEP $step")
            when (verb) {
                "type" -> arg.split('=', limit = 2).let { rule.onAllNodes(hasText(it[0])).onFirst().performTextInput(it[1]) }
                "clear" -> rule.onAllNodes(hasText(arg)).onFirst().performTextClearance()
                "toggle" -> toggle(arg)
                "click" -> rule.onAllNodes(hasText(arg)).onFirst().apply { runCatching { performScrollTo() } }.performClick()
                "clicklast" -> rule.onAllNodes(hasText(arg)).onLast().performClick()
                "clickdesc" -> rule.onAllNodesWithContentDescription(arg).onFirst().performClick()
                "wait" -> arg.toLongOrNull()?.let { Thread.sleep(it) } ?: waitForText(rule, arg)
                "shot" -> shot(arg)
                "texts" -> println("TEXTS: " + texts(rule).joinToString(" | "))
                "relaunch" -> { scenario.close(); scenario = ActivityScenario.launch(MainActivity::class.java) }
                "network" -> env.network(arg == "on")
                "printer" -> env.pairPrinter(arg.ifEmpty { "PT-210" })
                "printed" -> println("PRINTED:\n" + env.printedText())
                "result" -> arg.split('=', limit = 2).let { env.stub.publishResult(it[0].toInt(), it[1].split(',')) }
                "stub" -> if (arg == "stop") env.stub.stop()
                "camera" -> env.camera(arg)
                "shared" -> shared(env)
                "heartbeat" -> heartbeat(env)
                else -> error("unknown step $step")
            }
            // After each step the test waits for idle, then lets TestEnv answer any camera request
            // open on the current activity. It waits for idle again so the answered picture is
            // processed before the next step.
            rule.waitForIdle()
            scenario.onActivity(env::answerCamera)
            rule.waitForIdle()
        }
        println("VISIBLE TEXTS: " + texts(rule).joinToString(" | "))
        shot("screen")
        env.close()
    }

    /** Clicks the switch just left of [label] on its line (vente's "Mariage gratuit", "Impression hors ligne"). */
    private fun toggle(label: String) {
        // The label's bounds come from the unmerged tree, so they are its own and not those of a
        // row merged around it.
        val text = rule.onAllNodes(hasText(label), useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        // Keeps switches that end at or left of the label's left edge and overlap it vertically.
        // maxBy picks the nearest one and throws when there is none.
        val switch = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.right <= text.left && it.boundsInRoot.top < text.bottom && it.boundsInRoot.bottom > text.top }
            .maxBy { it.boundsInRoot.right }
        // Matched by semantics id, so exactly the chosen switch is clicked.
        rule.onNode(SemanticsMatcher("switch of $label") { it.id == switch.id }).performClick()
    }

    /**
     * Kept across steps because nextStartedActivity consumes the started intents, so a later
     * shared step with no new share reuses this one.
     */
    private var lastShared: Intent? = null

    /** The last share or view the app started: its action and type, and the file it carries saved under target/screens/. */
    private fun shared(env: TestEnv) {
        runCatching { // the file is written off the main thread before the share starts
            // A timeout is swallowed by runCatching, falling back to the previously recorded
            // intent.
            env.waitFor(rule, 5_000) {
                // Drains the started-activity queue, unwraps a chooser to its inner intent through
                // EXTRA_INTENT, and keeps the latest SEND or VIEW.
                generateSequence { shadowOf(env.app).nextStartedActivity }.map { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }
                    .lastOrNull { it.action == Intent.ACTION_SEND || it.action == Intent.ACTION_VIEW }?.also { lastShared = it } != null
            }
        }
        val intent = lastShared ?: return println("SHARED: nothing shared yet")
        // A SEND carries the file in EXTRA_STREAM, a VIEW in its data URI.
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: intent.data!!
        // The URI's last path segment names the copy, e.g. ticket_T000001.pdf.
        val file = File("target/screens/${uri.lastPathSegment}").apply { parentFile!!.mkdirs() }
        env.app.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        println("SHARED ${intent.action} ${intent.type} ${file.absolutePath} (${file.length()} bytes)")
    }

    /** Runs the periodic heartbeat work now (network constraint and period met), then prints what the stand-in received. */
    private fun heartbeat(env: TestEnv) {
        // The periodic work is registered as unique work named heartbeat; none exists before
        // sign-in.
        val work = WorkManager.getInstance(env.app).getWorkInfosForUniqueWork("heartbeat").get().singleOrNull()
            ?: return println("HEARTBEAT: no heartbeat work (not signed in)")
        val before = env.stub.heartbeats().size
        WorkManagerTestInitHelper.getTestDriver(env.app)!!.apply {
            // Meeting both the constraints and the period delay makes the test driver run the work
            // now.
            setAllConstraintsMet(work.id)
            setPeriodDelayMet(work.id)
        }
        // Waits up to 10 s for one more heartbeat; a timeout is ignored and whatever has arrived
        // is printed.
        runCatching { env.waitFor(rule, 10_000) { env.stub.heartbeats().size > before } }
        println("HEARTBEATS RECEIVED:\n" + env.stub.heartbeats().joinToString("\n"))
        println("POSITIONS RECEIVED:\n" + env.stub.locations().joinToString("\n"))
    }

    /** Every window (activity, dialogs, popups) drawn bottom to top; Compose's captureToImage() hangs under Robolectric. */
    private fun shot(name: String) {
        // Assigned inside runOnUiThread, where the views must be drawn, and read after that call
        // returns.
        lateinit var bitmap: Bitmap
        rule.runOnUiThread {
            // WindowManagerGlobal is not public API and is reached by reflection. Its mViews field
            // lists the root view of every added window in the order the windows were added.
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
                .filter { it.isAttachedToWindow && it.width > 0 }
            // The first window, the activity's, sets the bitmap size; windows are drawn in list
            // order, so later ones land on top.
            bitmap = Bitmap.createBitmap(views[0].width, views[0].height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (view in views) {
                val lp = view.layoutParams as? WindowManager.LayoutParams
                // A window that asks to dim what is behind it first gets a black wash with alpha
                // dimAmount × 255, e.g. 0.6 gives 153.
                if (view !== views[0] && lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                    canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
                }
                // Each window is drawn at its screen position, and the canvas is restored
                // afterward so the offsets don't accumulate.
                val at = IntArray(2).also { view.getLocationOnScreen(it) }
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                view.draw(canvas)
                canvas.restore()
            }
        }
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${file.absolutePath} ${bitmap.width}x${bitmap.height}")
    }

    companion object {
        /**
         * Collects every text in the unmerged tree, including each text of a node that carries
         * several, and drops blanks. The order follows the semantics tree.
         */
        fun texts(rule: ComposeTestRule): List<String> =
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }.filter { it.isNotBlank() }

        /** Room, DataStore and the stand-in answer on their own threads: wait for the text that shows the result. */
        fun waitForText(rule: ComposeTestRule, text: String, timeoutMs: Long = 20_000) =
            rule.waitUntil(timeoutMs) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}

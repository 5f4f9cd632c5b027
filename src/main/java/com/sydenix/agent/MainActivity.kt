/*
 * Entry activity: it starts the background heartbeat, keeps the Bluetooth printer's address in
 * step with the saved setting for as long as the activity lives, then sets the Compose content to
 * the app's navigation inside its theme.
 */
package com.sydenix.agent

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.sydenix.agent.data.HeartbeatManager
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.print.BluetoothPrinter
import com.sydenix.agent.ui.AppNavigation
import com.sydenix.agent.ui.theme.SydenixTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var heartbeatManager: HeartbeatManager
    @Inject lateinit var appConfigDataStore: AppConfigDataStore
    @Inject lateinit var printer: BluetoothPrinter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, rotation included, which is harmless because start() keeps
        // the existing periodic work and launches its one-time job only once per process.
        heartbeatManager.start()
        // The printer follows the one chosen in the settings.
        lifecycleScope.launch { appConfigDataStore.printerAddress.collect { printer.printerAddress = it } }
        setContent { SydenixTheme { AppNavigation() } }
    }
}

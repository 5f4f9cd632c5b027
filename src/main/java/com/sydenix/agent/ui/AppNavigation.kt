/*
 * Declares every screen as a string route in one NavHost that starts at login. Screens get
 * callbacks rather than the controller, so each route a screen navigates to must match a pattern
 * here. Vente and search take optional query arguments, so a plain vente or search from the home
 * buttons also matches.
 */
package com.sydenix.agent.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.sydenix.agent.ui.screens.auth.LoginScreen
import com.sydenix.agent.ui.screens.historique.HistoriqueScreen
import com.sydenix.agent.ui.screens.home.HomeScreen
import com.sydenix.agent.ui.screens.resultats.ResultatsScreen
import com.sydenix.agent.ui.screens.search.SearchTicketScreen
import com.sydenix.agent.ui.screens.settings.SettingsScreen
import com.sydenix.agent.ui.screens.stats.StatsScreen
import com.sydenix.agent.ui.screens.sync.SyncScreen
import com.sydenix.agent.ui.screens.tickets.TicketManagementScreen
import com.sydenix.agent.ui.screens.tirages.TirageDetailScreen
import com.sydenix.agent.ui.screens.tirages.TiragesScreen
import com.sydenix.agent.ui.screens.vente.TirageSelectionScreen
import com.sydenix.agent.ui.screens.vente.VenteScreen

/** Every screen of the app; login first, which goes on to home when a session is stored. */
@Composable
fun AppNavigation() {
    val nav = rememberNavController()
    // Shared back action for every screen except login and home.
    val back: () -> Unit = { nav.popBackStack() }
    NavHost(navController = nav, startDestination = "login") {
        composable("login") {
            // Popping login inclusively leaves home as the only entry, so back from home leaves
            // the app instead of showing the form.
            LoginScreen(onLoggedIn = { nav.navigate("home") { popUpTo("login") { inclusive = true } } })
        }
        composable("home") {
            HomeScreen(
                onNavigate = { route -> nav.navigate(route) },
                onLogout = { nav.navigate("login") { popUpTo("home") { inclusive = true } } }
            )
        }
        composable(
            "vente?tirages={tirages}&redo={redo}",
            arguments = listOf(
                navArgument("tirages") { type = NavType.StringType; nullable = true },
                navArgument("redo") { type = NavType.StringType; nullable = true }
            )
        ) { entry ->
            VenteScreen(
                initialTirageIds = entry.arguments?.getString("tirages")?.split(',')?.mapNotNull { it.toIntOrNull() }.orEmpty(),
                redoTicketId = entry.arguments?.getString("redo"),
                onBack = back
            )
        }
        composable("tirage_selection") {
            TirageSelectionScreen(
                onConfirm = { ids -> nav.navigate("vente?tirages=${ids.joinToString(",")}") { popUpTo("tirage_selection") { inclusive = true } } },
                onBack = back
            )
        }
        composable("tirages") { TiragesScreen(onOpen = { id -> nav.navigate("tirage/$id") }, onBack = back) }
        composable("tirage/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
            TirageDetailScreen(tirageId = entry.arguments?.getInt("id") ?: 0, onBack = back)
        }
        composable("resultats") { ResultatsScreen(onBack = back) }
        composable("historique") { HistoriqueScreen(onBack = back) }
        composable("search?q={q}", arguments = listOf(navArgument("q") { type = NavType.StringType; nullable = true })) { entry ->
            SearchTicketScreen(entry.arguments?.getString("q"), onRefaire = { ticket -> nav.navigate("vente?redo=${ticket.id}") }, onBack = back)
        }
        composable("tickets") {
            TicketManagementScreen(
                onRefaire = { id -> nav.navigate("vente?redo=$id") },
                onScanned = { ticketNo -> nav.navigate("search?q=${Uri.encode(ticketNo)}") },
                onBack = back
            )
        }
        composable("stats") { StatsScreen(onBack = back) }
        composable("settings") { SettingsScreen(onBack = back) }
        composable("sync") { SyncScreen(onBack = back) }
    }
}

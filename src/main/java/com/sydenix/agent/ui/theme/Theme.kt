/*
 * Wraps Compose content in a Material 3 light color scheme that sets only the primary, secondary
 * and error colors, leaving every other color at the library defaults.
 */
package com.sydenix.agent.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SydenixTheme(content: @Composable () -> Unit) = MaterialTheme(
    colorScheme = lightColorScheme(primary = Color(0xFF1E40AF), secondary = Color(0xFF10B981), error = Color(0xFFDC2626)),
    content = content
)

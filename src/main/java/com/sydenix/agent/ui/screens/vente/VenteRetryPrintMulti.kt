/*
 * Wraps retryPrintMulti as a plain function object so the screen can pass it as a click handler.
 */
package com.sydenix.agent.ui.screens.vente

/**
 * Callback that retries the failed multi-print through the view model.
 */
class VenteRetryPrintMulti(
    private val viewModel: VenteViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retryPrintMulti()
    }
}

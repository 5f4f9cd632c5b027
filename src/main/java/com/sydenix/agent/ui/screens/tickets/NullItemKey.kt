/*
 * Function object that ignores its argument and always returns null.
 */
package com.sydenix.agent.ui.screens.tickets

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}

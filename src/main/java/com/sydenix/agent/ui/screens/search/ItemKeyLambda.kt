package com.sydenix.agent.ui.screens.search


/**
 * Maps a list index to the key of the item at that index.
 */
class ItemKeyLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}

/*
 * A key function that ignores its argument and always returns null.
 */
package com.cybezo.reefreef.ui.profile

internal object ProfileItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}

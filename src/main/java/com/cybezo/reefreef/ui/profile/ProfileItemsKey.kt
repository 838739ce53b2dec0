/*
 * Maps a list index to the key computed for that item.
 */
package com.cybezo.reefreef.ui.profile

internal class ProfileItemsKey(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key.invoke(items.get(index))
}

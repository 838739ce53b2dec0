/*
 * Maps a list index to the content type computed for that item.
 */
package com.cybezo.reefreef.ui.profile

internal class ProfileItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}

/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.prinedor.ui.main

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}

/*
 * Index-based key function that resolves each index to its year first.
 */
package com.miravex.components

private class YearItemKey(
    private val key: ((Int) -> Any),
    private val items: List<Int>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}

package com.miravex.components

private object YearItemNullKey : (Int) -> Nothing? {
    /**
     * Ignores the year passed in and always returns null.
     */
    override fun invoke(item: Int) = null
}

/*
 * Orders pairs by their numeric second value as floats, largest first.
 */
package com.velvovik.internal.mediation

private object FloatPairComparator : (Pair<Any, Number>, Pair<Any, Number>) -> Int {
    override fun invoke(item1: Pair<Any, Number>, item2: Pair<Any, Number>): Int {
        return item2.second.toFloat().compareTo(item1.second.toFloat())
    }
}

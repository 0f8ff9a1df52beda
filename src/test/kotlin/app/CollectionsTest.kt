/*
 * Checks two list helpers. listOfFive keeps its arguments in order, rejects add with
 * UnsupportedOperationException and throws NullPointerException for a null element.
 */
package app

import app.collections.FiveElementListUtil
import app.collections.ImmutableListUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CollectionsTest {
    @Test
    fun listOfFiveCopiesInOrderAndCannotBeChanged() {
        val list = FiveElementListUtil.listOfFive("a", "b", "c", "d", "e")
        assertEquals(listOf("a", "b", "c", "d", "e"), list)
        assertThrows(UnsupportedOperationException::class.java) { list.add("f") }
    }

    @Test
    fun laterArrayChangesDoNotShowAndANullThrows() {
        val values = arrayOf("x", "y")
        val list = ImmutableListUtil.asNonNullUnmodifiableList(values)
        // The array is changed after the list was made, and the list must still read x, y, which
        // shows asNonNullUnmodifiableList keeps its own copy.
        values[0] = "z"
        assertEquals(listOf("x", "y"), list)
        assertThrows(NullPointerException::class.java) { FiveElementListUtil.listOfFive("a", "b", null, "d", "e") }
    }
}

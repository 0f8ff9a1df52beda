package com.velvovik.sdk.base

/** A list of listeners; a node keeps its next link when removed, so a walk may go on. */
class CASEvent<T> {
    /**
     * Volatile, so a thread walking the list without the lock sees a new head.
     */
    @Volatile
    var first: Node<T>? = null
        private set

    @Synchronized
    fun add(item: T) {
        val node = Node(item)
        var last = first ?: run {
            first = node
            return
        }
        // Walks to the tail each time, so adding costs time in proportion to the list's length.
        while (true) last = last.next ?: break
        last.next = node
    }

    @Synchronized
    fun clear() {
        // Only the head is dropped; nodes keep their links, so a walk already under way can
        // finish.
        first = null
    }

    class Node<T>(val value: T) {
        @Volatile
        var next: Node<T>? = null
            internal set
    }
}

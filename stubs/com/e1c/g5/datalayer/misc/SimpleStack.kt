// Stand-in for an outside package (com.e1c.g5.datalayer): a stack over a fixed base item.
package com.e1c.g5.datalayer.misc

/**
 * The base item is level 0 and is never popped.
 */
class SimpleStack<T>(base: T) {
    private val stack = arrayListOf(base)

    /**
     * From the base to the top.
     */
    val items: List<T> get() = stack

    val current: T get() = stack.last()

    val currentLevel: Int get() = stack.size - 1

    fun enter(item: T) {
        stack.add(item)
    }

    fun leave() {
        check(stack.size > 1) { "Cannot leave the base item" }
        stack.removeAt(stack.size - 1)
    }
}

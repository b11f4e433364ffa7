/*
 * Wraps a mutable list of query nodes so that each node entering it gets its parent set to this
 * list's parent, and each change is reported to that parent through notifyChanges with the owning
 * property. Reads go straight to the wrapped content. Writes pass items through adopt before
 * storing them, then call notifyParent, and the iterator wrapper routes its writes the same way.
 * Changing parent re-adopts every current item, while resetParent points the list at FakeNode,
 * which stops all notifications.
 */
package com.e1c.g5.treesql.ast

/**
 * Subscribes to and reflects all list changes
 */
class NodeList<TItem : IQueryNode?>(
    parent: IQueryNode,
    var owningProperty: IQueryNodeProperty?,
    private val content: MutableList<TItem>) :
        MutableList<TItem> {

    /**
     * The setter re-adopts every item already in the list, so existing items follow the new
     * parent, not just ones added later.
     */
    var parent: IQueryNode = parent
        set(value) {
            field = value
            adopt(content)
        }

    init {
        // Fails with IllegalStateException when content is itself a NodeList, so one list is never
        // wrapped inside another.
        check(content !is NodeList<*>)
        adopt(content)
    }

    /**
     * The parent setter moves all items to FakeNode, and with owningProperty null, notifyParent
     * does nothing from then on.
     */
    fun resetParent() {
        parent = FakeNode
        owningProperty = null
    }

    /**
     * Notifies even when the list was already empty, unlike the remove variants, which notify only
     * when their result is true.
     */
    override fun clear() = content.clear().also { notifyParent() }

    override fun contains(element: TItem): Boolean = content.contains(element)

    override fun containsAll(elements: Collection<TItem>): Boolean = content.containsAll(elements)

    override fun get(index: Int): TItem = content[index]

    override fun indexOf(element: TItem): Int = content.indexOf(element)

    override fun isEmpty(): Boolean = content.isEmpty()

    override fun iterator(): MutableIterator<TItem> = listIterator()

    override fun lastIndexOf(element: TItem): Int = content.lastIndexOf(element)

    override fun remove(element: TItem): Boolean  = content.remove(element).also { if (it) notifyParent() }

    override fun removeAll(elements: Collection<TItem>): Boolean = content.removeAll(elements).also { if (it) notifyParent() }

    override fun removeAt(index: Int): TItem = content.removeAt(index).also { notifyParent() }

    override fun retainAll(elements: Collection<TItem>): Boolean = content.retainAll(elements).also { if (it) notifyParent() }

    override val size: Int get() = content.size

    override fun add(element: TItem): Boolean {
        // Notification follows every add, even if content.add returns false.
        val result = content.add(adopt(element))
        notifyParent()
        return result
    }

    override fun add(index: Int, element: TItem) {
        content.add(index, adopt(element))
        notifyParent()
    }
    override fun addAll(index: Int, elements: Collection<TItem>): Boolean {
        // The whole collection is adopted before any element is stored, and null elements are
        // skipped by the safe call.
        val result = content.addAll(index, adopt(elements))
        notifyParent()
        return result
    }
    override fun addAll(elements: Collection<TItem>): Boolean {
        val result = content.addAll(adopt(elements))
        notifyParent()
        return result
    }
    override fun listIterator(): MutableListIterator<TItem> = NodeListIterator(this, content.listIterator())
    override fun listIterator(index: Int): MutableListIterator<TItem> = NodeListIterator(this, content.listIterator(index))

    override fun set(index: Int, element: TItem): TItem {
        // Reading the old value first throws IndexOutOfBoundsException before the new element is
        // adopted.
        val oldValue = content[index]
        // NOTE: do not notifyChanges if old and new values are the same
        return if (element === oldValue) oldValue
        else {
            // The check above compares identity, so an equal but distinct node still replaces the
            // old one and is reported.
            val retVal = content.set(index, adopt(element))
            notifyParent()
            retVal
        }
    }
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<TItem> {
        throw UnsupportedOperationException()
    }

    /**
     * Equality and hash depend only on the content, so the parent and owning property never affect
     * them.
     */
    override fun equals(other: Any?) = content == other
    override fun hashCode() = content.hashCode()

    private fun adopt(item: TItem): TItem {
        // The parent is written onto the item itself, so an item added to two lists keeps the
        // parent of the one that adopted it last.
        item?.parent = parent
        return item
    }

    private fun adopt(items: Collection<TItem>): Collection<TItem> {
        items.forEach { it?.parent = parent }
        return items
    }

    private fun notifyParent() {
        owningProperty?.let {
            // Notification needs both an owning property and a parent other than FakeNode.
            if (parent != FakeNode) {
                parent.notifyChanges(it)
            }
        }
    }
    /**
     * Routes add, set and remove through the owner, so items inserted while iterating are adopted,
     * and every change is reported like a direct one.
     */
    private class NodeListIterator<TItem : IQueryNode?>(
            private val owner: NodeList<TItem>,
            private val impl: MutableListIterator<TItem>) : MutableListIterator<TItem> {

        override fun hasNext(): Boolean = impl.hasNext()
        override fun hasPrevious(): Boolean = impl.hasPrevious()
        override fun next(): TItem = impl.next()
        override fun nextIndex(): Int = impl.nextIndex()
        override fun previous(): TItem = impl.previous()
        override fun previousIndex(): Int = impl.previousIndex()
        override fun remove() = impl.remove().also { owner.notifyParent() }
        override fun add(element: TItem) {
            impl.add(owner.adopt(element))
            owner.notifyParent()
        }
        override fun set(element: TItem) {
            impl.set(owner.adopt(element))
            owner.notifyParent()
        }
    }
}

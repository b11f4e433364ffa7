/*
 * Implements a query-tree node that keeps every property value in one array slot, with the slot
 * picked by the index of a property descriptor from the shared description. Typed getters and
 * setters check the property kind before touching a slot. Node setters also keep the parent links
 * of child nodes and NodeLists consistent and report changes through notifyChanges. Sealing
 * freezes the node: setters throw, parent observers are dropped, and the hash code is cached.
 * Equality, hashing and deepCopyRaw all walk description.properties, and the first two skip
 * secondary data.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5.datalayer.misc.DO_SLOW_CHECK
import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.treesql.ast.misc.IDeepCopyable
import com.e1c.g5.treesql.text.DebugTextGenerator
import com.e1c.g5.treesql.text.QueryStringBuilder
import com.e1c.g5rt.utils.common.LangAlias

/**
 * Base implementation of [IQueryNode]
 *
 * @property descriptionField instance of [IQueryNodeDescription]
 */
abstract class QueryNodeBase(
    protected val descriptionField: IQueryNodeDescription,
) : IQueryNode {

    /**
     * Only read once the node is sealed, and 0 means "not computed yet"; a hash that really equals
     * 0 is recomputed on every call.
     */
    private var hashCache: Int = 0

    override var position: TextPosition? = null
        set(value) {
            checkNotSealed()
            field = value
        }

    /**
     * FakeNode is the sentinel for a detached node, so the parent is never null.
     */
    override var parent: IQueryNode = FakeNode
        set(value) {
            checkNotSealed()
            if (value === field) return
            // A node may only go from detached to attached or back, so a child already owned
            // elsewhere must be detached before it can be inserted here.
            check(field === FakeNode || value === FakeNode) { "Attempt to insert node with parent" }
            // Walking the ancestor chain costs time proportional to tree depth, so it runs only
            // when DO_SLOW_CHECK is on.
            if (DO_SLOW_CHECK) {
                check(!wouldCycle(value)) { "" }
            }
            field = value
            // Observers run after the field is assigned, so they see the new parent.
            notifyChanges(ParentNodeProperty)
        }

    override var surrogateId: Int = 0
        set(value) {
            checkNotSealed()
            field = value
        }

    override val description: IQueryNodeDescription
        get() = descriptionField

    final override var sealed: Boolean = false
        private set

    /**
     * Climbs from the proposed parent through parent links to FakeNode. For example, if C is a
     * child of B and B a child of A, then C.wouldCycle(C) is true, and A.wouldCycle(C) is true
     * because A appears on C's chain.
     */
    private fun wouldCycle(newParent: IQueryNode): Boolean {
        var node: IQueryNode = newParent
        while (node !== FakeNode) {
            if (node === this) return true
            node = node.parent
        }
        return false
    }

    /**
     * Starts from description.createBlank() and copies position and surrogateId. Each property is
     * then copied by kind: child nodes are copied recursively, and setValueNode/setValueNodes
     * re-parent the copies onto the new node.
     */
    final override fun deepCopyRaw(withSecondaryData: Boolean): IDeepCopyable {
        val copy = description.createBlank()
        copy.position = this.position
        copy.surrogateId = this.surrogateId
        for (property in this.description.properties) {
            when (val kind = property.kind) {
                PropertyKind.Node -> copy.setValueNode(
                    property,
                    this.getValueNode<IQueryNode?>(property)?.deepCopyRaw(withSecondaryData) as IQueryNode?
                )
                PropertyKind.Nodes -> copy.setValueNodes(property, this.getValueNodes<IQueryNode>(property).map {
                    it.deepCopyRaw(withSecondaryData) as IQueryNode
                })
                // IDeepCopyable values are deep-copied, lists get a new ArrayList holding the same
                // elements, and any other value is shared between original and copy.
                PropertyKind.Data -> copy.setValueData(property, this.getValueData<Any?>(property).let {
                    when (it) {
                        is IDeepCopyable -> it.deepCopyRaw(withSecondaryData)
                        is List<*> -> ArrayList(it)
                        else -> it
                    }
                })
                is PropertyKind.SecondaryData -> if (withSecondaryData || kind.isPersistent) {
                    // Non-persistent secondary data is copied only when withSecondaryData is true;
                    // otherwise the blank's slot is left as createBlank produced it.
                    copy.setValueSecondaryData(property, this.getValueSecondaryData<Any?>(property).let {
                        when (it) {
                            is IDeepCopyable -> it.deepCopyRaw(withSecondaryData)
                            is List<*> -> ArrayList(it)
                            else -> it
                        }
                    })
                }
            }
        }
        return copy
    }

    // region Data storage

    private val properties: Array<Any?> = arrayOfNulls<Any?>(descriptionField.properties.size)

    /**
     * Child nodes are compared through their own equals, so the comparison is structural over the
     * whole subtree. Parent, position, surrogateId and secondary data are ignored.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as QueryNodeBase
        for (property in description.properties) {
            if (property.kind is PropertyKind.SecondaryData) {
                continue
            }
            if (properties[property.index] != other.properties[property.index]) {
                return false
            }
        }
        return true
    }

    final override fun hashCode(): Int {
        // An unsealed node can still change, so its hash is never cached.
        return if (!sealed) {
            computeHashCode()
        } else {
            hashCache.takeIf { it != 0 } ?: computeHashCode().also { hashCache = it }
        }
    }

    private fun computeHashCode(): Int {
        var result = 1
        for (property in description.properties) {
            if (property.kind is PropertyKind.SecondaryData) {
                continue
            }
            // Combines slot hashes with the same 31-multiplier scheme as List.hashCode, with null
            // slots counted as 0.
            result = 31 * result + (properties[property.index]?.hashCode() ?: 0)
        }
        return result
    }

    override fun toString(): String {
        val builder = QueryStringBuilder(LangAlias.English)
        DebugTextGenerator(builder).visit(this, Unit)
        return builder.toString()
    }

    // endregion

    // region Notifications

    private var parentObservers: MutableSet<IQueryNodeObserver>? = null

    /**
     * A sealed node can no longer change its parent, so subscribing to it does nothing. The set is
     * created lazily with capacity 1; it keeps insertion order and ignores duplicate observers.
     */
    final override fun subscribeParentPropertyChanges(observer: IQueryNodeObserver) {
        if (sealed) return
        val observers = parentObservers ?: run {
            val set = LinkedHashSet<IQueryNodeObserver>(1)
            parentObservers = set
            set
        }
        observers.add(observer)
    }

    final override fun unsubscribeParentPropertyChanges(observer: IQueryNodeObserver) {
        parentObservers?.remove(observer)
    }

    final override fun notifyChanges(property: IQueryNodeProperty) {

        // Only parent changes reach observers; every other property passed here is ignored.
        when (property) {
            ParentNodeProperty -> {
                parentObservers?.forEach {
                    it.onChange(this, property)
                }
            }
        }
    }

    //region QueryNodeBase Manual

    final override fun sealShallow() {
        // Seals this node only; children are not touched here.
        sealed = true
        parentObservers = null
    }

    /**
     * Sets every non-persistent secondary-data slot to null and leaves persistent ones in place.
     */
    final override fun resetSecondaryDataShallow() {
        checkNotSealed()
        for (property in description.properties) {
            val kind = property.kind
            if (kind is PropertyKind.SecondaryData && !kind.isPersistent) {
                properties[property.index] = null
            }
        }
    }

    /**
     * Each getter throws IllegalStateException when the property has another kind; the cast to
     * TProperty is unchecked.
     */
    final override fun <TProperty : IQueryNode?> getValueNode(property: IQueryNodeProperty): TProperty {
        check(property.kind == PropertyKind.Node)
        @Suppress("UNCHECKED_CAST")
        return properties[property.index] as TProperty
    }

    final override fun <TProperty : IQueryNode> getValueNodes(property: IQueryNodeProperty): List<TProperty> {
        check(property.kind == PropertyKind.Nodes)
        @Suppress("UNCHECKED_CAST")
        return properties[property.index] as MutableList<TProperty>
    }

    final override fun <TProperty> getValueData(property: IQueryNodeProperty): TProperty {
        check(property.kind == PropertyKind.Data)
        @Suppress("UNCHECKED_CAST")
        return properties[property.index] as TProperty
    }

    final override fun <TProperty> getValueSecondaryData(property: IQueryNodeProperty): TProperty {
        check(property.kind is PropertyKind.SecondaryData)
        @Suppress("UNCHECKED_CAST")
        return properties[property.index] as TProperty
    }

    final override fun <TProperty : IQueryNode?> setValueNode(property: IQueryNodeProperty, value: TProperty) {
        checkNotSealed()
        check(property.kind == PropertyKind.Node)
        val old = properties[property.index]
        // The old child is detached only while it still points at this node.
        if (old != null && (old as IQueryNode).parent === this) {
            old.resetParent()
        }
        // Assigning the parent goes through the parent setter, which throws if the new child is
        // still attached to another node.
        properties[property.index] = value.also { it?.parent = this }
        notifyChanges(property)
    }


    /**
     * Exchanges two slots of the same kind without changing parent links or notifying observers;
     * both values stay owned by this node.
     */
    protected fun swapProperties(property1: IQueryNodeProperty, property2: IQueryNodeProperty) {
        checkNotSealed()
        require(property1.kind == property2.kind)

        val oldProperty1 = properties[property1.index]
        properties[property1.index] = properties[property2.index]
        properties[property2.index] = oldProperty1
    }

    final override fun <TProperty : IQueryNode> setValueNodes(property: IQueryNodeProperty, value: List<TProperty>) {
        checkNotSealed()
        check(property.kind == PropertyKind.Nodes)
        val old = properties[property.index]
        if (old != null && (old as NodeList<*>).parent === this) {
            old.resetParent()
        }
        // A NodeList is adopted as is, with its parent and owningProperty moved here. Any other
        // list is copied into a new NodeList, so later changes to the caller's list do not affect
        // the node.
        val result = if (value is NodeList<*>) {
            value.parent = this
            value.owningProperty = property
            @Suppress("UNCHECKED_CAST")
            value as NodeList<TProperty>
        } else {
            NodeList(this, property, ArrayList(value))
        }
        properties[property.index] = result
        notifyChanges(property)
    }

    final override fun <TProperty> setValueData(property: IQueryNodeProperty, value: TProperty) {
        checkNotSealed()
        check(property.kind == PropertyKind.Data)
        properties[property.index] = value
        notifyChanges(property)
    }

    final override fun <TProperty> setValueSecondaryData(property: IQueryNodeProperty, value: TProperty) {
        checkNotSealed()
        check(property.kind is PropertyKind.SecondaryData)
        properties[property.index] = value
        notifyChanges(property)
    }

    private fun checkNotSealed() {
        check(!sealed) {
            "Attempt to modify sealed query node."
        }
    }

    //endregion

    // endregion
}

/**
 * Sets the position and returns the same node for chaining; like the position setter, it throws on
 * a sealed node.
 */
fun <T : IQueryNode> T.withPosition(position: TextPosition?): T = apply {
    this.position = position
}

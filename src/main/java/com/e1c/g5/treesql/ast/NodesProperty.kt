package com.e1c.g5.treesql.ast

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stores nothing itself. Each read and write goes to the node's list slot for nodeProperty.
 */
internal class NodesProperty<TProperty>(private val nodeProperty: IQueryNodeProperty) : ReadWriteProperty<IQueryNode, TProperty> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: IQueryNode, property: KProperty<*>): TProperty {
        return thisRef.getValueNodes<IQueryNode>(nodeProperty) as TProperty
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: IQueryNode, property: KProperty<*>, value: TProperty) {
        return thisRef.setValueNodes(nodeProperty, value as List<IQueryNode>)
    }
}

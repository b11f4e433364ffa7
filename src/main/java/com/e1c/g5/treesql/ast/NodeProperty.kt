/*
 * Delegate that forwards reads and writes of a node-typed property to getValueNode and
 * setValueNode on the owning node, keyed by the given descriptor, ignoring the Kotlin property.
 */
package com.e1c.g5.treesql.ast

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class NodeProperty<TProperty : IQueryNode?>(
        private val nodeProperty: IQueryNodeProperty
) : ReadWriteProperty<IQueryNode, TProperty> {

    override fun getValue(thisRef: IQueryNode, property: KProperty<*>): TProperty = thisRef.getValueNode(nodeProperty)

    override fun setValue(thisRef: IQueryNode, property: KProperty<*>, value: TProperty) =
            thisRef.setValueNode(nodeProperty, value)
}

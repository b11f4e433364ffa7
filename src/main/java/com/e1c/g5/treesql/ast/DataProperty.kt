/*
 * Adapts an IQueryNodeProperty to a Kotlin read-write delegate, so reading or writing the
 * delegated property calls getValueData or setValueData on the owning node.
 */
package com.e1c.g5.treesql.ast

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class DataProperty<TProperty>(private val nodeProperty: IQueryNodeProperty) : ReadWriteProperty<IQueryNode, TProperty> {
    override fun getValue(thisRef: IQueryNode, property: KProperty<*>): TProperty {
         return thisRef.getValueData<TProperty>(nodeProperty)
    }

    override fun setValue(thisRef: IQueryNode, property: KProperty<*>, value: TProperty) {
        return thisRef.setValueData(nodeProperty, value)
    }
}

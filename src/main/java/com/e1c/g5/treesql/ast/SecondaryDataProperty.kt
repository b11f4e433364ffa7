/*
 * Property delegate that passes every get and set through to the owning node's secondary-data
 * accessors. It keys each call by the IQueryNodeProperty given when the delegate is built.
 */
package com.e1c.g5.treesql.ast

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class SecondaryDataProperty<TProperty>(private val nodeProperty: IQueryNodeProperty) :
        ReadWriteProperty<IQueryNode, TProperty> {
    override fun getValue(thisRef: IQueryNode, property: KProperty<*>) =
            thisRef.getValueSecondaryData<TProperty>(nodeProperty)

    override fun setValue(thisRef: IQueryNode, property: KProperty<*>, value: TProperty) =
            thisRef.setValueSecondaryData(nodeProperty, value)
}

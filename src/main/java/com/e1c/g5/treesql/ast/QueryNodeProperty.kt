/*
 * Describes one query node property by its kind and optional expression data, and builds the
 * delegate that nodes use to read and write it. Assigning finalThis once binds this description to
 * its enum constant, which then supplies index through its ordinal and selects the kind-specific
 * delegate. Calling index or getDelegate before that assignment throws.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5rt.utils.common.Term

import kotlin.properties.ReadWriteProperty

internal class QueryNodeProperty(
        override val kind: PropertyKind,
        override val expressionPlace: ExpressionPlace? = null,
        override val expressionMetadata: ExpressionPropertyMetadata? = null,
        override val term: Term? = null
) : IQueryNodeProperty {

    /**
     * finalThis must be an enum constant, or this cast throws.
     */
    override val index: Int
        get() = (finalThis as Enum<*>).ordinal

    override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
        // Fails when no metadata was given or when it is DynamicPropertyMetadata; ownerNode is not
        // consulted.
        return checkNotNull(expressionMetadata).also { check(it != DynamicPropertyMetadata) }
    }

    private var finalThisData: IQueryNodeProperty? = null

    // May be assigned only once; the assignment also creates the property delegate
    var finalThis: IQueryNodeProperty
        get() = finalThisData!!
        set(value) {
            check(finalThisData == null)
            finalThisData = value
            initDelegateData()
        }

    private lateinit var delegateData: ReadWriteProperty<in IQueryNode, *>

    private fun initDelegateData() {
        delegateData = when (kind) {
            PropertyKind.Node -> NodeProperty<IQueryNode?>(finalThis)
            PropertyKind.Nodes -> NodesProperty<Any?>(finalThis)
            PropertyKind.Data -> DataProperty<Any?>(finalThis)
            is PropertyKind.SecondaryData -> SecondaryDataProperty<Any?>(finalThis)
        }
    }

    override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
        @Suppress("UNCHECKED_CAST")
        return delegateData as ReadWriteProperty<IQueryNode, TProperty>
    }
}

package com.e1c.g5.treesql.ast

import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

/**
 * Represents single property of [IQueryNode]
 */
interface IQueryNodeProperty {
    /**
     * Index of this property to place result into corresponding [IQueryNodeDescription]
     */
    val index: Int

    /**
     * Kind of this node property
     */
    val kind: PropertyKind

    /**
     * Optional term defining this property
     */
    val term: Term?

    /**
     * Optional place that would be required to place expression
     */
    val expressionPlace: ExpressionPlace?

    /**
     * Metadata of this node property
     */
    val expressionMetadata: ExpressionPropertyMetadata?

    /**
     * Gets metadata of this node property for ownerNode.
     * Used in dynamic composition context where property itself should not have non-default metadata
     */
    fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata

    /**
     * [ReadWriteProperty] delegate with concrete property type
     */
    fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty>
}

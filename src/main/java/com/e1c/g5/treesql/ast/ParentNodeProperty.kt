/*
 * Singleton descriptor for a node's parent link that reports no expression place or metadata.
 * Every other member throws UnsupportedOperationException, so holders can compare it but cannot
 * read its index, kind, term or delegate.
 */
package com.e1c.g5.treesql.ast

import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

object ParentNodeProperty : IQueryNodeProperty {
    override val index: Nothing get() = throw UnsupportedOperationException()
    override val kind: Nothing get() = throw UnsupportedOperationException()
    override val term: Term? get() = throw UnsupportedOperationException()
    override val expressionPlace: ExpressionPlace? get() = null
    override val expressionMetadata: ExpressionPropertyMetadata? get() = null
    override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): Nothing =
            throw UnsupportedOperationException()
    override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> =
            throw UnsupportedOperationException()
}

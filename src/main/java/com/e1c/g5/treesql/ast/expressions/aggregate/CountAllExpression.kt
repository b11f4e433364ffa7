/*
 * Defines the COUNT(*) node, which has no operand, so its only state is typeDomain and
 * isOptimized. Both are stored through delegates from the nested Property enum. The companion
 * Description registers those properties with VALUE nature and creates blank instances. The init
 * block clears isOptimized on every instance, and accept routes visitors to
 * visitCountAllExpression. isGroup counts this node as an aggregate.
 */
package com.e1c.g5.treesql.ast.expressions.aggregate

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

import kotlin.properties.ReadWriteProperty

/**
 * COUNT(*) expression which used only in aggregate context.
 */
class CountAllExpression : ExpressionBase(Description) {
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): CountAllExpression {
            return CountAllExpression()
        }
    }

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * Runs for every instance, including ones from createBlank, so the node never starts with
     * isOptimized unset.
     */
    init {
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitCountAllExpression(this, param)
    }

    /**
     * Only secondary-data properties are declared here, with no Nodes-kind property, unlike
     * TupleExpression's Components.
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ): this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Sets the QueryNodeProperty's finalThis to this constant, the same back-link every
            // property enum here sets.
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
    }
}

/*
 * Represents an expression paired with an OrderDirection as one query tree node. Both values live
 * in property slots reached through delegates supplied by the nested Property enum, where each
 * constant wraps a QueryNodeProperty and forwards every interface member to it. The companion
 * Description is built from all Property constants and can create a blank node through the private
 * constructor, while the public constructor fills both slots. Visitors reach the node through
 * accept, which dispatches to the visitor's own method for this node type.
 */
package com.e1c.g5.treesql.ast.expressions.related

import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class ExpressionWithDirection private constructor() : QueryNodeBase(Description) {

    var expression:  IExpression  by Property.Expression.getDelegate()
    var direction:   OrderDirection  by Property.Direction.getDelegate()

    /**
     * Chains to the private constructor, then stores both values through the property delegates,
     * so a node built this way has every property assigned.
     */
    constructor(expression: IExpression, direction: OrderDirection): this() {
        this.expression = expression
        this.direction = direction
    }




    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitExpressionWithDirection(this, param)
    }



    enum class Property(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null): IQueryNodeProperty {
        Expression(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Direction(PropertyKind.Data);


        /**
         * Declared before the init block because Kotlin runs property initializers and init blocks
         * in source order; swapping them would read description before it is assigned.
         */
        private val description = QueryNodeProperty(kind, expressionMetadata = expressionMetadata)

        init {
            // Let the shared descriptor know which enum constant owns it
            description.finalThis = this
        }


        override val term get() = description.term
        override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()
        override val index get() = description.index
        override val kind get() = description.kind
        override val expressionPlace: ExpressionPlace?
            get() = description.expressionPlace
        override val expressionMetadata: ExpressionPropertyMetadata?
            get() = description.expressionMetadata
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
    }




    /**
     * The array passed here follows the declaration order of the Property constants, so reordering
     * them changes what the description base receives.
     */
    companion object Description : QueryNodeDescriptionBase(Property.values()) {
        override fun createBlank(): IQueryNode = ExpressionWithDirection()
    }

}

/*
 * Pairs an expression with an OrderDirection as a surrogate node in the expression tree. Its
 * values are stored in properties declared by the nested Property enum, and the vars delegate to
 * those constants, so the enum decides which value is a child node, which is data and which is
 * secondary. The public constructor sets the expression, the direction and an unoptimized flag,
 * while the private one lets the companion descriptor create blank instances. Visitors cannot
 * traverse this node.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.DynamicPropertyMetadata
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class ExpressionWithOrderDirection private constructor(): ExpressionBase(Description), ISurrogateExpression {

    /**
     * Registers all four Property constants with value nature; createBlank goes through the
     * private constructor and leaves every property unset.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = ExpressionWithOrderDirection()
    }

    /**
     * TypeDomain is transient secondary data and IsOptimized is persistent. finalThis links
     * each QueryNodeProperty back to its constant.
     */
    enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty by description {
        Expression(PropertyKind.Node, DynamicPropertyMetadata),
        /**
         * The direction is kept as plain data, not as a child node, so it is not an expression.
         */
        Direction(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    var expression: IExpression by Property.Expression.getDelegate()
    var direction: OrderDirection by Property.Direction.getDelegate()
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * isOptimized is assigned false here, so every node built by this constructor starts
     * unoptimized; typeDomain is left unassigned.
     */
    constructor(expression: IExpression, direction: OrderDirection) : this() {
        this.expression = expression
        this.direction = direction
        this.isOptimized = false
    }

    /**
     * Always throws UnsupportedOperationException; a visitor that walks into this node fails.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        throw UnsupportedOperationException()
    }
}

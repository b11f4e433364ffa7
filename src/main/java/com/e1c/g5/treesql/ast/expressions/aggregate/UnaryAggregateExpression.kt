/*
 * Models an aggregate call over one operand, such as SUM or COUNT with an optional DISTINCT, as a
 * query tree node. Each public property is delegated to an entry of the nested Property enum
 * rather than kept in a backing field. The Description companion passes those entries to its base,
 * marks the node as a value expression and builds blank instances through the private constructor.
 * The public constructor fills function, operand and distinct, and accept hands the node to a
 * visitor.
 */
package com.e1c.g5.treesql.ast.expressions.aggregate

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.IUnaryExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Represents unary aggregate expression.
 *
 * @property operand Operand of aggregate expression.
 * @property function Function of aggregate expression.
 * @property distinct Determines if `DISTINCT` keyword is used.
 */
class UnaryAggregateExpression private constructor() : ExpressionBase(Description), IUnaryExpression {

    /**
     * Function of aggregate expression.
     */
    var function: UnaryAggregateFunction by Property.Function.getDelegate()

    /**
     * The operand is the single child node required by IUnaryExpression; its Operand entry marks
     * the type descriptor as SIGNIFICANT.
     */
    override var operand: IExpression by Property.Operand.getDelegate()

    /**
     * Determines if `DISTINCT` keyword is used.
     */
    var distinct: Boolean by Property.Distinct.getDelegate()

    /**
     * Uses the transient secondary-data kind and is never assigned by either constructor, so it
     * stays unset until other code fills it.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    constructor(function: UnaryAggregateFunction, operand: IExpression, distinct: Boolean) : this() {
        this.function = function
        this.operand = operand
        this.distinct = distinct
        // New nodes start as not optimized; createBlank skips this line, so code that fills a
        // blank instance must set the flag itself.
        this.isOptimized = false
    }

    /**
     * Each entry wraps a QueryNodeProperty and forwards IQueryNodeProperty calls to it; Node
     * entries hold child expressions and Data entries hold plain values.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Function(PropertyKind.Data),
        Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
        Distinct(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent())
        ;

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // The wrapped description is built before its enum entry exists, so the back-reference
            // to the entry can only be set here, after construction.
            description.finalThis = this
        }
    }

    /**
     * Hands every Property entry to the description base so the node's shape is known, and
     * classifies the expression as producing a value.
     */
    internal companion object Description : ExpressionDescriptionBase(
            Property.values(), ExpressionNature.VALUE) {
        /**
         * Returns an instance with no property assigned.
         */
        override fun createBlank(): UnaryAggregateExpression = UnaryAggregateExpression()
    }

    /**
     * Double dispatch: sends this node to the visitor's aggregate method and returns that method's
     * result unchanged.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
            visitor.visitUnaryAggregateExpression(this, param)
}

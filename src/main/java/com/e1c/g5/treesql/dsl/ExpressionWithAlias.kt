/*
 * Holds an expression paired with a string alias as a surrogate node in the expression tree. Every
 * stored value lives in a property declared by the nested Property enum, and each var reads and
 * writes through its constant's delegate, so the enum defines what the node carries and how each
 * value is kept. The public constructor fills expression, alias and isOptimized; the private one
 * only serves createBlank in the companion descriptor. Visiting the node is not supported.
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
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class ExpressionWithAlias private constructor(): ExpressionBase(Description), ISurrogateExpression {

    /**
     * The descriptor is built from every Property constant with value nature, and createBlank
     * returns an instance with no property assigned.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = ExpressionWithAlias()
    }

    /**
     * finalThis binds each shared QueryNodeProperty to its enum constant, which cannot be
     * passed as a constructor argument.
     */
    enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty by description {
        Expression(PropertyKind.Node, DynamicPropertyMetadata),
        Alias(PropertyKind.Data),
        /**
         * TypeDomain is transient secondary data while IsOptimized is persistent; Expression is
         * the only child node and Alias is plain data.
         */
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    var expression: IExpression by Property.Expression.getDelegate()
    var alias: String by Property.Alias.getDelegate()
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * isOptimized is set to false explicitly, so a node built here starts unoptimized while
     * typeDomain stays unassigned.
     */
    constructor(expression: IExpression, alias: String) : this() {
        this.expression = expression
        this.alias = alias
        this.isOptimized = false
    }

    /**
     * Always throws UnsupportedOperationException, so any visitor pass that reaches this node
     * fails.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        throw UnsupportedOperationException()
    }
}

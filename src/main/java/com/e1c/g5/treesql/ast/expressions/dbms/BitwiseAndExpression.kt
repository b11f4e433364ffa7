/*
 * Represents a bitwise AND of two operand expressions as a node in the query tree. No property has
 * a backing field of its own: each one goes through a delegate from a Property enum constant, so
 * all values live in the node's property storage as described by the companion Description. The
 * companion also makes blank instances through the private constructor. Visitors reach the node
 * through accept.
 */
package com.e1c.g5.treesql.ast.expressions.dbms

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
import com.e1c.g5.treesql.ast.expressions.IBinaryExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * The private no-argument constructor yields a node with no properties set; createBlank returns
 * that blank state, and the two-operand constructor builds on it.
 */
class BitwiseAndExpression private constructor(): ExpressionBase(Description), IBinaryExpression {

    constructor(first: IExpression, second: IExpression): this() {
        this.first = first
        this.second = second
        // A newly built node starts as not optimized; this flag is a persistent secondary
        // property, unlike the transient type domain.
        this.isOptimized = false
    }

    /**
     * Double dispatch: the visitor's bitwise-and method receives this node and the caller's
     * parameter and decides the result.
     */
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult{
        return visitor.visitBitwiseAndExpression(this, param)
    }

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
            override fun createBlank(): IExpression { return BitwiseAndExpression() }
        }
        enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
            First(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
            Second(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),

            TypeDomain(PropertyKind.SecondaryData.transient()),
            IsOptimized(PropertyKind.SecondaryData.persistent());

            constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                    : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
                // Stores the enum constant back into its own QueryNodeProperty, so the shared
                // descriptor can refer to the property that owns it; this runs for every constant.
                description.finalThis = this
            }

        }
        /**
         * Reads and writes pass through the First constant's delegate, so the operand is kept in
         * property storage and not in a field.
         */
        override var first by Property.First.getDelegate<IExpression>()
        override var second by Property.Second.getDelegate<IExpression>()
        override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()
        override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

}

/*
 * Represents a call to a DBMS function as a query tree node, with the function named by a string,
 * a list of argument expressions and a result type supplied by the caller rather than computed
 * here. As in the other node classes, all state is held through delegates from the Property enum
 * and described by the companion Description. Description creates blank instances through the
 * private constructor. Visitors handle the node through accept.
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
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class DbArbitraryFunctionExpression private constructor() : ExpressionBase(Description) {

    /**
     * The name, the argument list and the result type are all required, and isOptimized starts as
     * false, just as for other newly built nodes.
     */
    constructor(name: String, arguments: MutableList<IExpression>, resultType: TypeMirrorDomain): this() {
        this.name = name
        this.arguments = arguments
        this.resultType = resultType
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult{
        // Double dispatch to the visitor's arbitrary-function method, which receives this node and
        // the caller's parameter.
        return visitor.visitDbArbitraryFunction(this, param)
    }

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        /**
         * The return type is narrowed to the concrete class, so callers of Description.createBlank
         * get a DbArbitraryFunctionExpression without a cast.
         */
        override fun createBlank(): DbArbitraryFunctionExpression { return DbArbitraryFunctionExpression() }
    }
        enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
            /**
             * Name and ResultType are plain Data properties rather than child nodes, so their
             * expression metadata stays at its null default.
             */
            Name(PropertyKind.Data),
            /**
             * A Nodes property holds several child expressions; unlike the operands of
             * BitwiseAndExpression, their type descriptors are marked SIGNIFICANT.
             */
            Arguments(PropertyKind.Nodes, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
            ResultType(PropertyKind.Data),

            TypeDomain(PropertyKind.SecondaryData.transient()),
            IsOptimized(PropertyKind.SecondaryData.persistent());

            constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                    : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
                // Links each enum constant back to its QueryNodeProperty descriptor, as the other
                // expression node classes do.
                description.finalThis = this
             }
        }

        var name by Property.Name.getDelegate<String>()
        var arguments by Property.Arguments.getDelegate<MutableList<IExpression>>()
        /**
         * The result type given by the caller is kept apart from the typeDomain secondary property
         * below.
         */
        var resultType by Property.ResultType.getDelegate<TypeMirrorDomain>()
        override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()
        override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

}

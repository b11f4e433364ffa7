/*
 * Query tree node that holds a Kotlin function over a list of values, a log hint, a list of
 * argument expressions and a result type. Each field is stored through a delegate keyed by an
 * entry of the nested Property enum. The companion Description registers all of those entries with
 * the VALUE nature and builds blank nodes through the private no-argument constructor.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Специальное выражение для внутреннего использования при оптимизации DMF-запросов
 */
class DbArbitraryDmfFunctionExpression private constructor(): ExpressionBase(Description) {

    override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

    /**
     * Fills the four primary properties, unlike createBlank, which calls only the bare private
     * constructor and sets none of them.
     */
    constructor(
        function: (List<Any?>) -> Any?,
        logHint: String,
        arguments: List<IExpression>,
        resultType: TypeMirrorDomain
    ): this() {
        this.function = function
        this.logHint = logHint
        this.arguments = arguments
        this.resultType = resultType

        // A newly built node starts as not optimized; the delegates already exist here because
        // property initializers run during the private constructor call.
        isOptimized = false
    }

    /**
     * The function takes one list of possibly null values and may return null.
     */
    var function by Property.Function.getDelegate<(List<Any?>) -> Any?>()
    var logHint by Property.LogHint.getDelegate<String>()
    var arguments by Property.Arguments.getDelegate<List<IExpression>>()
    var resultType by Property.ResultType.getDelegate<TypeMirrorDomain>()

    override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitDbArbitraryDmfFunctionExpression(node = this, param = param)

    /**
     * Property.values() hands every entry, including the secondary TypeDomain and IsOptimized, to
     * the shared description.
     */
    companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): DbArbitraryDmfFunctionExpression = DbArbitraryDmfFunctionExpression()
    }

    enum class Property(
        private val description: QueryNodeProperty
    ): IQueryNodeProperty by description {
        Function(PropertyKind.Data),
        LogHint(PropertyKind.Data),
        /**
         * Only Arguments is of Nodes kind, so the argument expressions are child nodes of the
         * tree, while Function, LogHint and ResultType are plain data.
         */
        Arguments(PropertyKind.Nodes),
        ResultType(PropertyKind.Data),

        /**
         * Both secondary entries are SecondaryData, but TypeDomain is marked transient and
         * IsOptimized persistent.
         */
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ): this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Links the wrapped QueryNodeProperty back to this enum entry, which the delegated
            // IQueryNodeProperty members sit on.
            description.finalThis = this
        }
    }
}

/*
 * Models a query tree node that refers to a column by its integer number rather than a name. Each
 * field is backed by a delegate from an entry of the nested Property enum. The companion
 * Description registers all three entries with the VALUE nature and builds blank nodes through the
 * private constructor, which assigns no field. The public constructor stores the number and clears
 * isOptimized. accept dispatches to visitColumnNumberExpression.
 */
package com.e1c.g5.treesql.ast.expressions.column

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Числовой номер колонки.
 */
class ColumnNumberExpression private constructor() : ExpressionBase(Description) {
    var number: Int by Property.Number.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    constructor(number: Int) : this() {
        this.number = number
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitColumnNumberExpression(this, param)
    }

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): ColumnNumberExpression = ColumnNumberExpression()
    }

    /**
     * Number is the only primary data. Of the two secondary entries, only IsOptimized is marked
     * persistent.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        // Primary Data

        Number(PropertyKind.Data),

        // Secondary Data

        TypeDomain(PropertyKind.SecondaryData.transient()),

        IsOptimized(PropertyKind.SecondaryData.persistent()),

        ;

        /**
         * Every entry passes through here, so each one is linked as finalThis of its own
         * QueryNodeProperty.
         */
        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }
    }
}

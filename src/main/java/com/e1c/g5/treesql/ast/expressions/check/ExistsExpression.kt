package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.related.SelectExpressionFragment
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Query language expression.
 * Defines a check expression that will return True if an embedded subquery produces any records that meet given
 * conditions (EXISTS operator).
 */
class ExistsExpression private constructor() : ExpressionBase(Description) {

    /**
     * The select expression query fragment.
     */
    var select: SelectExpressionFragment by Property.Select.getDelegate()

    /**
     * The type domain to which this expression belongs.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    /**
     * True if this node has been optimized.
     */
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * Sets isOptimized explicitly so a node built here starts unoptimized. The private constructor
     * leaves every property for the caller to fill.
     */
    constructor(select: SelectExpressionFragment) : this() {
        this.select = select
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitExistsExpression(this, param)

    enum class Property(
        private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        Select(PropertyKind.Node),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Binds the wrapped description to this enum constant. This happens in the secondary
            // constructor because the constant is only reachable after the primary one has run.
            description.finalThis = this
        }
    }

    /**
     * Property.values() returns the entries in declaration order, so reordering the enum changes
     * the order passed to the description.
     */
    companion object Description : ExpressionDescriptionBase(
        Property.values(),
        ExpressionNature.PREDICATE
    ) {

        override fun createBlank(): ExistsExpression = ExistsExpression()
    }
}

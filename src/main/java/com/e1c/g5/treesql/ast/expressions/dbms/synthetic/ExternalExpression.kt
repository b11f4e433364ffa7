/*
 * ExternalExpression is a query tree node that takes the place of an expression from an external
 * representation and holds a reference to it, a join id and a direction flag. Every field is read
 * and written through a delegate bound to an entry of the nested Property enum. The companion
 * Description passes those entries to the base description with VALUE nature and creates blank
 * nodes through the private constructor. Visitors reach the node through accept, which dispatches
 * to visitExternalExpression.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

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

/**
 * Выражение, заменяющее выражение во внешнем представлении и являющееся точкой соединения с ним
 */
class ExternalExpression private constructor() : ExpressionBase(Description) {

    /**
     * Sets every property and marks the node as not optimized, unlike the private no-argument
     * constructor, which leaves the properties unset for createBlank.
     */
    constructor(externalExpression: IExpression, id: Int, externalToMain: Boolean) : this() {
        this.externalExpression = externalExpression
        this.id = id
        this.externalToMain = externalToMain
        this.isOptimized = false
    }

    /**
     * Ссылка на наше выражение из внешнего представления
     */
    var externalExpression: IExpression by Property.ExternalExpression.getDelegate()
    /**
     * Id соединения
     */
    var id: Int by Property.Id.getDelegate()

    /**
     * Обратное направление данных
     */
    var externalToMain: Boolean by Property.ExternalToMain.getDelegate()

    /**
     * typeDomain may be null and is backed by a transient secondary property, while isOptimized is
     * backed by a persistent one.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult
            = visitor.visitExternalExpression(this, param)

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = ExternalExpression()
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description
    {
        // ExternalExpression is the only Node-kind property, so the referenced expression is held
        // as a child node, with its type descriptor marked as insignificant.
        ExternalExpression(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),

        Id(PropertyKind.Data),

        ExternalToMain(PropertyKind.Data),

        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        // Each constant wraps a fresh QueryNodeProperty and sets its finalThis to the constant, so
        // the delegated IQueryNodeProperty members refer back to this entry.
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
                this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }
}

/*
 * Query tree predicate node that pairs one condition expression with a message for when the
 * condition fails. Its fields are stored through delegates keyed by entries of the nested Property
 * enum. It reports a side effect of its own whatever its children are. The companion Description
 * registers the entries with the PREDICATE nature and builds blank nodes through the private
 * constructor.
 */
package com.e1c.g5.treesql.ast.expressions.dbms.synthetic

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Специальное выражение для внутреннего использования
 */
class DbAssertExpression private constructor(): ExpressionBase(Description) {

    /**
     * Выражение, которое должно быть истинным
     */
    var predicate by Property.Predicate.getDelegate<IExpression>()

    /**
     * Сообщение, отображаемое при нарушении
     */
    var message by Property.Message.getDelegate<String>()

    /**
     * Sets both primary properties and marks the new node as not optimized; a blank node from
     * createBlank gets none of these values.
     */
    constructor(predicate: IExpression, message: String): this() {
        this.predicate = predicate
        this.message = message

        isOptimized = false
    }

    override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()
    override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()
    /**
     * Fixed at true, independent of the predicate or message.
     */
    override val hasSideEffectSelf: Boolean
        get() = true

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitDbAssertExpression(node = this, param = param)

    /**
     * Declares the node as a predicate, unlike the value nature used for plain computed
     * expressions.
     */
    companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.PREDICATE) {
        override fun createBlank(): DbAssertExpression = DbAssertExpression()
    }

    enum class Property(
        private val description: QueryNodeProperty
    ): IQueryNodeProperty by description {
        /**
         * Predicate is a single child node (Node kind, not Nodes) and is the only entry carrying
         * predicate metadata.
         */
        Predicate(PropertyKind.Node, expressionMetadata = PredicatePropertyMetadata(nullDistinction = NullDistinction.EQUALS_FALSE)),
        Message(PropertyKind.Data),

        /**
         * TypeDomain is transient secondary data, while IsOptimized is persistent.
         */
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null,
        ): this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Points the shared QueryNodeProperty back at this enum entry.
            description.finalThis = this
        }
    }
}

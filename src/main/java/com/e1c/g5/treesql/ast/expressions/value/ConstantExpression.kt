/*
 * Models a literal or host value in a query expression tree. The node stores the value, a host
 * flag and two secondary properties through delegates supplied by the Property enum, each constant
 * of which wraps a QueryNodeProperty. Instances come from the companion's factory functions, which
 * all funnel into one private constructor, and every factory except host sets the host flag to
 * false. The companion also declares the expression nature as VALUE and can create blank nodes
 * through the no-argument constructor.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.typemirrors.IEnumTypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.typemirrors.basevalues.BaseUndefinedValue
import com.e1c.g5.datalayer.typemirrors.basevalues.StructuralValue
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.bytes.ByteString
import java.math.BigDecimal
import java.util.UUID

class ConstantExpression private constructor(): ExpressionBase(Description) {

    /**
     * Nullable: nullConst stores null here, while undefined stores the BaseUndefinedValue object,
     * so the two constants hold different values.
     */
    var value:   Any?   by Property.Value.getDelegate()
    var isHost:  Boolean  by Property.IsHost.getDelegate()
    override var typeDomain: TypeMirrorDomain?  by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean  by Property.IsOptimized.getDelegate()

    /**
     * Sets isOptimized to false explicitly but leaves typeDomain unassigned; blank nodes from
     * createBlank do not run even these assignments.
     */
    private constructor(value: Any?, isHost: Boolean) : this() {
        this.value = value
        this.isHost = isHost
        this.isOptimized = false
    }




    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitConstantExpression(this, param)
    }



    enum class Property : IQueryNodeProperty {
        Value(PropertyKind.Data),
        IsHost(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());


        private val description: QueryNodeProperty
        override val index get() = description.index
        override val kind get() = description.kind
        override val term get() = description.term
        override val expressionMetadata: ExpressionPropertyMetadata?
            get() = description.expressionMetadata
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
        override val expressionPlace: ExpressionPlace?
            get() = description.expressionPlace
        override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()

        constructor(kind: PropertyKind) {
            description = QueryNodeProperty(kind)
            // Let the shared descriptor know which enum constant owns it
            this.description.finalThis = this
        }

    }




    companion object Description : ExpressionDescriptionBase(Property.values(), nature = ExpressionNature.VALUE) {

        override fun createBlank() = ConstantExpression()

        /**
         * Performs no type check, unlike enumConst; any value, including null, is stored as given.
         */
        fun arbitrary(value: Any?) = ConstantExpression(value, false)
        fun nullConst()        = ConstantExpression(null, false)
        fun undefined()        = ConstantExpression(BaseUndefinedValue, false)
        fun number(value: BigDecimal) = ConstantExpression(value, false)
        /**
         * Widens to Long before BigDecimal.valueOf, so 7 becomes a BigDecimal of 7 with scale 0,
         * the same value number(BigDecimal.valueOf(7L)) would store.
         */
        fun number(value: Int): ConstantExpression = number(BigDecimal.valueOf(value.toLong()))
        fun stringConst(value: String) = ConstantExpression(value, false)
        fun bytes(value: ByteString) = ConstantExpression(value, false)
        fun bool(value: Boolean) = ConstantExpression(value, false)
        fun boolTrue()           = ConstantExpression(value = true,  false)
        fun boolFalse()          = ConstantExpression(value = false, false)
        fun type(value: TypeMirror) = ConstantExpression(value, false)
        fun uuid(value: UUID) = ConstantExpression(value, false)
        fun enumConst(value: StructuralValue): ConstantExpression {
            // require throws IllegalArgumentException when the value's type is not an
            // IEnumTypeMirror, so no node is built for such input.
            require(value.type is IEnumTypeMirror)
            return ConstantExpression(value, false)
        }

        /**
         * The only factory that sets isHost to true, and its parameter type is non-null, so a host
         * constant cannot be built around null here.
         */
        fun host(value: Any) = ConstantExpression(value, true)
    }

}

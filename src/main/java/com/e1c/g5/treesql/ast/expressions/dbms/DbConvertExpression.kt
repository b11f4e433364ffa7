/*
 * Models a database-level conversion of an operand to a target type in the query tree, with an
 * optional type descriptor and an integer style. Each field is a delegate keyed by a constant of
 * the nested Property enum. The Description companion hands the full list of those constants to
 * its base, along with the VALUE nature. Visitors reach the node through accept.
 */
package com.e1c.g5.treesql.ast.expressions.dbms

import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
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
 * The private no-argument constructor leaves every property unset, and outside code reaches it
 * only through Description.createBlank.
 */
class DbConvertExpression private constructor(): ExpressionBase(Description)
{
    /**
     * Fills the four data properties and resets isOptimized, but does not assign typeDomain.
     */
    constructor(operand: IExpression, type: TypeMirror, descriptor: TypeDescriptor?, style: Int) : this() {
        this.operand = operand
        this.type = type
        this.descriptor = descriptor
        this.style = style
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitDbConvertExpression(this, param)
    }

    /**
     * Only Operand is a child node, and the rest are data, with TypeDomain marked transient and
     * IsOptimized persistent.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Type(PropertyKind.Data),
        Descriptor(PropertyKind.Data),
        Style(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        /**
         * This constructor cannot use this inside the delegation call, so the constant's
         * back-reference is stored on its description only after the description is built.
         */
        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            description.finalThis = this
        }
    }

    companion object Description: ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = DbConvertExpression()
    }

    /// Операнд для преобразования
    var operand: IExpression by Property.Operand.getDelegate()

    /// Приводимый тип
    var type: TypeMirror by Property.Type.getDelegate()

    /// Дескриптор типа (если требуется)
    var descriptor: TypeDescriptor? by Property.Descriptor.getDelegate()

    /// Стиль преобразования
    var style: Int by Property.Style.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    /// Флаг того, что затребованная оптимизация была выполнена
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
}

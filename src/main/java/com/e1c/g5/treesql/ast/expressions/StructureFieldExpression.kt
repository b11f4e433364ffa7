/*
 * Models an expression node that reads one field of a structural type from a base expression. Its
 * properties are delegated to entries of the nested Property enum, which wrap QueryNodeProperty
 * descriptions. The companion Description registers those entries with ExpressionNature.VALUE. A
 * node is built either in full through the public constructor or empty through createBlank. accept
 * passes the node to visitStructureFieldExpression on any visitor.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.StructuralTypeField
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

class StructureFieldExpression private constructor() : ExpressionBase(StructureFieldExpression.Description) {
    var baseExpression: IExpression
            by Property.BaseExpression.getDelegate()
    var field: StructuralTypeField
            by Property.Field.getDelegate()

    override var typeDomain: TypeMirrorDomain?
            by Property.TypeDomain.getDelegate()

    override var isOptimized: Boolean
            by Property.IsOptimized.getDelegate()

    /**
     * Assigns baseExpression, field and isOptimized, with isOptimized starting false; typeDomain
     * is not assigned here.
     */
    constructor(
            baseExpression: IExpression,
            field: StructuralTypeField) : this() {
        this.baseExpression = baseExpression
        this.field = field
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitStructureFieldExpression(this, param)
    }

    /**
     * BaseExpression holds a single child node (PropertyKind.Node), unlike the list-valued
     * FieldValues of StructureExpression. Its metadata is built with false and INSIGNIFICANT
     * type-descriptor significance. Field is plain data, and the two secondary entries differ only
     * in being transient or persistent.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        BaseExpression(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Field(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: com.e1c.g5.treesql.ast.ExpressionPropertyMetadata? = null) :
                this(com.e1c.g5.treesql.ast.QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Lets the shared description refer back to this enum entry.
            this.description.finalThis = this
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata = description.getDynamicExpressionMetadata(ownerNode)

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
    }

    /**
     * createBlank bypasses the public constructor, so this class sets none of a blank node's
     * properties.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): StructureFieldExpression = StructureFieldExpression()
    }
}

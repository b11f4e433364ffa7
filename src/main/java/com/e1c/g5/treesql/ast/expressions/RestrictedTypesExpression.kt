/*
 * Defines a unary query tree node that restricts its operand to a list of TypeMirror types. Its
 * state lives in property delegates taken from the Property enum, whose entries each wrap a
 * QueryNodeProperty. The companion Description registers all entries with VALUE nature and builds
 * blank nodes. Visitors reach the node through visitRestrictedTypesExpression.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirror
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

class RestrictedTypesExpression private constructor() : ExpressionBase(Description), IUnaryExpression {
    override var operand: IExpression by Property.Operand.getDelegate()
    var types: List<TypeMirror> by Property.Types.getDelegate()
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    /**
     * Sets operand, types and isOptimized only; typeDomain is not assigned here.
     */
    constructor(operand: IExpression, types: List<TypeMirror>) : this() {
        this.operand = operand
        this.types = types
        this.isOptimized = false
    }

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
            visitor.visitRestrictedTypesExpression(this, param)

    // Every IQueryNodeProperty member is forwarded to the wrapped QueryNodeProperty
    enum class Property(
            private val description: QueryNodeProperty
    ) : IQueryNodeProperty by description {
        // Only Operand supplies expression metadata; the other entries pass null through the
        // secondary constructor's default.
        Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Types(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent()),
        ;

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
                this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Links the wrapped QueryNodeProperty back to this entry; this runs once per entry
            // when the enum initializes.
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata =
                description.getDynamicExpressionMetadata(ownerNode)
    }

    companion object Description : ExpressionDescriptionBase(
            Property.values(), ExpressionNature.VALUE
    ) {
        /**
         * Uses the private constructor, so the new node starts with no property assigned.
         */
        override fun createBlank() = RestrictedTypesExpression()
    }
}

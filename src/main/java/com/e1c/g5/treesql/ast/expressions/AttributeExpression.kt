/*
 * Models reading the attribute named by a ShortName from a base expression, as a query-tree node
 * that implements IResolvableNode. As in ArithmeticExpression, every property is delegated to a
 * Property constant. Here the public constructor sets only the base expression, the attribute name
 * and two false flags. resolveData and typeDomain stay null until something assigns them; both are
 * transient secondary data. The companion registers the properties with VALUE nature and creates
 * blank nodes, and accept dispatches to visitAttributeExpression.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

class AttributeExpression
private constructor() : ExpressionBase(Description), IResolvableNode {
    var baseExpression : IExpression by Property.BaseExpression.getDelegate()

    var attribute : ShortName by Property.Attribute.getDelegate()

    var resolveData : AttributeResolveData? by Property.ResolveData.getDelegate()

    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    override var synthetic : Boolean by Property.Synthetic.getDelegate()

    override var isOptimized : Boolean by Property.IsOptimized.getDelegate()

    // Public, unlike the arithmetic node's constructor, so callers can build the node directly.
    constructor(baseExpression : IExpression, attribute : ShortName) : this() {
        this.baseExpression = baseExpression
        this.attribute = attribute
        this.synthetic = false
        this.isOptimized = false
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        /**
         * The base expression is a child Node whose type descriptor is marked INSIGNIFICANT, while
         * the arithmetic operands are SIGNIFICANT.
         */
        BaseExpression(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
        Attribute(PropertyKind.Data),
        ResolveData(PropertyKind.SecondaryData.transient()),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        /**
         * Synthetic and IsOptimized are persistent secondary data, whereas ArithmeticExpression
         * keeps IsOptimized as plain Data.
         */
        Synthetic(PropertyKind.SecondaryData.persistent()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
                : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata))

        init {
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
    }

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): AttributeExpression {
            return AttributeExpression()
        }
    }

    override fun <TResult, TParam> accept(
            visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitAttributeExpression(this, param)
    }
}

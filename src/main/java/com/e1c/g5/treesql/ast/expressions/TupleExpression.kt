/*
 * Defines a query tree node for an ordered list of component expressions. Its state is held in
 * property delegates described by the nested Property enum. The companion Description registers
 * all Property values with VALUE nature, and its createBlank uses the private constructor. The
 * public constructor assigns components and clears isOptimized. accept routes visitors to
 * visitTupleExpression.
 */
package com.e1c.g5.treesql.ast.expressions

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

/** Tuple expression: an ordered list of component expressions. */
class TupleExpression private constructor() : ExpressionBase(Description) {
    /**
     * createBlank returns an instance on which this class assigns no property, unlike the public
     * constructor, which sets both components and isOptimized.
     */
    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank(): TupleExpression {
            return TupleExpression()
        }
    }

    /**
     * Components is set before isOptimized, so a tuple built this way always starts with
     * isOptimized false.
     */
    constructor(components: List<IExpression>) : this() {
        this.components = components
        this.isOptimized = false
    }

    /**
     * Backed by the Components property, whose kind is Nodes rather than secondary data.
     */
    var components: List<IExpression> by Property.Components.getDelegate()

    /**
     * TypeDomain is transient secondary data, while IsOptimized below is persistent secondary
     * data.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
        return visitor.visitTupleExpression(this, param)
    }

    /**
     * Each constant wraps one QueryNodeProperty and forwards IQueryNodeProperty to it.
     */
    enum class Property constructor(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Components(PropertyKind.Nodes, ValuePropertyMetadata(false, TypeDescriptorSignificance.NEUTRAL)),

        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ): this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // Links the freshly built QueryNodeProperty back to its enum constant, which the
            // primary constructor alone does not do.
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> {
            return description.getDelegate()
        }

        override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata {
            return description.getDynamicExpressionMetadata(ownerNode)
        }
    }
}

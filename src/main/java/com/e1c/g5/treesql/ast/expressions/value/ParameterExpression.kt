/*
 * Defines the query-tree node for a parameter reference. The public constructor sets the parameter
 * name and derivative flag and clears isOptimized, while each field is read and written through a
 * delegate taken from a Property enum constant. The Description companion lists those properties
 * with VALUE nature and builds blank instances; accept routes a visitor to
 * visitParameterExpression.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

/**
 * Represents an expression that requests its value from a query parameter.
 *
 * @property name the name of the parameter to request the value from.
 */
class ParameterExpression private constructor() : ExpressionBase(Description) {
    /**
     * Leaves typeDomain unset: only name, derivative and isOptimized are assigned here, and
     * derivative defaults to false.
     */
    constructor(name: ShortName, derivative: Boolean = false) : this() {
        this.name = name
        this.derivative = derivative
        isOptimized = false
    }

    var name: ShortName by Property.Name.getDelegate()
    var derivative: Boolean by Property.Derivative.getDelegate()
    /**
     * Secondary data marked transient, unlike isOptimized, which is marked persistent.
     */
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitParameterExpression(this, param)

    companion object Description : ExpressionDescriptionBase(
        properties = Property.values(), nature = ExpressionNature.VALUE
    ) {
        // Uses the private constructor, so none of the blank node's properties are assigned.
        override fun createBlank() = ParameterExpression()
    }

    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        Name(PropertyKind.Data),
        Derivative(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        /**
         * Points the shared QueryNodeProperty back at this enum constant through finalThis.
         */
        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            description.finalThis = this
        }

        override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
    }
}

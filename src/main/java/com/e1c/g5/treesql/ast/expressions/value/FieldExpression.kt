/*
 * Represents a field reference in a query tree, optionally qualified by a table alias. Every value
 * is stored through a delegate obtained from a Property constant, and the Description companion is
 * built from all Property values. Description creates blank nodes through the private constructor,
 * while the public one sets alias and field and starts the flags at false. Visitors reach the node
 * through accept.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.misc.IResolvableNode
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class FieldExpression private constructor() : ExpressionBase(Description), IResolvableNode {

    constructor(tableAlias: ShortName?, field: ShortName) : this() {
        this.tableAlias = tableAlias
        this.field = field

        // These three Boolean flags are initialised explicitly here; the private constructor used
        // by createBlank does not set them.
        this.synthetic = false
        this.isOptimized = false
        this.qualified = false
    }

    /**
     * Each constant wraps a QueryNodeProperty of its kind and delegates IQueryNodeProperty to it;
     * Data marks alias and field, SecondaryData the rest, split into transient and persistent.
     */
    enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
        TableAlias(PropertyKind.Data),
        Field(PropertyKind.Data),
        TypeDomain(PropertyKind.SecondaryData.transient()),

        LinkedField(PropertyKind.SecondaryData.transient()),
        Qualified(PropertyKind.SecondaryData.persistent()),
        Synthetic(PropertyKind.SecondaryData.persistent()),
        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(kind: PropertyKind) : this(QueryNodeProperty(kind)) {
            // Links the wrapped description back to its enum constant.
            description.finalThis = this
        }
    }

    var tableAlias by Property.TableAlias.getDelegate<ShortName?>()
    var field by Property.Field.getDelegate<ShortName>()

    override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()

    var linkedField by Property.LinkedField.getDelegate<LinkedField?>()
    var qualified by Property.Qualified.getDelegate<Boolean>()

    override var synthetic by Property.Synthetic.getDelegate<Boolean>()

    override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()

    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
        visitor.visitFieldExpression(this, param)

    companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
        override fun createBlank() = FieldExpression()
    }
}

/*
 * Builds a synthetic query-tree node that holds a list of value expressions together with a list
 * of PackComponentDescription entries. Each field is a delegate keyed by a Property constant. The
 * Description singleton lists those constants and creates blank instances, and accept dispatches
 * to visitDbPackExpression.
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
 * БД Выражение Pack
 */
class DbPackExpression
/**
 * Private so that only createBlank can produce an unfilled node for generic tree code to populate.
 */
private constructor()
    : ExpressionBase(Description) {

    var values: List<IExpression> by Property.Values.getDelegate()

    // Declared with the Nodes property kind, the same as values, so its entries are held as child
    // nodes rather than plain data.
    var packDescription: List<PackComponentDescription> by Property.PackDescription.getDelegate()

    override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

    // Neither constructor assigns this; it is transient SecondaryData, unlike isOptimized, which
    // is persistent.
    override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

    constructor(
        values: List<IExpression>, packDescription: List<PackComponentDescription>
    ) : this() {

        this.values = values
        this.packDescription = packDescription
        // New nodes start unoptimized, and typeDomain stays unassigned.
        this.isOptimized = false
    }

    // The visitor's visitDbPackExpression receives this node and the caller's parameter, and its
    // result is returned as is.
    override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
        visitor.visitDbPackExpression(this, param)

    class Description
    constructor()
        : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

        override fun createBlank() = DbPackExpression()
    }

    enum class Property
    private constructor(private val description: QueryNodeProperty)
        : IQueryNodeProperty by description {

        // Values need not be constants and their type descriptors are significant; PackDescription
        // is the reverse: constant-only, with insignificant descriptors.
        Values(PropertyKind.Nodes, ValuePropertyMetadata(isOnlyConstant = false,
                                                         typeDescriptorSignificance = TypeDescriptorSignificance.SIGNIFICANT)),

        PackDescription(PropertyKind.Nodes, ValuePropertyMetadata(isOnlyConstant = true,
                                                                  typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)),

        TypeDomain(PropertyKind.SecondaryData.transient()),

        IsOptimized(PropertyKind.SecondaryData.persistent());

        constructor(
            kind: PropertyKind,
            expressionMetadata: ExpressionPropertyMetadata? = null
        ) : this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {

            // Once the primary constructor has stored the QueryNodeProperty, this sets its
            // back-reference to this constant.
            this.description.finalThis = this
        }
    }

    companion object {

        /**
         * Static field for Java; this class's constructor hands the same object to ExpressionBase,
         * and it carries Property.values() with VALUE nature.
         */
        @JvmField
        val Description = Description()
    }
}

/*
 * Models a predicate node that tests one operand for null, with a not flag to invert the test. It
 * exposes its operand through IUnaryExpression, so code written for single-operand expressions can
 * reach it. Every property reads and writes through a delegate taken from its Property constant.
 * The companion Description lists those constants and the PREDICATE nature for the shared base and
 * builds blank instances.
 */
package com.e1c.g5.treesql.ast.expressions.check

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
import com.e1c.g5.treesql.ast.expressions.IUnaryExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class IsNullExpression: ExpressionBase, IUnaryExpression {

    /**
     * Calls the private constructor first, which passes Description to the base, and then sets
     * operand and not; isOptimized is reset to false.
     */
    constructor(operand: IExpression, not: Boolean) : this() {
        this.operand = operand
        this.not = not
        this.isOptimized = false
    }

    /**
     * Can be called only from inside the class, so createBlank is the one way to get an empty node
     * whose properties are filled in later.
     */
    private constructor() : super(Description)

    /**
     * Overrides the operand declared by IUnaryExpression, but the value is held in the Operand
     * property slot, not in a field.
     */
    override var operand : IExpression by Property.Operand.getDelegate()
    var not : Boolean             by Property.Not.getDelegate()
    override var typeDomain : TypeMirrorDomain?    by Property.TypeDomain.getDelegate()
    override var isOptimized : Boolean   by Property.IsOptimized.getDelegate()

    override fun<TResult, TParam> accept (visitor : IQueryNodeVisitor<out TResult, TParam>, param : TParam) : TResult =
            visitor.visitIsNullExpression(this, param)

    enum class Property(private val description : QueryNodeProperty) : IQueryNodeProperty by (description) {
        // Operand is the only child node, and its metadata marks the type descriptor
        // INSIGNIFICANT; TypeDomain is transient secondary data, while IsOptimized is persistent.
        Operand(
                PropertyKind.Node,
                ValuePropertyMetadata(false, typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)
        ),

        Not(PropertyKind.Data),

        TypeDomain(PropertyKind.SecondaryData.transient()),

        IsOptimized(PropertyKind.SecondaryData.persistent());

        // Wraps the kind and optional metadata in a new QueryNodeProperty, then points its
        // finalThis at this constant.
        constructor(kind : PropertyKind, expressionMetadata : ExpressionPropertyMetadata? = null) :
                this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
            // lets the shared description refer back to this constant
            description.finalThis = this
        }
    }

    companion object Description : ExpressionDescriptionBase(
            properties       = Property.values(),
            ExpressionNature.PREDICATE
    ) {
        override fun createBlank() = IsNullExpression()
    }

}

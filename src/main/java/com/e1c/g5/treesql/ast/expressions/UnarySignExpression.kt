/*
 * A query-tree node for a unary plus or minus over one expression. Its four Kotlin properties keep
 * no fields of their own: each delegates to the matching entry of the nested Property enum. The
 * companion Description takes Property.values() as the node's property list. Visitors reach the
 * node through accept, which calls visitUnarySignExpression.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Unary sign expression: MINUS negates its single numeric operand, PLUS passes it through.
 */
class UnarySignExpression private constructor() : ExpressionBase(Description), IUnaryExpression {

	/**
	 * Sets the sign and the operand and marks the new node unoptimized.
	 */
	constructor(sign: Sign, operand: IExpression) : this() {
		this.sign = sign
		this.operand = operand
		isOptimized = false
	}

	var sign: Sign by Property.Sign.getDelegate()
	override var operand: IExpression by Property.Operand.getDelegate()
	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
		visitor.visitUnarySignExpression(this, param)

	companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {

		// Returns a node from the private constructor, with no sign or operand assigned.
		override fun createBlank() = UnarySignExpression()

	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description
	{
		// Operand is the only property of Node kind, so it is this node's single child. Sign is
		// plain data.
		Sign(PropertyKind.Data),
		// The operand's type descriptor is significant, as for the arithmetic operands.
		Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)),
		TypeDomain(PropertyKind.SecondaryData.transient()),
		IsOptimized(PropertyKind.SecondaryData.persistent());

		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			// Points the wrapped QueryNodeProperty back at this enum entry, once the delegating
			// constructor call has run.
			description.finalThis = this
		}
	}
}

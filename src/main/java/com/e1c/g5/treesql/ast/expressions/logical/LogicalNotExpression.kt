/*
 * Represents a logical negation of one predicate operand as a query tree node whose fields live
 * behind delegates from the Property enum entries. The companion Description registers those
 * properties as PREDICATE nature and supplies blank instances, while the public constructor builds
 * a populated node.
 */
package com.e1c.g5.treesql.ast.expressions.logical

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.IUnaryExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Logical NOT expression.
 */
class LogicalNotExpression private constructor() : ExpressionBase(Description), IUnaryExpression {

	/**
	 * Sets the operand through its delegate and marks the new node as not yet optimized.
	 */
	constructor(operand: IExpression) : this() {
		this.operand = operand;
		isOptimized = false
	}

	override var operand: IExpression by Property.Operand.getDelegate()
	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
		visitor.visitLogicalNotExpression(this, param)

	companion object Description : ExpressionDescriptionBase(
		Property.values(),
		ExpressionNature.PREDICATE) {

		override fun createBlank() = LogicalNotExpression()

	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description
	{
		// Unlike the operands of LogicalMultiExpression, which use OWNER_DEPENDANT, the single
		// operand is declared with DISTINCT null distinction.
		Operand(PropertyKind.Node, PredicatePropertyMetadata(NullDistinction.DISTINCT)),
		TypeDomain(PropertyKind.SecondaryData.transient()),
		IsOptimized(PropertyKind.SecondaryData.persistent());

		// Wraps the kind and optional metadata in a QueryNodeProperty and links its finalThis to
		// this entry.
		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			description.finalThis = this
		}
	}


}

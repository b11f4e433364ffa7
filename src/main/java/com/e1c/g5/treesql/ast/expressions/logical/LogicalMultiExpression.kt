/*
 * Represents an AND or OR over a list of predicate operands as a query tree node whose fields are
 * stored through delegates taken from the Property enum entries. The companion Description
 * registers those properties with PREDICATE nature and acts as the factory: createBlank makes an
 * empty node, while create builds a populated one or returns a lone operand unwrapped.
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
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * Logical multiple operator expression.
 */
class LogicalMultiExpression private constructor() : ExpressionBase(Description) {

	var operator: LogicalOperator by Property.Operator.getDelegate()

	var operands: List<IExpression> by Property.Operands.getDelegate()

	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
		visitor.visitLogicalMultiExpression(this, param)

	/**
	 * Called only from create, which has already checked the operand count; each new node starts
	 * with isOptimized false.
	 */
	private constructor(operator: LogicalOperator, operands: List<IExpression>) : this() {
		this.operator = operator;
		this.operands = operands;
		isOptimized = false
	}

	companion object Description : ExpressionDescriptionBase(
		Property.values(),
		ExpressionNature.PREDICATE) {

		override fun createBlank() = LogicalMultiExpression()

		/**
		 * Copies the vararg array into a list and defers to the list overload, so the same empty
		 * and single-operand rules apply.
		 */
		fun create(operator: LogicalOperator, vararg operands: IExpression): IExpression = create(operator, operands.toMutableList())

		/**
		 * Empty input fails require with IllegalArgumentException, and create(AND, x) returns x
		 * itself, so the result need not be a LogicalMultiExpression.
		 */
		fun create(operator: LogicalOperator, operands: List<IExpression>): IExpression {
			require(operands.isNotEmpty())
			return if (operands.size == 1 )
				operands.single()
			else
				LogicalMultiExpression(operator, operands)
		}
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description
	{
		Operator(PropertyKind.Data),
		Operands(PropertyKind.Nodes, PredicatePropertyMetadata(NullDistinction.OWNER_DEPENDANT)),
		TypeDomain(PropertyKind.SecondaryData.transient()),
		IsOptimized(PropertyKind.SecondaryData.persistent());

		// Builds the QueryNodeProperty and points its finalThis back at this entry, so the
		// interface delegation and the enum constant refer to each other.
		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			description.finalThis = this
		}
	}



}

/*
 * Wraps an IExpression so it can be used as an insert value. The companion Description registers
 * the single Property constant and builds blank instances through the private constructor. The
 * expression is read and written through the delegate that Property.Expression supplies, and
 * accept hands the node to the visitor's visitExpressionInsertValue.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

/**
 * [IInsertValue]-реализация, представляющая значение как [выражение][IExpression]
 */
class ExpressionInsertValue private constructor() : QueryNodeBase(Description), IInsertValue {
	companion object Description : QueryNodeDescriptionBase(Property.values()) {
		/**
		 * Goes through the private constructor, so expression stays unassigned until a caller sets
		 * it.
		 */
		override fun createBlank(): IQueryNode = ExpressionInsertValue()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		/**
		 * A child-node property whose ValuePropertyMetadata passes true and INSIGNIFICANT, the
		 * opposite of the expression in ExpressionSelectListItem.
		 */
		Expression(PropertyKind.Node, ValuePropertyMetadata(true, TypeDescriptorSignificance.INSIGNIFICANT));

		/**
		 * Wraps the arguments in a QueryNodeProperty and sets finalThis to this so that the
		 * description refers back to its own enum constant.
		 */
		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
				this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			description.finalThis = this
		}
	}

	/**
	 * Has no backing field in this class; every get and set goes through the delegate from
	 * Property.Expression.
	 */
	var expression: IExpression by Property.Expression.getDelegate()

	constructor(expression: IExpression) : this() {
		this.expression = expression
	}

	/**
	 * Double dispatch: returns whatever visitExpressionInsertValue returns for this node and
	 * param.
	 */
	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
			visitor.visitExpressionInsertValue(this, param)
}

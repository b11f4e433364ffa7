/*
 * Represents a join of two from-list items as a query node whose left side, right side, join type
 * and condition are stored as properties described by the nested Property enum. The typed fields
 * read and write through delegates bound to those properties. The companion builds blank nodes
 * through the private constructor, while the public constructor fills all four properties.
 * Visitors reach the node through accept.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.NullDistinction
import com.e1c.g5.treesql.ast.PredicatePropertyMetadata
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class JoinFromListItem private constructor() :
	QueryNodeBase(Description),
	IFromListItem {

	companion object Description : QueryNodeDescriptionBase(Property.values()) {

		/**
		 * Produces a node with no properties assigned, for code that fills them in afterwards.
		 */
		override fun createBlank(): IQueryNode = JoinFromListItem()
	}

	enum class Property(
		private val description: QueryNodeProperty) : IQueryNodeProperty by description {

		Left(
			kind = PropertyKind.Node),

		Right(
			kind = PropertyKind.Node),

		Type(
			kind = PropertyKind.Data),

		Condition(
			kind = PropertyKind.Node,
			expressionPlace = ExpressionPlace.Join,
			expressionMetadata = PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE));

		constructor(
			kind: PropertyKind,
			expressionPlace: ExpressionPlace? = null,
			expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionPlace, expressionMetadata)) {

			// Points the shared property description back to this enum constant.
			description.finalThis = this;
		}
	}

	var left: IFromListItem by Property.Left.getDelegate();
	var right: IFromListItem by Property.Right.getDelegate();
	var type: JoinType by Property.Type.getDelegate();
	var condition: IExpression by Property.Condition.getDelegate();

	constructor(left: IFromListItem, right: IFromListItem, type: JoinType, condition: IExpression) : this() {

		this.left = left;
		this.right = right;
		this.type = type;
		this.condition = condition;
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
		visitor.visitJoinFromListItem(this, param);

	// Turns a RIGHT join into the equivalent LEFT join by swapping its sides.
	fun swapRightJointToLeft() {

		// Only a RIGHT join may be swapped; any other type makes require throw
		// IllegalArgumentException.
		require(type == JoinType.RIGHT);

		// Swapping the sides before changing the type keeps the same rows: A RIGHT JOIN B becomes
		// B LEFT JOIN A.
		swapProperties(Property.Left, Property.Right);

		type = JoinType.LEFT;
	}
}

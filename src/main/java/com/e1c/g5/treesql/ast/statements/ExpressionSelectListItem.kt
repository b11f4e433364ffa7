/*
 * Represents one select-list entry made of an expression and an optional alias. Description
 * registers both Property constants and builds blank instances through the private constructor.
 * Each property is read and written through the delegate its constant supplies, and accept sends
 * the node to visitExpressionSelectListItem.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.ShortName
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
 * [ISelectListItem]-реализация, представляющая выражение
 */
class ExpressionSelectListItem private constructor() : QueryNodeBase(Description), ISelectListItem {
	companion object Description : QueryNodeDescriptionBase(Property.values()) {
		override fun createBlank(): IQueryNode = ExpressionSelectListItem()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		/**
		 * A child-node property whose metadata passes false and SIGNIFICANT, unlike the
		 * insert-value expression.
		 */
		Expression(
			PropertyKind.Node,
			ValuePropertyMetadata(false, TypeDescriptorSignificance.SIGNIFICANT)
		),
		/**
		 * A data property with no expression metadata, so the default null is used.
		 */
		Alias(PropertyKind.Data);

		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
				this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			description.finalThis = this
		}
	}

	var expression: IExpression by Property.Expression.getDelegate()
	/**
	 * Nullable, so an entry may have no alias.
	 */
	var alias: ShortName? by Property.Alias.getDelegate()

	constructor(expression: IExpression, alias: ShortName?) : this() {
		this.expression = expression
		this.alias = alias
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
			visitor.visitExpressionSelectListItem(this, param)
}

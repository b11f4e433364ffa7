/*
 * Models a delete statement as a query tree node with four described properties: a using list of
 * from-items, the target name, an alias and an optional where expression. The companion hands the
 * property enum to the base description and builds blank instances through the private
 * constructor. The public constructor also runs that constructor before assigning every property.
 * As a from-list owner, the node exposes the using list as its from list, and accept dispatches to
 * visitDeleteStatement.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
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

class DeleteStatement : QueryNodeBase,
	IFromListOwner,
	IDmlStatement,
	IDmlWithFromStatement {
	companion object Description :
		QueryNodeDescriptionBase(Property.values()) {
		override fun createBlank(): IQueryNode = DeleteStatement()
	}

	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		UsingList(kind = PropertyKind.Nodes),
		Name(kind = PropertyKind.Data),
		Alias(kind = PropertyKind.Data),

		/**
		 * Only Where carries an expression place and predicate metadata; the other three
		 * properties get null for both through the secondary constructor's defaults.
		 */
		Where(
			kind = PropertyKind.Node,
			expressionPlace = ExpressionPlace.Where,
			expressionMetadata = PredicatePropertyMetadata(NullDistinction.EQUALS_FALSE)
		);

		constructor(
			kind: PropertyKind,
			expressionPlace: ExpressionPlace? = null,
			expressionMetadata: ExpressionPropertyMetadata? = null
		) : this(QueryNodeProperty(kind, expressionPlace, expressionMetadata)) {
			description.finalThis = this
		}
	}

	constructor(
		name: LongName?,
		alias: ShortName?,
		usingList: List<IFromListItem>,
		where: IExpression?
	) : this() {
		this.name = name
		this.alias = alias
		this.usingList = usingList
		this.where = where
	}

	private constructor() : super(Description)

	override var name: LongName? by Property.Name.getDelegate()
	override var alias: ShortName? by Property.Alias.getDelegate()
	var usingList: List<IFromListItem> by Property.UsingList.getDelegate()
	override var where: IExpression? by Property.Where.getDelegate()

	/**
	 * Reads usingList on every access, so generic from-list processing sees the using items.
	 */
	override val fromList: List<IFromListItem>
		get() = usingList

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitDeleteStatement(this, param)
	}
}

/*
 * Models a SELECT statement as a query tree node whose values live in properties declared by the
 * Property enum, not in plain fields. Each enum entry wraps a QueryNodeProperty holding its kind
 * (Nodes, Node or Data), expression place, constraint metadata and query term, and the companion
 * Description hands the full entry list to QueryNodeDescriptionBase. The public constructor writes
 * every property through delegates taken from those entries, while createBlank builds an instance
 * through the private constructor without assigning any. Visitors reach the node through accept.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.treesql.ast.ExpressionPlace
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
import com.e1c.g5.treesql.ast.expressions.related.ExpressionWithDirection
import com.e1c.g5.treesql.ast.validation.NonNegativeRoundNumberValidator
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5.treesql.domain.QueryTerms
import com.e1c.g5.treesql.dsl.IQueryDslAdditions
import com.e1c.g5rt.utils.common.Term

class SelectStatement private constructor() : QueryNodeBase(Description), IStatement, IQueryDslAdditions
{
	// Registration --------------------------------

	companion object Description : QueryNodeDescriptionBase(Property.values()) {

		/**
		 * Goes through the private no-argument constructor, so unlike the public constructor it
		 * assigns none of the six properties.
		 */
		override fun createBlank(): IQueryNode = SelectStatement()
	}

	// Only Fetch and Offset set isOnlyConstant to true, limit type natures to Decimal and attach
	// NonNegativeRoundNumberValidator, matching the constant in "select top 5". IndexBy allows
	// non-constant expressions, and UnionTypes and External are Data kinds that hold values rather
	// than child nodes.
	enum class Property(
		private val description: QueryNodeProperty
	): IQueryNodeProperty by description
	{
		// union subqueries: "(SELECT ... UNION ALL SELECT ...)"
		UnionParts(
			kind = PropertyKind.Nodes
		),

		// union column types
		UnionTypes(
			kind = PropertyKind.Data
		),

		// order by expressions:
		// "order by a, b asc, c desc"
		OrderBy(
			kind = PropertyKind.Nodes,
			expressionPlace = ExpressionPlace.Order
		),

		// fetch amount
		// "select top 5..."
		Fetch(
			kind = PropertyKind.Node,
			expressionPlace = ExpressionPlace.Fetch,
			expressionMetadata =
			ValuePropertyMetadata(
				isOnlyConstant = true,
				typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT,
				validatorFactory = ::NonNegativeRoundNumberValidator,
				typeNatures = listOf(PrimitiveTypeNature.Decimal)
			),
			term = QueryTerms.FETCH
		),

		// offset amount
		Offset(
			kind = PropertyKind.Node,
			expressionPlace = ExpressionPlace.Offset,
			expressionMetadata =
			ValuePropertyMetadata(
				isOnlyConstant = true,
				typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT,
				validatorFactory = ::NonNegativeRoundNumberValidator,
				typeNatures = listOf(PrimitiveTypeNature.Decimal)
			),
			term = QueryTerms.OFFSET
		),

		// index by expressions:
		// "index by self.id"
		// "index by max(G1.id) hierarchy"
		IndexBy(
			kind = PropertyKind.Nodes,
			expressionPlace = ExpressionPlace.Index,
			expressionMetadata =
			ValuePropertyMetadata(
				isOnlyConstant = false,
				typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT,
			)
		),

		External(
			kind = PropertyKind.Data
		);

		constructor(
			kind: PropertyKind,
			expressionPlace: ExpressionPlace? = null,
			expressionMetadata: ExpressionPropertyMetadata? = null,
			term: Term? = null
		) : this(QueryNodeProperty(kind, expressionPlace, expressionMetadata, term))
		{
			// Points the newly built QueryNodeProperty back at its own enum entry; this can only
			// happen after the primary constructor has stored description.
			description.finalThis = this
		}
	}


	// Construction --------------------------------

	constructor(
		unionParts:	List<UnionPart>,
		unionTypes:	List<UnionType>,
		orderBy:	List<ExpressionWithDirection>,
		fetch:		IExpression?,
		offset:		IExpression?,
		indexBy:	List<IExpression>
	) : this()
	{
		this.unionParts	= unionParts
		this.unionTypes	= unionTypes
		this.orderBy	= orderBy
		this.fetch		= fetch
		this.offset		= offset
		this.indexBy	= indexBy
		// External is not a constructor parameter, so every node built this way starts with it
		// null, and only a later write to the external property changes it.
		this.external	= null
	}

	// Properties ----------------------------------

	var unionParts
		by Property.UnionParts.getDelegate<List<UnionPart>>()

	var unionTypes
		by Property.UnionTypes.getDelegate<List<UnionType>>()

	var orderBy
		by Property.OrderBy.getDelegate<List<ExpressionWithDirection>>()

	var fetch
		by Property.Fetch.getDelegate<IExpression?>()

	var offset
		by Property.Offset.getDelegate<IExpression?>()

	var indexBy
		by Property.IndexBy.getDelegate<List<IExpression>>()

	var external
		by Property.External.getDelegate<Int?>()

	// Minimal helpers -----------------------------

	val isTempTableCreation
		get() = unionParts.first().externalName?.value is QueryExternalName.Temp


	// The visitor's visitSelectStatement receives this node and the caller's param, and its result
	// is returned unchanged.
	override fun<TResult, TParam>
	accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam)
	= visitor.visitSelectStatement(this, param)
}

/*
 * Defines a predicate node that joins a checked expression, a subquery fragment and a negation
 * flag. None of the public properties has a backing field: each is routed through a delegate from
 * the matching Property constant, so values live in the node's generic property storage. The
 * companion Description supplies the property list and the PREDICATE nature to
 * ExpressionDescriptionBase and builds empty nodes through the private constructor.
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
import com.e1c.g5.treesql.ast.expressions.related.SelectExpressionFragment
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class InSelectExpression: ExpressionBase {

	/**
	 * Delegating to this() runs super(Description) before the body, so the node has its
	 * description before any delegated property is assigned; isOptimized always starts false.
	 */
	constructor(check : IExpression, select: SelectExpressionFragment, not: Boolean) : this() {

		this.check = check
		this.select = select
		this.not = not
		this.isOptimized = false
	}

	/**
	 * Private, so outside code must supply all three parts; only Description.createBlank makes a
	 * node with nothing filled in.
	 */
	private constructor() : super(Description)

	var check : IExpression           by Property.Check.getDelegate()
	var select : SelectExpressionFragment          by Property.Select.getDelegate()
	var not : Boolean             by Property.Not.getDelegate()
	override var typeDomain : TypeMirrorDomain?    by Property.TypeDomain.getDelegate()
	override var isOptimized : Boolean   by Property.IsOptimized.getDelegate()

	override fun<TResult, TParam> accept (visitor : IQueryNodeVisitor<out TResult, TParam>, param : TParam) : TResult =
		visitor.visitInSelectExpression(this, param)

	enum class Property(private val description : QueryNodeProperty) : IQueryNodeProperty by (description) {
		// Check and Select are child nodes, and only Check gets metadata, which marks its type
		// descriptor as INSIGNIFICANT; Not is plain data, and the two secondary flags differ as
		// transient versus persistent.
		Check(
			PropertyKind.Node,
			ValuePropertyMetadata(false, typeDescriptorSignificance = TypeDescriptorSignificance.INSIGNIFICANT)
		),

		Select(PropertyKind.Node),

		Not(PropertyKind.Data),

		TypeDomain(PropertyKind.SecondaryData.transient()),

		IsOptimized(PropertyKind.SecondaryData.persistent());

		constructor(kind : PropertyKind, expressionMetadata : ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			// lets the shared description refer back to this constant
			description.finalThis = this
		}

	}

	/**
	 * values() hands every Property constant to the base description, in declaration order.
	 */
	companion object Description : ExpressionDescriptionBase(
		properties       = Property.values(),
		ExpressionNature.PREDICATE
	) {
		override fun createBlank() = InSelectExpression()
	}

}

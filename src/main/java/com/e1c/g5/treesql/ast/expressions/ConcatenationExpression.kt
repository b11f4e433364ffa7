/*
 * A node with two operand expressions. The operands, the type domain and the optimization flag are
 * all stored through the entries of the Property enum. The companion Description registers those
 * entries with the VALUE nature and makes blank nodes through the private constructor. The public
 * constructor fills both operands and clears isOptimized, and accept passes the node to the
 * visitor's concatenation method.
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
 * The private no-argument constructor leaves every property unset and is reached only through
 * createBlank.
 */
class ConcatenationExpression private constructor() : ExpressionBase(Description), IBinaryExpression {
	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description {
		First(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.NEUTRAL)),

		Second(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.NEUTRAL)),

		/**
		 * TypeDomain is secondary data marked transient, while IsOptimized is secondary data
		 * marked persistent.
		 */
		TypeDomain(PropertyKind.SecondaryData.transient()),

		IsOptimized(PropertyKind.SecondaryData.persistent());

		/**
		 * Entries declared without metadata pass null here, as TypeDomain and IsOptimized do.
		 */
		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null) :
			this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata)) {
			// the shared property description keeps a reference back to its enum entry
			description.finalThis = this
		}
	}

	/**
	 * Property.values() gives the description exactly these four entries, in declaration order.
	 */
	companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE) {
		override fun createBlank() = ConcatenationExpression()
	}

	constructor(first: IExpression, second: IExpression) : this() {
		this.first = first
		this.second = second
		// Setting this here makes a built node start as false, while blank nodes from createBlank
		// skip this step.
		this.isOptimized = false
	}

	/**
	 * Each accessor reads and writes through the delegate of the matching enum entry, so the node
	 * holds no backing fields of its own.
	 */
	override var first: IExpression by Property.First.getDelegate()
	override var second: IExpression by Property.Second.getDelegate()
	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam) =
		visitor.visitConcatenationExpression(this, param)
}

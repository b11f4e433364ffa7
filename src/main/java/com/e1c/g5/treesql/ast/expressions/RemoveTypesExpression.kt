/*
 * Wraps one operand expression with a list of types to exclude, as a VALUE-nature node. Its
 * operand, excludedTypes, typeDomain and isOptimized all live behind delegates obtained from
 * Property entries, each forwarding to its own QueryNodeProperty. The companion Description
 * exposes those entries and createBlank, which returns an unfilled node. The public constructor
 * instead sets the operand, the type list and isOptimized to false.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import kotlin.properties.ReadWriteProperty

class RemoveTypesExpression : ExpressionBase, IUnaryExpression  {
	override var operand: IExpression by Property.Operand.getDelegate()
	/**
	 * Stored as a Data-kind property rather than a Node, so the types are not child expressions.
	 */
	var excludedTypes: List<TypeMirror> by Property.ExcludedTypes.getDelegate()

	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	private constructor() : super(Description)

	constructor(
		operand: IExpression,
		types: List<TypeMirror>,
	) : this() {
		this.operand = operand
		this.excludedTypes = types
		this.isOptimized = false
	}

	enum class Property(
		private val description: QueryNodeProperty
	): IQueryNodeProperty {
		/**
		 * This is the only Node-kind entry, so the operand is the sole child expression.
		 */
		Operand(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
		ExcludedTypes(PropertyKind.Data),
		TypeDomain(PropertyKind.SecondaryData.transient()),
		IsOptimized(PropertyKind.SecondaryData.persistent());

		constructor(
			kind: PropertyKind,
			expressionMetadata: ExpressionPropertyMetadata? = null,
		): this(
			description = QueryNodeProperty(
				kind = kind,
				expressionMetadata = expressionMetadata,
			)
		) {
			description.finalThis = this
		}

		/**
		 * Each member forwards to the wrapped QueryNodeProperty, so the enum adds no behavior of
		 * its own.
		 */
		override fun <TProperty> getDelegate() : ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
		override fun getDynamicExpressionMetadata(ownerNode: IQueryNode) = description.getDynamicExpressionMetadata(ownerNode)
		override val expressionMetadata by description::expressionMetadata
		override val expressionPlace by description::expressionPlace
		override val index by description::index
		override val kind by description::kind
		override val term by description::term
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitRemoveTypesExpression(this, param);
	}

	/**
	 * The private constructor passes this Description to the base class; the VALUE nature sets
	 * this node apart from predicates such as IsDistinctFromExpression.
	 */
	companion object Description : ExpressionDescriptionBase(
		properties = Property.values(),
		nature = ExpressionNature.VALUE,
	) {
		override fun createBlank() = RemoveTypesExpression()
	}
}

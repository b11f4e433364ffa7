/*
 * Represents an IS DISTINCT FROM comparison of two child expressions with a not flag, as a
 * predicate node. Every stored value goes through a delegate taken from the Property enum. Each
 * enum entry wraps a QueryNodeProperty that holds its kind and expression metadata. The companion
 * Description lists those properties, declares the PREDICATE nature and builds empty nodes through
 * the private constructor. The public constructor instead fills first, second, not and
 * isOptimized. Visitors reach the node through accept.
 */
package com.e1c.g5.treesql.ast.expressions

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

/**
 * Выражение is distinct from.
 */
class IsDistinctFromExpression : ExpressionBase, IBinaryExpression  {
	override var first: IExpression by Property.First.getDelegate()
	override var second: IExpression by Property.Second.getDelegate()
	var not: Boolean by Property.Not.getDelegate()

	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()
	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()

	/**
	 * Blank state used by createBlank; passing Description to the base class lets the node find
	 * its metadata.
	 */
	private constructor() : super(Description)

	constructor(
		first: IExpression,
		second: IExpression,
		not: Boolean,
	) : this() {
		this.first = first
		this.second = second
		this.not = not
		this.isOptimized = false
	}

	enum class Property(
		private val description: QueryNodeProperty
	): IQueryNodeProperty {
		First(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
		Second(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT)),
		Not(PropertyKind.Data),
		/**
		 * The type domain is secondary data marked transient, unlike the persistent isOptimized
		 * entry below.
		 */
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
			// Runs after the primary constructor has built the QueryNodeProperty, linking that
			// property back to this enum constant.
			description.finalThis = this
		}

		override fun <TProperty> getDelegate() : ReadWriteProperty<IQueryNode, TProperty> = description.getDelegate()
		override fun getDynamicExpressionMetadata(ownerNode: IQueryNode) = description.getDynamicExpressionMetadata(ownerNode)
		override val expressionMetadata by description::expressionMetadata
		override val expressionPlace by description::expressionPlace
		override val index by description::index
		override val kind by description::kind
		override val term by description::term
	}

	/**
	 * Double dispatch: the visitor's method for this class receives the node and param.
	 */
	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitIsDistinctFromExpression(this, param);
	}

	companion object Description : ExpressionDescriptionBase(
		properties = Property.values(),
		nature = ExpressionNature.PREDICATE,
	) {
		override fun createBlank() = IsDistinctFromExpression()
	}
}

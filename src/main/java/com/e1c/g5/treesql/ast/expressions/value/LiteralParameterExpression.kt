/*
 * A value-nature query tree node that holds one integer index, plus a transient type domain and a
 * persistent optimization flag. The node has no backing fields of its own: each property reads and
 * writes through a delegate taken from a Property constant. Each constant forwards every
 * IQueryNodeProperty member to the QueryNodeProperty it wraps. The companion Description passes
 * all constants and ExpressionNature.VALUE to ExpressionDescriptionBase, and accept routes
 * visitors to visitLiteralParameterExpression.
 */
package com.e1c.g5.treesql.ast.expressions.value

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPlace
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5rt.utils.common.Term
import kotlin.properties.ReadWriteProperty

class LiteralParameterExpression
	private constructor(): ExpressionBase(Description)
{
	// Public entry point. The private constructor runs first, then the index is stored and
	// isOptimized is set to false. typeDomain is not assigned here.
	constructor(index: Int) : this()
	{
		this.index = index
		this.isOptimized = false
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult =
		visitor.visitLiteralParameterExpression(this, param)

	companion object Description
		: ExpressionDescriptionBase(Property.values(), ExpressionNature.VALUE)
	{
		// Builds the node through the private constructor, so this class assigns none of its
		// properties.
		override fun createBlank(): LiteralParameterExpression = LiteralParameterExpression()
	}

	enum class Property(private val description: QueryNodeProperty): IQueryNodeProperty
	{
		Index(QueryNodeProperty(PropertyKind.Data)),

		TypeDomain(QueryNodeProperty(PropertyKind.SecondaryData.transient())),

		IsOptimized(QueryNodeProperty(PropertyKind.SecondaryData.persistent()));

		// Runs as each constant is created and links the wrapped descriptor back to its enum
		// constant. This finishes before Description reads Property.values().
		init
		{
			description.finalThis = this
		}

		override fun <TProperty> getDelegate(): ReadWriteProperty<IQueryNode, TProperty> =
			description.getDelegate()

		override val kind: PropertyKind
			get() = description.kind

		override val index: Int
			get() = description.index

		override fun getDynamicExpressionMetadata(ownerNode: IQueryNode): ExpressionPropertyMetadata =
			description.getDynamicExpressionMetadata(ownerNode)

		override val expressionMetadata: ExpressionPropertyMetadata?
			get() = description.expressionMetadata

		override val expressionPlace: ExpressionPlace?
			get() = description.expressionPlace

		override val term: Term?
			get() = description.term
	}

	var index: Int by Property.Index.getDelegate()

	override var typeDomain: TypeMirrorDomain? by Property.TypeDomain.getDelegate()

	override var isOptimized: Boolean by Property.IsOptimized.getDelegate()
}

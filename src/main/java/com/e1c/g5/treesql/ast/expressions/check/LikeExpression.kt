/*
 * Models a LIKE predicate node in the query tree, with a checked operand, a pattern, an escape
 * operand and a negation flag. Values live in delegates from the Property enum rather than in
 * backing fields. The companion Description registers every Property entry with the PREDICATE
 * nature and builds blank nodes through the private constructor. The public constructor sets the
 * operands and resets the pattern fragments and optimization flag. Visitors reach the node through
 * accept.
 */
package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.datalayer.typemirrors.PrimitiveTypeNature
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.ExpressionPropertyMetadata
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind
import com.e1c.g5.treesql.ast.QueryNodeProperty
import com.e1c.g5.treesql.ast.TypeDescriptorSignificance
import com.e1c.g5.treesql.ast.ValuePropertyMetadata
import com.e1c.g5.treesql.ast.expressions.ExpressionBase
import com.e1c.g5.treesql.ast.expressions.ExpressionDescriptionBase
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class LikeExpression private constructor() : ExpressionBase(Description)
{
	constructor(check: IExpression, pattern: IExpression, escape: IExpression, not: Boolean)
		: this()
	{
		this.check = check
		this.pattern = pattern
		this.escape = escape
		this.not = not
		// A new node starts with no precomputed pattern source and isOptimized false, whatever the
		// operands are.
		this.patternFragments = null
		this.isOptimized = false
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult
	{
		return visitor.visitLikeExpression(this, param)
	}

	companion object Description : ExpressionDescriptionBase(Property.values(), ExpressionNature.PREDICATE)
	{
		/**
		 * Returns a node built by the private constructor, whose properties are left unassigned.
		 */
		override fun createBlank() = LikeExpression()
	}

	/**
	 * Entry order fixes the order of the properties passed to the description through values().
	 */
	enum class Property(private val description: QueryNodeProperty) : IQueryNodeProperty by description
	{
		// All three operands accept only the String primitive nature.
		Check(PropertyKind.Node, ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT, typeNatures = listOf(PrimitiveTypeNature.String))),
		Pattern(PropertyKind.Node, ValuePropertyMetadata(true, TypeDescriptorSignificance.INSIGNIFICANT, typeNatures = listOf(PrimitiveTypeNature.String))),
		Escape(PropertyKind.Node, ValuePropertyMetadata(true, TypeDescriptorSignificance.INSIGNIFICANT, typeNatures = listOf(PrimitiveTypeNature.String))),
		Not(PropertyKind.Data),

		TypeDomain(PropertyKind.SecondaryData.transient()),
		PatternFragments(PropertyKind.Data),
		IsOptimized(PropertyKind.SecondaryData.persistent())
		;

		constructor(kind: PropertyKind, expressionMetadata: ExpressionPropertyMetadata? = null)
			: this(QueryNodeProperty(kind, expressionMetadata = expressionMetadata))
		{
			// Links the shared description back to its entry once the primary constructor has run.
			description.finalThis = this
		}

		override fun <TProperty> getDelegate() = description.getDelegate<TProperty>()
		override fun getDynamicExpressionMetadata(ownerNode: IQueryNode) = description.getDynamicExpressionMetadata(ownerNode)
		override val term get() = description.term
	}

	/**
	 * Each accessor reads and writes through its Property entry's delegate, so no value is stored
	 * in the class itself.
	 */
	var check by Property.Check.getDelegate<IExpression>()
	var pattern by Property.Pattern.getDelegate<IExpression>()
	var escape by Property.Escape.getDelegate<IExpression>()
	var not by Property.Not.getDelegate<Boolean>()

	override var typeDomain by Property.TypeDomain.getDelegate<TypeMirrorDomain?>()

	/**
	 * Null unless assigned; holds inline fragments, a parameter name or an external expression.
	 */
	var patternFragments by Property.PatternFragments.getDelegate<LikePatternSource?>()
	override var isOptimized by Property.IsOptimized.getDelegate<Boolean>()
}

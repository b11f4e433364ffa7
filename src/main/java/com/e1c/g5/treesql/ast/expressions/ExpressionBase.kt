/*
 * Base for expression nodes that casts the stored description to an expression description.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.nodeSequence

abstract class ExpressionBase(description: IExpressionDescription) : QueryNodeBase(description), IExpression {
	override val description: IExpressionDescription
		get() = descriptionField as IExpressionDescription

	/**
	 * This is true when any expression from nodeSequence(this) reports hasSideEffectSelf, so
	 * subclasses affect the result only through hasSideEffectSelf.
	 */
	final override fun hasSideEffect(): Boolean =
		nodeSequence(this).filterIsInstance<IExpression>().any(IExpression::hasSideEffectSelf)
}

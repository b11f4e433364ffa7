/*
 * Tells where a LIKE pattern comes from: an inline fragment list, a parameter named by ShortName,
 * or an external expression.
 */
package com.e1c.g5.treesql.ast.expressions.check

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.expressions.IExpression

sealed class LikePatternSource
{
	data class Inline(
		val fragments: List<LikePatternFragment>
	) : LikePatternSource()

	data class DerivativeParameter(
		val name: ShortName
	) : LikePatternSource()

	data class ExternalExpression(
		val expression: IExpression
	) : LikePatternSource()
}

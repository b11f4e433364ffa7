/*
 * Narrows the description contract so that createBlank yields a FunctionExpression.
 */
package com.e1c.g5.treesql.ast.expressions

interface IFunctionExpressionDescription : IExpressionDescription {
	override fun createBlank(): FunctionExpression
}

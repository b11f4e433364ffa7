/*
 * An expression with two mutable operand expressions, first and second.
 */
package com.e1c.g5.treesql.ast.expressions

interface IBinaryExpression : IExpression {
	var first: IExpression
	var second: IExpression
}

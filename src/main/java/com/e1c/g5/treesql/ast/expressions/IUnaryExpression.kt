/*
 * Contract for an expression with one replaceable child, its operand.
 */
package com.e1c.g5.treesql.ast.expressions

interface IUnaryExpression : IExpression {
	var operand: IExpression
}

/*
 * Lists the two operators a LogicalMultiExpression can combine its operands with.
 */
package com.e1c.g5.treesql.ast.expressions.logical

/**
 * Logical operator.
 */
enum class LogicalOperator {
	AND,
	OR
}

package com.e1c.g5.treesql.ast.expressions.aggregate

import com.e1c.g5.treesql.ast.nodeSequence
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.statements.SelectStatement

/**
 * Returns true if the expression tree, outside nested select statements, contains an aggregate expression.
 */
fun IExpression.hasGroup(): Boolean =
    nodeSequence(this) { it !is SelectStatement }
        .filterIsInstance<IExpression>()
        .filter { it.isGroup() }
        .any()

/**
 * A null receiver yields false. Only unary aggregates and COUNT(*) count as aggregates here.
 */
fun IExpression?.isGroup(): Boolean = when (this) {
    is UnaryAggregateExpression -> true
    is CountAllExpression -> true
    else -> false
}

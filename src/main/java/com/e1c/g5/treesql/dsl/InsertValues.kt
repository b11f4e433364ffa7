/*
 * Turns expressions into sealed ExpressionInsertValue items, each over a deep copy of its input.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.statements.ExpressionInsertValue
import com.e1c.g5.treesql.ast.sealDeep

class InsertValues(expressions: List<IExpression>) {
    val expressions = expressions.map { ExpressionInsertValue(it.deepCopy()).sealDeep() }
    /**
     * Joins each item's text with a comma and no space.
     */
    override fun toString(): String = expressions.joinToString(",") { it.toString() }
}

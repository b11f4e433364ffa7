/*
 * Wraps one expression, keeping only the deepCopy().sealDeep() result of the argument.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep

class GroupCondition(
    expression: IExpression,
) {
    val expression = expression.deepCopy().sealDeep()
}

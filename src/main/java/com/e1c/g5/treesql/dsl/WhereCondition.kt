package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep

/**
 * Class to represent WHERE condition as lang construction
 */
class WhereCondition(expression: IExpression) {
    /**
     * Sealed deep copy, so the passed expression is not shared.
     */
    val expression: IExpression = expression.deepCopy(false).sealDeep()
}

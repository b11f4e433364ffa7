/*
 * Holds expressions, each stored as its deepCopy().sealDeep() result, in the order given.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.sealDeep

class GroupList(
    expressions: List<IExpression>,
) {
    val expressions = expressions.map { it.deepCopy().sealDeep() }
}

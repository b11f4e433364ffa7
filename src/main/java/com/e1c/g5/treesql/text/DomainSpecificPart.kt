package com.e1c.g5.treesql.text

import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression

/**
 * Supplies the domain-specific query text for constant expressions.
 */
interface DomainSpecificPart {
    /**
     * Called for each constant node; the returned string is that constant's text.
     */
    fun visitConstantExpression(node: ConstantExpression): String
}

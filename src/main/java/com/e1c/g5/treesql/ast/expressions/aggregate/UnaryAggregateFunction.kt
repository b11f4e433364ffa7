package com.e1c.g5.treesql.ast.expressions.aggregate

/**
 * Enumerates kinds of unary aggregate functions.
 */
enum class UnaryAggregateFunction {
    /**
     * Declaration order fixes the ordinals, so insert new constants with care.
     */
    AVG,
    COUNT,
    MAX,
    MIN,
    SUM
}

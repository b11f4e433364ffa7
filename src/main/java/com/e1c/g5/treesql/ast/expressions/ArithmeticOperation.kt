/*
 * Lists the five operators an ArithmeticExpression can carry.
 */
package com.e1c.g5.treesql.ast.expressions

enum class ArithmeticOperation {
    ADDITION,
    MULTIPLICATION,
    SUBTRACTION,
    MODULO,
    DIVISION,
}

/*
 * Two sign constants, PLUS and MINUS, with no extra behavior.
 */
package com.e1c.g5.treesql.ast.expressions

enum class Sign {
    PLUS, MINUS
}

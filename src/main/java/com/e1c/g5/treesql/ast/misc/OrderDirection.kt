package com.e1c.g5.treesql.ast.misc

/**
 * Represents possible direction of ordering.
 */
public enum class OrderDirection {

    /** Sort results in ascending order. */
    ASC,

    /** Sort results in descending order. */
    DESC
}

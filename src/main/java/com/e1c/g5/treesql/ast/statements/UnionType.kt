package com.e1c.g5.treesql.ast.statements

/** Types of unions rules in select unions*/
enum class UnionType {
    /** Keep repeated rows. */
    ALL,
    /** Remove repeated rows. */
    DISTINCT,
}

package com.e1c.g5.treesql.ast

/**
 * The clause an expression sits in.
 */
enum class ExpressionPlace {
    Select,
    Top,
    Join,
    Where,
    Group,
    Having,
    Order,
    Fetch,
    Offset,
    Index,
    Insert,
    Update,
    Other
}

/**
 * Kept in this order: Order, then Index.
 */
val COLUMN_EXPRESSION_PLACES = listOf<ExpressionPlace>(ExpressionPlace.Order, ExpressionPlace.Index);

@file:JvmName("ExpressionPlaceKt")

package com.e1c.g5.treesql.ast

/**
 * Kept in this order: Order, then Index. JvmName exposes it on ExpressionPlaceKt.
 */
val COLUMN_EXPRESSION_PLACES = listOf<ExpressionPlace>(ExpressionPlace.Order, ExpressionPlace.Index);

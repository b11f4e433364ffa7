/*
 * Tells whether an expression yields a value or acts as a predicate.
 */
package com.e1c.g5.treesql.ast

enum class ExpressionNature {
	VALUE,
	PREDICATE
}

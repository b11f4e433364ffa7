/*
 * Six comparison operators. Only EQ and NOT_EQ report true from isEqualityCheck.
 */
package com.e1c.g5.treesql.ast.expressions

enum class CompareOperator (private val isEqualityCheck: Boolean) {

  LESS_OR_EQ(false),

  LESS(false),

  EQ(true),

  GREATER(false),

  GREATER_OR_EQ(false),

  NOT_EQ(true),

  ;

  fun isEqualityCheck(): Boolean = isEqualityCheck

}

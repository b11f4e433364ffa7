@file:JvmName("DomainPrecedenceKt")

package com.e1c.g5.treesql.internal.text

import com.e1c.g5.treesql.ast.expressions.IExpression

private const val MAX_PRECEDENCE_VALUE = 100

/**
 * ExpressionPrecedenceGetter decides the result; the Unit argument carries no data.
 */
internal fun IExpression.getPrecedence(): Precedence =
    ExpressionPrecedenceGetter.visit(this, Unit)

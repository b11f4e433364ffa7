package com.e1c.g5.treesql.internal.text

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.dsl.ISurrogateExpression

/**
 * DSL surrogates refuse every visitor, so they rank as ATOM here (only debug text renders them);
 * ExpressionPrecedenceGetter decides the rest; the Unit argument carries no data.
 */
internal fun IExpression.getPrecedence(): Precedence =
    if (this is ISurrogateExpression) Precedence.ATOM else ExpressionPrecedenceGetter.visit(this, Unit)

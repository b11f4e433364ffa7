/*
 * A description base tied to FunctionExpression's property set, so subclass descriptions differ
 * only in nature, which defaults to VALUE.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.treesql.ast.ExpressionNature

abstract class FunctionExpressionDescriptionBase(
	expressionNature: ExpressionNature = ExpressionNature.VALUE
) : ExpressionDescriptionBase(FunctionExpression.Property.values(), expressionNature), IFunctionExpressionDescription

/*
 * Holds the TOP limit expression of a query as the sealed result of deepCopyRaw(false) on its
 * argument.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.expressions.IExpression

class TopExpression {
	val topExpression: IExpression
	
	constructor(expression: IExpression) {
		topExpression = (expression.deepCopyRaw(false) as IExpression).sealDeep()
	}
}

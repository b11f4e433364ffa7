/*
 * A data-modification statement that owns a from-list and has a nullable name, alias and where
 * expression.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.expressions.IExpression

interface IDmlWithFromStatement : IDmlStatement, IFromListOwner {
	var name: LongName?
	var alias: ShortName?

	var where: IExpression?
}

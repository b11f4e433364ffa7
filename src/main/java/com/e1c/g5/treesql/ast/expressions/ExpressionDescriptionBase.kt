/*
 * A node description base for expressions that pairs a fixed expression nature with the property
 * list passed to QueryNodeDescriptionBase.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.treesql.ast.ExpressionNature
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase

abstract class ExpressionDescriptionBase(
	properties: Array<out IQueryNodeProperty>,
	override val nature: ExpressionNature
) : QueryNodeDescriptionBase(properties), IExpressionDescription

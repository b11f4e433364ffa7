/*
 * Represents an insert value node with no properties: its description is built from an empty
 * property array, createBlank can only produce an identical empty instance, and accept dispatches
 * to the visitor's visitDefaultInsertValue.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.QueryNodeBase
import com.e1c.g5.treesql.ast.QueryNodeDescriptionBase
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor

class DefaultInsertValue : QueryNodeBase(Description),
	IInsertValue {
	companion object Description : QueryNodeDescriptionBase(
		emptyArray<IQueryNodeProperty>()
	) {
		override fun createBlank(): IQueryNode = DefaultInsertValue()
	}

	override fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult {
		return visitor.visitDefaultInsertValue(this, param)
	}
}

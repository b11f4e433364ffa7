package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface IFromListOwner : IQueryNode {
	/**
	 * Typed as MutableList, so callers can add or remove items in place.
	 */
	val fromList: MutableList<IFromListItem>
}

/*
 * A query node exposing a read-only from-list, which can be passed to leafFromListSequence.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface IFromListOwner : IQueryNode {
	val fromList: List<IFromListItem>
}

package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode

/**
 * Iterator over a query tree that can skip or replace the subtree of the current node.
 */
interface IQueryNodeIterator : Iterator<IQueryNode> {

	/**
	 * Признак того, что последний выданный узел был выдан при выходе из него.
	 */
	val previousEmittedOnLeave: Boolean

	/**
	 * Требует пропустить все дочерние узлы текущего узла.
	 */
	fun prune()

	/**
	 * Требует заменить текущий узел на указанный, включая дочерние узлы.
	 *
	 * @param node узел-замена
	 */
	fun replace(node: IQueryNode)
}

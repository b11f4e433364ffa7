package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode

/**
 * Receives enter and leave notifications for nodes during a tree walk.
 */
interface INodeWalkListener {

	/**
	 * Вызывается при обнаружении узла
	 */
	fun onEnterNode(node: IQueryNode)

	/**
	 * Вызывается при финализации обхода узла
	 */
	fun onLeaveNode(node: IQueryNode)
}

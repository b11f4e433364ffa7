package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty

/**
 * Property-level counterpart of INodeWalkListener, notified as each property of a walked node is
 * entered and left.
 */
interface IPropertyWalkListener {

	/**
	 * Вызывается при обнаружении нового свойства у обходимого узла
	 */
	fun onEnterProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty)

	/**
	 * Вызывается при окончании обхода свойства
	 */
	fun onLeaveProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty)
}

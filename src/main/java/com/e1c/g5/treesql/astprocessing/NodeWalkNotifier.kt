/*
 * Fans out enter and leave events for nodes and for properties to two separate listener lists,
 * calling listeners in list order; a null list means those events reach no one.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty

class NodeWalkNotifier(
    private val nodeListeners: List<INodeWalkListener>?,
    private val propertyListeners: List<IPropertyWalkListener>?) {
    fun notifyEnterNode(node: IQueryNode) {
        nodeListeners?.forEach { l -> l.onEnterNode(node) }
    }

    fun notifyLeaveNode(node: IQueryNode) {
        nodeListeners?.forEach { l -> l.onLeaveNode(node) }
    }

    /**
     * Property events carry the owner node, so a listener can tell which node the property belongs
     * to.
     */
    fun notifyEnterProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        propertyListeners?.forEach { l -> l.onEnterProperty(propertyOwner, property) }
    }

    fun notifyLeaveProperty(propertyOwner: IQueryNode, property: IQueryNodeProperty) {
        propertyListeners?.forEach { l -> l.onLeaveProperty(propertyOwner, property) }
    }
}

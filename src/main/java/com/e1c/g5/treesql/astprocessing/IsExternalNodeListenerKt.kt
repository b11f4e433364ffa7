@file:JvmName("IsExternalNodeListenerKt")

package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.FakeNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.statements.SelectStatement

/**
 * Определение, является ли узел внешним
 */
fun isNodeExternal(node: IQueryNode): Boolean =
    // является ссылкой на подзапросы либо дочерним external-запросом?
    (node is ExternalExpression && node.externalToMain) || (node is SelectStatement && node.external != null)

/**
 * Выдает ближайший внешний узел среди самого узла и его предков, или null, если такого нет
 */
internal fun IQueryNode.getExternalNode(): IQueryNode? {
    var currentNode = this
    // Climbs parents until FakeNode; the node itself is checked first, so an external start node
    // returns itself.
    while (currentNode != FakeNode) {
        if (isNodeExternal(currentNode)) {
            return currentNode
        }
        currentNode = currentNode.parent
    }
    return null
}

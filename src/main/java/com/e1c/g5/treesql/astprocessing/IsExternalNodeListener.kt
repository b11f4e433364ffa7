package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.FakeNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.statements.SelectStatement

/**
 * Слушатель-определитель внешней подветки
 *
 * В своем конструкторе определяет, относится ли указанная ветка выражения startNode к внешней связи или нет.
 * При дальнейшем обходе отслеживает, находится ли посещаемый узел во внешней подветке.
 *
 */
class IsExternalNodeListener(startNode: IQueryNode) : INodeWalkListener {

    // Ближайшая внешняя подветка, содержащая startNode, если она есть
    private var externalNode: IQueryNode? = startNode.getExternalNode()

    /**
     * Получение текущей внешней подветки, где находится посещаемый узел
     */
    val currentExternalNode get() = externalNode

    /**
     * Получение текущего идентификатора подзапроса/подветки.
     */
    val currentExternalId: Int? get() = externalNode?.let {
        // Only ExternalExpression and SelectStatement with external set count as external nodes,
        // so the cast cannot fail here.
        if (it is ExternalExpression) it.id else (it as SelectStatement).external
    }

    override fun onEnterNode(node: IQueryNode) {
        // Only the outermost external node is tracked; external nodes nested inside it do not
        // replace it.
        if (externalNode == null && isNodeExternal(node)) {
            externalNode = node
        }
    }

    override fun onLeaveNode(node: IQueryNode) {
        // Identity check, so state is cleared only when leaving that same node.
        if (node === externalNode) {
            externalNode = null
        }
    }

    fun isNodeExternal(): Boolean = externalNode != null

}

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

package com.e1c.g5.treesql.astprocessing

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

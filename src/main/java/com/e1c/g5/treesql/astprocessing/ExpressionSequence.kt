package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.IExpression

/**
 * Последовательность выражений, полученных обходом дерева от указанного узла
 *
 * @param startNode Узел, с которого начинается обход
 * @param natureFilter Функция, решающая по природе выражения, выдавать ли его; при отказе поддерево выражения пропускается
 * @return Последовательность выражений и подвыражений, подлежащих обработке
 */
internal fun expressionSequence(
    startNode: IQueryNode,
    natureFilter: (NatureAndNullDistinction) -> Boolean
): Sequence<IExpression> {
    // The walk iterator is created once, so iterating the returned sequence a second time
    // continues that same walk instead of restarting it.
    val natureListener = ExpressionNatureListener()
    val iterator = nodeIterator(
        startNode = startNode,
        propertyListeners = listOf(natureListener)
    )
    return sequence {
        while (iterator.hasNext()) {
            // Узлы, не являющиеся выражениями, пропускаются
            val next = iterator.next() as? IExpression ?: continue
            val currentNature = natureListener.currentNatureAndNullDistinction
            // A null nature bypasses the filter, and the expression is yielded.
            if (currentNature != null && !natureFilter.invoke(currentNature)) {
                // Pruning drops the rejected expression's whole subtree, so none of its
                // subexpressions are yielded.
                iterator.prune()
                continue
            }
            yield(next)
        }
    }
}

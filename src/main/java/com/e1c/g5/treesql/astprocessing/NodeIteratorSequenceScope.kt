/*
 * Abstract suspending sink for a node walk: emit hands over each node with its parent context, and
 * the prune methods report and toggle pruning.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty

abstract class NodeIteratorSequenceScope(){
    abstract suspend fun emit(
        value: IQueryNode,
        onLeave: Boolean,
        parentNode: IQueryNode?, parentProperty: IQueryNodeProperty?,
        parentList: List<IQueryNode?>?, parentIndex: Int
    )
    abstract fun wasPrune(): Boolean
    abstract fun allowPrune()
    abstract fun forbidPrune()
}

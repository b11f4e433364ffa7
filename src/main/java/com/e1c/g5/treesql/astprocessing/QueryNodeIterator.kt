/*
 * Builds a lazy iterator over a query tree. The depth-first walk is wrapped in a suspend lambda
 * and turned into a coroutine with the iterator as its completion. The defaults emit each node
 * once on entry, including the start node.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

@OptIn(ExperimentalStdlibApi::class)
fun nodeIterator(startNode: IQueryNode,
                 includeStartNode: Boolean = true,
                 emitOnEnter: Boolean = true,
                 emitOnLeave: Boolean = false,
                 nodeListeners: List<INodeWalkListener>? = null,
                 propertyListeners: List<IPropertyWalkListener>? = null): IQueryNodeIterator {
    val notifier = NodeWalkNotifier(nodeListeners, propertyListeners)
    val iterator = SequenceBuilderNodeIterator(notifier)
    // The coroutine is only created here, not started, and is stored in nextStep.
    iterator.nextStep = suspend {
        val emitter = QueryNodeEmitter(iterator, emitOnEnter, emitOnLeave, notifier)
        emitter.processTree(startNode, includeStartNode)
    }.createCoroutineUnintercepted(iterator)
    return iterator
}

/*
 * Walks a query-node tree depth-first and hands each node to the scope's emit before its children,
 * after them, or both. Listeners are notified on entering and leaving each node and each non-empty
 * node-valued property. processTree starts either at the node itself or only at its properties.
 * processProperties descends into single-node and node-list properties. processNode wraps the
 * emits, and after each emit it re-reads the node from its parent so that a replacement node is
 * followed. Pruning is allowed only around the enter emit, and processProperties checks for it
 * before descending.
 */
package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty
import com.e1c.g5.treesql.ast.PropertyKind

@OptIn(ExperimentalStdlibApi::class)
internal class QueryNodeEmitter(
        private val scope: NodeIteratorSequenceScope,
        private val emitOnEnter: Boolean,
        private val emitOnLeave: Boolean,
        private val notifier: NodeWalkNotifier
) {
    init {
        // With both flags off, no node would ever be emitted.
        require(emitOnEnter || emitOnLeave)
    }

    suspend fun processTree(node: IQueryNode, includeStartNode: Boolean) {
        if (includeStartNode) {
            // The start node has no parent, so the nulls and -1 make getActualNode return it
            // unchanged.
            processNode(node, null, null, null, -1)
        } else {
            processProperties(node)
        }
    }

    private suspend fun processProperties(node: IQueryNode) {
        // Children of a pruned node are skipped
        if (scope.wasPrune()) {
            return
        }

        for (prop in node.description.properties) {
            when (prop.kind) {
                PropertyKind.Node -> {
                    // A null single-node property is skipped without any enter or leave property
                    // notification.
                    val value = node.getValueNode<IQueryNode?>(prop) ?: continue
                    notifier.notifyEnterProperty(node, prop)
                    processNode(value, node, prop, null, -1)
                    notifier.notifyLeaveProperty(node, prop)
                }
                PropertyKind.Nodes -> {
                    val value = node.getValueNodes<IQueryNode>(prop)
                    // An empty list produces no property events at all.
                    if (value.isNotEmpty()) {
                        notifier.notifyEnterProperty(node, prop)
                        for (index in value.indices) {
                            val listItem = value[index] ?: continue
                            // List items carry the list and index instead of a parent node and
                            // property, so any replacement is read back from the list slot.
                            processNode(listItem, null, null, value, index)
                        }
                        notifier.notifyLeaveProperty(node, prop)
                    }
                }
                else -> {
                }
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun processNode(sourceNode: IQueryNode,
                                    parentNode: IQueryNode?,
                                    parentProperty: IQueryNodeProperty?,
                                    parentList: List<IQueryNode?>?,
                                    parentIndex: Int) {
        notifier.notifyEnterNode(sourceNode)

        var node = sourceNode
        if (emitOnEnter) {
            // The prune window is open only during the enter emit. forbidPrune closes it, so the
            // leave emit cannot prune.
            scope.allowPrune()
            scope.emit(node, false, parentNode, parentProperty, parentList, parentIndex)
            node = getActualNode(parentNode, parentProperty, parentList, parentIndex, sourceNode)
            scope.forbidPrune()
        }

        // This descends into the possibly replaced node, and returns at once if the consumer
        // pruned during the enter emit.
        processProperties(node)

        if (!emitOnLeave) {
            notifier.notifyLeaveNode(node)
            return
        }

        scope.emit(node, true, parentNode, parentProperty, parentList, parentIndex)
        // The node is re-read after the leave emit, so the leave notification reports any
        // replacement.
        node = getActualNode(parentNode, parentProperty, parentList, parentIndex, sourceNode)

        notifier.notifyLeaveNode(node)
    }

    // Re-reads the node from its parent, since the consumer may have replaced it during emit
    @OptIn(ExperimentalStdlibApi::class)
    private fun getActualNode(parentNode: IQueryNode?,
                              parentProperty: IQueryNodeProperty?,
                              parentList: List<IQueryNode?>?,
                              parentIndex: Int,
                              sourceNode: IQueryNode): IQueryNode = if (parentNode != null) {
        // parentProperty is always set together with parentNode by processProperties.
        parentNode.getValueNode(parentProperty!!)
    } else if (parentList != null) {
        parentList[parentIndex]!!
    } else {
        sourceNode
    }
}

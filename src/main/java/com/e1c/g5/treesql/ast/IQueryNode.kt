package com.e1c.g5.treesql.ast

import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.treesql.ast.misc.IDeepCopyable
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5.treesql.astprocessing.isNodeExternal
import java.util.concurrent.atomic.AtomicInteger

interface IQueryNode : IDeepCopyable, IQueryNodeObservable {
    fun <TProperty : IQueryNode?> getValueNode(property: IQueryNodeProperty): TProperty;

    fun <TProperty : IQueryNode> getValueNodes(property: IQueryNodeProperty): List<TProperty>;

    fun <TProperty> getValueData(property: IQueryNodeProperty): TProperty;

    fun <TProperty> getValueSecondaryData(property: IQueryNodeProperty): TProperty;

    fun <TProperty : IQueryNode?> setValueNode(property: IQueryNodeProperty, value: TProperty);

    fun <TProperty : IQueryNode> setValueNodes(property: IQueryNodeProperty, value: List<TProperty>);

    fun <TProperty> setValueData(property: IQueryNodeProperty, value: TProperty);

    fun <TProperty> setValueSecondaryData(property: IQueryNodeProperty, value: TProperty);

    val sealed: Boolean;

    fun sealShallow();

    fun resetSecondaryDataShallow();

    val description: IQueryNodeDescription;

    var position: TextPosition?;

    var parent: IQueryNode;

    var surrogateId: Int;

    /**
     * Zero means unassigned, so the first call draws an id. The loop draws again if the counter
     * yields 0, for example after overflow wraps it past -1.
     */
    fun getOrGenerateSurrogateId(): Int {
        while (surrogateId == 0)
            surrogateId = SURROGATE_ID_GENERATOR.incrementAndGet();

        return surrogateId;
    }

    /**
     * Parent is non-null, so detaching points it at the FakeNode sentinel rather than null.
     */
    fun resetParent() {
        parent = FakeNode;
    }

    fun <TResult, TParam> accept(visitor: IQueryNodeVisitor<out TResult, TParam>, param: TParam): TResult;
}

internal val SURROGATE_ID_GENERATOR = AtomicInteger()

/**
 * Searches for the most nested node for which [filter] returns non-null value
 * @param filter the filter function
 * @return the first non-null result of [filter] while walking up the parents, otherwise null
 */
inline fun <TResult> IQueryNode.findEnclosing(filter: (IQueryNode) -> TResult?): TResult? {
    var target: IQueryNode = this

    while (true) {
        // This node is tested first; the walk ends once the parent is FakeNode, after the topmost
        // node has been tested.
        return filter(target) ?: if (target.parent == FakeNode) {
            return null
        } else {
            target = target.parent
            continue
        }
    }
}

/**
 * Enumerates internal AST-nodes starting from the given [startNode] using pre-order traversal.
 * @param startNode the start node for enumeration
 * @param enterPredicate the predicate determining whether enumeration should proceed inside the given node
 */
fun nodeSequence(startNode: IQueryNode, enterPredicate: (IQueryNode) -> Boolean = { true }): Sequence<IQueryNode> = sequence {
    processNode(startNode, enterPredicate)
}

/**
 * Iterates internal AST-nodes starting from the given [startNode] using pre-order traversal.
 * @param startNode the start node for iteration
 * @param enterPredicate the predicate determining whether iteration should proceed inside the given node
 */
fun lightNodeIterator(startNode: IQueryNode, enterPredicate: (IQueryNode) -> Boolean = { true }): Iterator<IQueryNode> = iterator {
    processNode(startNode, enterPredicate)
}

private suspend fun SequenceScope<IQueryNode>.processNode(node: IQueryNode, enterPredicate: (IQueryNode) -> Boolean) {
    // The node is yielded before enterPredicate is checked, so a rejected node is still emitted
    // and only its children are skipped.
    yield(node)

    if (!enterPredicate(node)) {
        return
    }

    for (property in node.description.properties) {
        when (property.kind) {
            PropertyKind.Node -> node.getValueNode<IQueryNode?>(property)?.let { processNode(it, enterPredicate) }
            // Null entries in a node list are skipped rather than yielded.
            PropertyKind.Nodes -> node.getValueNodes<IQueryNode>(property).forEach { if (it != null) processNode(it, enterPredicate) }
            else -> { /* nop */ }
        }
    }
}

/**
 * Searches for the most nested node for which [filter] returns non-null value
 * @param filter the filter function
 * @return enclosing node
 */
inline fun <TResult> IQueryNode.getEnclosing(filter: (IQueryNode) -> TResult?): TResult {
    return findEnclosing(filter) ?: throw IllegalArgumentException("Enclosing scope not found for $this (${javaClass})")
}

internal fun <TNode> TNode.withoutParent(): TNode where TNode: IQueryNode? {
    // A null receiver is returned as is.
    this?.resetParent()
    return this
}

internal fun <TNode> TNode.sealDeep(): TNode where TNode: IQueryNode {
    // An already sealed receiver is returned without walking its subtree.
    if (!sealed) {
        for (node in lightNodeIterator(this)) {
            node.sealShallow()
        }
    }
    return this
}

internal fun nonExternalNodeSequence(startNode: IQueryNode): Sequence<IQueryNode> {
    // External nodes are still yielded before the enter check, so the predicate only stops descent
    // into them; the filter drops the external nodes themselves.
    return nodeSequence(startNode) { !isNodeExternal(it) }.filter { !isNodeExternal(it) }
}

/**
 * Resets secondary data for this node as well as all nested nodes.
 *
 * @see IQueryNode.resetSecondaryDataShallow
 */
fun <TNode> TNode.resetSecondaryData(): TNode where TNode: IQueryNode {
    nonExternalNodeSequence(this).forEach { it.resetSecondaryDataShallow() }
    return this
}

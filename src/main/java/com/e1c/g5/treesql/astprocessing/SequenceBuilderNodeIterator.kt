package com.e1c.g5.treesql.astprocessing

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.IQueryNodeProperty

import java.util.NoSuchElementException

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

/**
 * Iterator over query nodes that are produced lazily by a coroutine emitting them through [emit].
 * Between elements the current position can be pruned or replaced.
 */
internal class SequenceBuilderNodeIterator(private val notifier: NodeWalkNotifier) : NodeIteratorSequenceScope(), IQueryNodeIterator, Continuation<Unit> {
    /**
     * Starts NOT_READY, so the first hasNext() resumes nextStep; nextStep must be set before
     * iteration begins.
     */
    private var state = State.STATE_NOT_READY
    private var nextValue: IQueryNode? = null
    var nextStep: Continuation<Unit>? = null // null when sequence complete

    private var pruneAllowed: Boolean = false
    private var wasPrune: Boolean = false

    override var previousEmittedOnLeave: Boolean = false
    private var parentNode: IQueryNode? = null
    private var parentProperty: IQueryNodeProperty? = null
    private var parentList: List<IQueryNode?>? = null
    /**
     * Stays -1 until an emit records a list position; it is read only when parentList is non-null.
     */
    private var parentIndex: Int = -1

    override fun hasNext(): Boolean {
        while (true) {
            when (state) {
                State.STATE_NOT_READY -> {} // will switch to corresponding result state when re-invoked
                State.STATE_DONE -> return false
                State.STATE_READY -> return true
                State.STATE_FAILED -> throw exceptionalState()
            }
            // stays failed unless the resumed step emits a value or completes
            state = State.STATE_FAILED
            // In NOT_READY a suspended step must be stored; clearing it first leaves nothing to
            // resume twice.
            val step = nextStep!!
            nextStep = null
            step.resume(Unit)
        }
    }

    override fun next(): IQueryNode {
        return when (state) {
            State.STATE_NOT_READY -> nextNotReady()
            State.STATE_READY -> {
                // Going back to NOT_READY opens the window for prune and replace while the
                // generator is still suspended at this element.
                state = State.STATE_NOT_READY
                val result = nextValue!!
                nextValue = null
                return result
            }
            State.STATE_DONE, State.STATE_FAILED -> {
                throw exceptionalState()
            }
        }
    }

    /** Marks the current position as pruned; allowed only between elements and while pruning is allowed. */
    override fun prune() {
        // Valid only after next() returned the element and before hasNext() resumes the generator.
        check(state == State.STATE_NOT_READY)
        check(pruneAllowed)
        wasPrune = true
    }

    /** Replaces the iterator's location with another item.
     * Notifies notifier to leave current element and enter the new one if it is a different node. */
    override fun replace(node: IQueryNode) {
        check(state == State.STATE_NOT_READY)
        check(parentNode != null || parentList != null)

        if (parentNode != null)
        {
            val sourceNode = parentNode!!.getValueNode<IQueryNode>(parentProperty!!)
            // Identity, not equality: replacing a node with the same instance changes nothing and
            // sends no notifications.
            if (sourceNode !== node)
            {
                parentNode!!.setValueNode(parentProperty!!, node)
                // The slot is written before leave/enter are sent, so listeners already see the
                // new node in the tree.
                notifier.notifyLeaveNode(sourceNode)
                notifier.notifyEnterNode(node)
            }
        }
        else if (parentList != null)
        {
            val sourceNode = parentList!![parentIndex]!!
            if (sourceNode !== node)
            {
                (parentList as MutableList<IQueryNode?>)[parentIndex] = node
                notifier.notifyLeaveNode(sourceNode)
                notifier.notifyEnterNode(node)
            }
        }
        else
            throw IllegalStateException()
    }

    private fun nextNotReady(): IQueryNode {
        if (!hasNext()) throw NoSuchElementException()
        return next()
    }

    private fun exceptionalState(): Throwable {
        return when (state) {
            State.STATE_DONE -> NoSuchElementException()
            State.STATE_FAILED -> IllegalStateException("Iterator has failed.")
            else -> {
                IllegalStateException("Unexpected state of the iterator: $state")
            }
        }
    }

    // Completion continuation implementation
    override fun resumeWith(result: Result<Unit>) {
        // A generator exception surfaces here and propagates out of hasNext(), leaving state
        // FAILED.
        result.getOrThrow() // just rethrow exception if it is there
        state = State.STATE_DONE
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    // generator implementation
    override suspend fun emit(value: IQueryNode, onLeave: Boolean, parentNode: IQueryNode?, parentProperty: IQueryNodeProperty?, parentList: List<IQueryNode?>?, parentIndex: Int) {
        // The parent location is kept so replace can write into the slot this value came from.
        nextValue = value
        previousEmittedOnLeave = onLeave
        this.parentNode = parentNode
        this.parentProperty = parentProperty
        this.parentList = parentList
        this.parentIndex = parentIndex
        state = State.STATE_READY
        // Always suspends; hasNext() later resumes the stored continuation to produce the next
        // value.
        return suspendCoroutineUninterceptedOrReturn { c: Continuation<Unit> ->
            nextStep = c
            COROUTINE_SUSPENDED
        }
    }

    /** Returns whether the current position was pruned and resets the flag. */
    override fun wasPrune(): Boolean = wasPrune.also { wasPrune = false }

    override fun allowPrune() {
        pruneAllowed = true
    }

    override fun forbidPrune() {
        pruneAllowed = false
    }

    private enum class State {
        STATE_NOT_READY,
        STATE_READY,
        STATE_DONE,
        STATE_FAILED
    }
}

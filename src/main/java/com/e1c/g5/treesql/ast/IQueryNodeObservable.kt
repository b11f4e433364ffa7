package com.e1c.g5.treesql.ast

/**
 * Contains methods to propagate property changes be observed.
 */
interface IQueryNodeObservable {
    /**
     * Associates a change [observer] which can be triggered for this node with its [parent]
     */
    fun subscribeParentPropertyChanges(observer: IQueryNodeObserver)

    /**
     * Removes association of a change [observer] which can be triggered for this node with its [parent]
     */
    fun unsubscribeParentPropertyChanges(observer: IQueryNodeObserver)

    /**
     * Notifies observers about property changes
     */
    fun notifyChanges(property: IQueryNodeProperty)
}

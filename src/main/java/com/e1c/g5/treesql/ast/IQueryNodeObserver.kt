package com.e1c.g5.treesql.ast

/**
 * Represents a changes observer for [IQueryNode]
 */
interface IQueryNodeObserver {
    /**
     * Calls when [property] has been changed for [node].
     */
    fun onChange(node: IQueryNode, property: IQueryNodeProperty)
}

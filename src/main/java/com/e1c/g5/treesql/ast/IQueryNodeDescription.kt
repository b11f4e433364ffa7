/*
 * Lists a node type's properties and creates blank instances of it.
 */
package com.e1c.g5.treesql.ast

interface IQueryNodeDescription {
    fun createBlank(): IQueryNode;

    val properties: Array<out IQueryNodeProperty>;
}

/*
 * Supplies a collection of node descriptions, each listing properties and creating blank nodes.
 */
package com.e1c.g5.treesql.ast

interface IQueryNodeDescriptionProvider {
    val descriptions: Collection<IQueryNodeDescription>;
}

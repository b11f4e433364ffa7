/*
 * Marker for query nodes that may appear as select-list entries, such as ExpressionSelectListItem.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface ISelectListItem : IQueryNode

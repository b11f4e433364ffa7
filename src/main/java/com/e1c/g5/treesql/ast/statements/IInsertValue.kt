/*
 * Marker for query nodes that supply an inserted value, such as ExpressionInsertValue.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface IInsertValue : IQueryNode

/*
 * Marker type for query nodes placed in a from-list; adds no members.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface IFromListItem : IQueryNode

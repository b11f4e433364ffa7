/*
 * Base marker type for statement nodes; adds nothing to IQueryNode.
 */
package com.e1c.g5.treesql.ast.statements

import com.e1c.g5.treesql.ast.IQueryNode

interface IStatement : IQueryNode

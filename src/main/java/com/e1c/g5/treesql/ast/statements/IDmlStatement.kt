/*
 * Marker interface for data-modification statements; declares no members beyond IStatement.
 */
package com.e1c.g5.treesql.ast.statements

interface IDmlStatement : IStatement {
}

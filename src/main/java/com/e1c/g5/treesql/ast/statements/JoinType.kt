/*
 * Lists the four kinds of join a JoinFromListItem can record.
 */
package com.e1c.g5.treesql.ast.statements

enum class JoinType {

	LEFT,
	RIGHT,
	FULL,
	INNER
}

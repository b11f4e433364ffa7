/*
 * Two restriction modes, with ALLOWED exposed as the static default.
 */
package com.e1c.g5.treesql.ast.statements

enum class RestrictionMode {

	ALLOWED,
	COMPLETE;

	companion object {
		@JvmStatic
		val default = ALLOWED;
	}
}

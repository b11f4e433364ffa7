@file:JvmName("IExpressionKt")

package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain

inline fun <T : IExpression> T.withType(type: TypeMirrorDomain): T {
	// Throws IllegalStateException if a type domain is already set, so it is assigned once.
	check(typeDomain == null)
	typeDomain = type
	return this
}

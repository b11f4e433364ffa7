/*
 * Common contract for query expression nodes, plus an extension that sets a node's type domain
 * only once.
 */
package com.e1c.g5.treesql.ast.expressions

import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.dsl.IExpressionDslAdditions

/**
 * Обобщённое выражение.
 *
 */
interface IExpression : IQueryNode, IExpressionDslAdditions {
	override val description: IExpressionDescription

	val hasSideEffectSelf: Boolean
		get() = false

	fun hasSideEffect(): Boolean

	var typeDomain: TypeMirrorDomain?

	var isOptimized: Boolean
}

inline fun <T : IExpression> T.withType(type: TypeMirrorDomain): T {
	// Throws IllegalStateException if a type domain is already set, then returns the same node for
	// chaining.
	check(typeDomain == null)
	typeDomain = type
	return this
}

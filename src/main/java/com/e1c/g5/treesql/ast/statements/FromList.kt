/*
 * Lazily flattens a from-list into its leaf items, expanding joins left before right; any other
 * item kind throws IllegalStateException.
 */
package com.e1c.g5.treesql.ast.statements

fun leafFromListSequence(fromList: List<IFromListItem>): Sequence<ILeafFromListItem> = sequence {
	fromList.forEach { processFromListItem(it) }
}

private suspend fun SequenceScope<ILeafFromListItem>.processFromListItem(item: IFromListItem) {
	when (item) {
		is ILeafFromListItem -> yield(item)
		is JoinFromListItem -> {
			// Example: [Join(A, Join(B, C)), D] yields A, B, C, D.
			processFromListItem(item.left)
			processFromListItem(item.right)
		}
		else -> throw IllegalStateException() // Здесь предполагается, что мы найдем только перечисленные подклассы IFromListItem
	}
}

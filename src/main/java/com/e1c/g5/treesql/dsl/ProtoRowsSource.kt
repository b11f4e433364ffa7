/*
 * Wraps a FROM-list item as a sealed deep copy and starts joins from it. Each join method pairs
 * this tree with the other wrapper's tree as left and right sources and fixes the join type. The
 * join condition is left to the returned object's on method.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.IFromListItem
import com.e1c.g5.treesql.ast.statements.JoinType

class ProtoRowsSource internal constructor(rowsSource: IFromListItem) {
	val rowsSource: IFromListItem;

	init {
		// Храним запечатанную копию дерева, чтобы изменения исходного узла на неё не влияли
		this.rowsSource = (rowsSource.deepCopyRaw(false) as IFromListItem).sealDeep();
	}

	/**
	 * Nothing is copied here, because the pending join copies both sources again in its own
	 * constructor.
	 */
	fun innerJoin(otherProto: ProtoRowsSource): ProtoRowsSourceNoJoinCondition {
		return ProtoRowsSourceNoJoinCondition(this.rowsSource, otherProto.rowsSource, JoinType.INNER);
	}

	fun leftJoin(otherProto: ProtoRowsSource): ProtoRowsSourceNoJoinCondition {
		return ProtoRowsSourceNoJoinCondition(this.rowsSource, otherProto.rowsSource, JoinType.LEFT);
	}

	fun fullJoin(otherProto: ProtoRowsSource): ProtoRowsSourceNoJoinCondition {
		return ProtoRowsSourceNoJoinCondition(this.rowsSource, otherProto.rowsSource, JoinType.FULL);
	}

	@Deprecated(
		"Не рекоменудется использовать. Усложняет понимание запроса, не работает на SqLite.",
		ReplaceWith("leftJoin")
	)
	fun rightJoin(otherProto: ProtoRowsSource): ProtoRowsSourceNoJoinCondition {
		return ProtoRowsSourceNoJoinCondition(this.rowsSource, otherProto.rowsSource, JoinType.RIGHT);
	}
}

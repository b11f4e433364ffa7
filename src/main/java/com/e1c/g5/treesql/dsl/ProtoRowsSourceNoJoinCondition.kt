package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.statements.IFromListItem
import com.e1c.g5.treesql.ast.statements.JoinFromListItem
import com.e1c.g5.treesql.ast.statements.JoinType

/**
 * Конструкция для FROM-запросов, когда мы уже задали два выражения для соединения, но само условие - то есть в терминах
 * SQL еще не задействовано
 */
class ProtoRowsSourceNoJoinCondition internal constructor(
	leftSource: IFromListItem,
	rightSource: IFromListItem,
	private val joinType: JoinType
) {
	private val leftSource: IFromListItem;
	private val rightSource: IFromListItem;

	init {
		// Храним копии источников, чтобы изменения исходных узлов на них не влияли
		this.leftSource = leftSource.deepCopyRaw(false) as IFromListItem;
		this.rightSource = rightSource.deepCopyRaw(false) as IFromListItem;
	}

	/**
	 * Задать условие для соединения
	 */
	fun on(joinCondition: IExpression): ProtoRowsSource {
		// The condition is copied as well, so later changes to the passed expression cannot alter
		// this join. The finished join node is then sealed as a whole.
		val join = JoinFromListItem(
			this.leftSource,
			this.rightSource,
			this.joinType,
			joinCondition.deepCopyRaw(false) as IExpression
		).sealDeep();
		// ProtoRowsSource copies and seals it once more, so the result shares no nodes with this
		// object.
		return ProtoRowsSource(join);
	}
}

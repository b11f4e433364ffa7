/*
 * Holds the column list and DISTINCT flag of a SELECT built through the DSL. The select and
 * selectDistinct factories flatten their mixed vararg and list arguments into one expression list,
 * in argument order, and pass it to the expression constructor. selectColumns and
 * selectDistinctColumns pass ready list items to the other constructor. Both constructors store
 * the sealed results of deepCopyRaw(false) on each input.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.statements.ExpressionSelectListItem
import com.e1c.g5.treesql.ast.statements.ISelectListItem

class SelectList {
	val isDistinct: Boolean
	val columns: MutableList<ISelectListItem>
	
	companion object {
		@JvmStatic
		fun select(vararg expressions: IExpression) = select(expressions.toList())
		
		@JvmStatic
		fun select(expression1: IExpression, expressions: List<IExpression>) = select(listOf(expression1) + expressions)
		
		// Puts the first two expressions into a list and defers to the list-plus-list overload, so
		// select(a, b, listOf(c)) gives columns a, b, c in that order.
		@JvmStatic
		fun select(expression1: IExpression, expression2: IExpression, expressions: List<IExpression>) = select(listOf(expression1, expression2), expressions)
		
		@JvmStatic
		fun select(expression1: IExpression, expression2: IExpression, expression3: IExpression, expressions: List<IExpression>) = select(listOf(expression1, expression2, expression3) + expressions)
		
		@JvmStatic
		fun select(expressions: List<IExpression>) = SelectList(false, expressions)
		
		@JvmStatic
		fun select(expressions1: List<IExpression>, vararg expressions2: IExpression) = select(expressions1, expressions2.toList())
		
		@JvmStatic
		fun select(expressions1: List<IExpression>, expressions2: List<IExpression>) = select(expressions1 + expressions2)
		
		@JvmStatic
		fun selectColumns(selectColumns: List<ISelectListItem>) = SelectList(selectColumns, false)
		
		@JvmStatic
		fun selectDistinct(vararg expressions: IExpression) = selectDistinct(expressions.toList())
		
		@JvmStatic
		fun selectDistinct(expressions: List<IExpression>) = SelectList(true, expressions)
		
		@JvmStatic
		fun selectDistinctColumns(selectColumns: List<ISelectListItem>) = SelectList(selectColumns, true)
	}
	
	/**
	 * Wraps each expression in an ExpressionSelectListItem. Only an ExpressionWithAlias
	 * contributes an alias, and its inner expression is what gets stored. Every other branch
	 * leaves the alias null.
	 */
	constructor(distinct: Boolean, expressions: List<IExpression>) {
		isDistinct = distinct
		columns = expressions
			.asSequence()
			.map {
				// An ExpressionWithAlias keeps its alias as an unqualified name.
				when (it) {
					is ExpressionWithAlias ->
						ExpressionSelectListItem(it.expression.deepCopyRaw(false) as IExpression, ShortName.unqualified(it.alias))
					is FieldExpression ->
						ExpressionSelectListItem(it.deepCopyRaw(false) as FieldExpression, null)
					else ->
						ExpressionSelectListItem(it.deepCopyRaw(false) as IExpression, null)
				}.sealDeep()
			}.toMutableList()
	}
	
	/**
	 * Putting the list before the flag separates this constructor from the expression one, since
	 * both take a List and a Boolean.
	 */
	constructor(columns: List<ISelectListItem>, distinct: Boolean) {
		this.isDistinct = distinct
		this.columns = columns
			.asSequence()
			.map { (it.deepCopyRaw(false) as ISelectListItem).sealDeep() }
			.toMutableList()
	}
}

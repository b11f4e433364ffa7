/*
 * Builds sealed field expressions that are qualified by a fixed alias for the query DSL. Each
 * placeholder holds one alias string. field() pairs that alias, as an unqualified ShortName, with
 * a field name, and fields() maps names through field() in their given order. The companion offers
 * ready placeholders t1 to t9 as JVM fields and static getters, plus fromString for any other
 * alias.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.treesql.ast.sealDeep
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression

class RowsSourcePlaceHolder(val alias: String) {
	fun field(field: String) = FieldExpression(ShortName.unqualified(alias), ShortName.unqualified(field)).sealDeep()
	fun field(field: ShortName) = FieldExpression(ShortName.unqualified(alias), field).sealDeep()
	
	/**
	 * The vararg array is turned into a list so both overloads share one mapping path; a call with
	 * no names yields an empty list.
	 */
	fun fields(vararg fields: String) = fields(fields.toMutableList())
	fun fields(fields: MutableList<String>) = fields.asSequence().map { field(it) }.toMutableList()
	
	companion object {
		@JvmField
		val T1 = RowsSourcePlaceHolder("t1")
		
		@JvmField
		val T2 = RowsSourcePlaceHolder("t2")
		
		@JvmField
		val T3 = RowsSourcePlaceHolder("t3")
		
		@JvmField
		val T4 = RowsSourcePlaceHolder("t4")
		
		@JvmField
		val T5 = RowsSourcePlaceHolder("t5")
		
		@JvmField
		val T6 = RowsSourcePlaceHolder("t6")
		
		@JvmField
		val T7 = RowsSourcePlaceHolder("t7")
		
		@JvmField
		val T8 = RowsSourcePlaceHolder("t8")
		
		@JvmField
		val T9 = RowsSourcePlaceHolder("t9")
		
		// These getters return the same shared instances as the fields above, so t1() and T1 are
		// one object.
		@JvmStatic
		fun t1() = T1
		
		@JvmStatic
		fun t2() = T2
		
		@JvmStatic
		fun t3() = T3
		
		@JvmStatic
		fun t4() = T4
		
		@JvmStatic
		fun t5() = T5
		
		@JvmStatic
		fun t6() = T6
		
		@JvmStatic
		fun t7() = T7
		
		@JvmStatic
		fun t8() = T8
		
		@JvmStatic
		fun t9() = T9
		
		@JvmStatic
		fun fromString(alias: String) = RowsSourcePlaceHolder(alias)
	}
}

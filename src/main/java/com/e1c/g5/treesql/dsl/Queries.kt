/*
 * Holds a check for bare single-part SELECT statements and private samples of how the DSL nests
 * calls into statements. The samples cover selects, unions, joins, INSERT, DELETE and UPDATE.
 * RowsSourcePlaceHolder values T1, T2 and T3 are attached to sources with `as` and then referenced
 * by field and join conditions.
 */
package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.minimum
import com.e1c.g5.treesql.dsl.Expressions.namedParameter
import com.e1c.g5.treesql.dsl.Expressions.not
import com.e1c.g5.treesql.dsl.Expressions.sum
import com.e1c.g5.treesql.dsl.QueryConstruct.columns
import com.e1c.g5.treesql.dsl.QueryConstruct.delete
import com.e1c.g5.treesql.dsl.QueryConstruct.field
import com.e1c.g5.treesql.dsl.QueryConstruct.fieldValue
import com.e1c.g5.treesql.dsl.QueryConstruct.fields
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.groupBy
import com.e1c.g5.treesql.dsl.QueryConstruct.having
import com.e1c.g5.treesql.dsl.QueryConstruct.insert
import com.e1c.g5.treesql.dsl.QueryConstruct.into
import com.e1c.g5.treesql.dsl.QueryConstruct.name
import com.e1c.g5.treesql.dsl.QueryConstruct.parameters
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.set
import com.e1c.g5.treesql.dsl.QueryConstruct.target
import com.e1c.g5.treesql.dsl.QueryConstruct.union
import com.e1c.g5.treesql.dsl.QueryConstruct.unionAll
import com.e1c.g5.treesql.dsl.QueryConstruct.unionQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.update
import com.e1c.g5.treesql.dsl.QueryConstruct.using
import com.e1c.g5.treesql.dsl.QueryConstruct.values
import com.e1c.g5.treesql.dsl.QueryConstruct.where

/**
 * Passes only when there is exactly one union part and no ORDER BY, INDEX BY, FETCH or OFFSET at
 * statement level. For example, a statement with three union parts fails at the first require.
 */
internal fun checkOnlyUnionPart(select: SelectStatement) {
	// With no message lambda, a failure here carries only Kotlin's generic "Failed requirement."
	// text.
	require(select.unionParts.size == 1)
	require(select.orderBy.isEmpty()) { "ORDER BY should by empty" }
	require(select.indexBy.isEmpty()) { "INDEX BY should by empty" }
	require(select.fetch == null) { "FETCH should by empty" }
	require(select.offset == null) { "OFFSET should by empty" }
}

// Select с UNION
private fun unionQuerySample() {
	// The first part is a full select, and the later parts are tagged union or unionAll. ORDER BY
	// and FETCH are chained on the whole result, ordering by the first part's alias Field2 and by
	// a constant.
	unionQuery(
		selectQuery(
			SelectList.select(
				RowsSourcePlaceHolder.T1.field("Field1").`as`("Field1"),
				constant(1).`as`("Field2")
			),
			from(ViewWithoutAlias.view("View1").`as`(RowsSourcePlaceHolder.T1))
		),
		union(
			SelectList.select(
				RowsSourcePlaceHolder.T1.field("FieldX"),
				constant(2)
			),
			from(ViewWithoutAlias.view("View2").`as`(RowsSourcePlaceHolder.T1))
		),
		unionAll(
			SelectList.select(
				RowsSourcePlaceHolder.T1.field("FieldY"),
				constant(3)
			),
			from(ViewWithoutAlias.view("View3").`as`(RowsSourcePlaceHolder.T1))
		)
	).orderBy(name("Field2").desc(), constant(1))
		.fetch(50)
}

// Простой запрос без FROM
private fun simpleSelectQuerySample1() {
	// selectQuery takes a select list alone, as here, or further clauses, as in the samples below.
	selectQuery(
		SelectList.select(
			constant(1).`as`("Field")
		)
	)
}

// Простой запрос с WHERE
private fun simpleSelectQuerySample2() {
	selectQuery(
		SelectList.select(
			RowsSourcePlaceHolder.T1.field("Field1").`as`("Field1"),
			constant(1).`as`("Field2")
		),
		from(ViewWithoutAlias.view("View1").`as`(RowsSourcePlaceHolder.T1)),
		where(RowsSourcePlaceHolder.T1.field("Field42").eq(100500))
	)
}

// Запрос на агрегирование, показывающее именованный параметр
private fun selectQueryWithAggregateSample() {
	// HAVING keeps only groups whose minimum Cost exceeds 100, so a vendor with costs 50 and 300
	// is dropped even though its sum is 350.
	selectQuery(
		SelectList.select(
			RowsSourcePlaceHolder.T1.field("Vendor").`as`("Vendor"),
			sum(RowsSourcePlaceHolder.T1.field("Cost")).`as`("TotalCost")
		),
		from(ViewWithoutAlias.view("Goods").`as`(RowsSourcePlaceHolder.T1)),
		where(
			RowsSourcePlaceHolder.T1.field("Vendor").eq(namedParameter("MyVendor"))
		),
		groupBy(
			RowsSourcePlaceHolder.T1.field("Vendor")
		),
		having(
			minimum(RowsSourcePlaceHolder.T1.field("Cost")).gt(100)
		)
	)
}

/**
 * Простейшее соединение
 */
private fun joinSample1() {
	// Each on closes a pending join into a new source, so the next leftJoin takes the whole
	// earlier join as its left side: ((T1 INNER T2) LEFT T3).
	selectQuery(
		SelectList.select(
			RowsSourcePlaceHolder.T1.field("Field1").`as`("Field1"),
			RowsSourcePlaceHolder.T2.field("Field2").`as`("Field2"),
			RowsSourcePlaceHolder.T3.field("Field3").`as`("Field3")
		),
		from(ViewWithoutAlias.view("View1").`as`(RowsSourcePlaceHolder.T1)                 // T1
			.innerJoin(ViewWithoutAlias.view("View2").`as`(RowsSourcePlaceHolder.T2))      // T2
			.on(RowsSourcePlaceHolder.T1.field("id").eq(RowsSourcePlaceHolder.T2.field("id")))
			.leftJoin(ViewWithoutAlias.view("View3").`as`(RowsSourcePlaceHolder.T3))       // T3
			.on(RowsSourcePlaceHolder.T1.field("id").eq(RowsSourcePlaceHolder.T3.field("id")))
		)
	)
}

/**
 * Вложенное соединение: условие внешнего соединения ссылается и на таблицу из вложенного
 */
private fun joinSample2() {
	// The T2-T3 left join is completed first and passed whole as the right side, giving T1 INNER
	// (T2 LEFT T3). The isNull test on T3 keeps only T2 rows without a T3 match.
	selectQuery(
		SelectList.select(
			RowsSourcePlaceHolder.T1.field("Field1").`as`("Field1"),
			RowsSourcePlaceHolder.T2.field("Field2").`as`("Field2"),
			RowsSourcePlaceHolder.T3.field("Field3").`as`("Field3")
		),
		from(ViewWithoutAlias.view("View1").`as`(RowsSourcePlaceHolder.T1)                     // T1
			.innerJoin(ViewWithoutAlias.view("View2").`as`(RowsSourcePlaceHolder.T2)          // T2
				.leftJoin(ViewWithoutAlias.view("View3").`as`(RowsSourcePlaceHolder.T3))      // T3
				.on(RowsSourcePlaceHolder.T2.field("id").eq(RowsSourcePlaceHolder.T3.field("id")))
			)
			.on(RowsSourcePlaceHolder.T1.field("id").eq(RowsSourcePlaceHolder.T2.field("id"))
				.and(RowsSourcePlaceHolder.T3.field("id").isNull())
			)
		)
	)
}

// INSERT INTO через VALUES
@Suppress("SpellCheckingInspection")
private fun insertValuesSample1() {
	// Columns and values pair by position, so Код receives "42".
	insert(
		into("ФизическиеЛица"),
		columns("Код", "ФИО"),
		values("42", "Иван Иванович Иванов")
	)
}

// INSERT INTO через VALUES с параметрами
@Suppress("SpellCheckingInspection")
private fun insertValuesSample2() {
	// Named parameters Code and Name take the place of literals and match the columns by position.
	insert(
		into("ФизическиеЛица"),
		columns("Код", "ФИО"),
		parameters("Code", "Name")
	)
}

// INSERT INTO по значениям из запроса на выборку
@Suppress("SpellCheckingInspection")
private fun insertSelectSample() {
	// The two selected fields fill the two listed columns in order, and only rows with
	// Синхронизирован false are copied.
	insert(
		into("ФизическиеЛица"),
		columns("Код", "ФИО"),
		selectQuery(
			SelectList.select(
				RowsSourcePlaceHolder.T1.field("Код"),
				RowsSourcePlaceHolder.T1.field("ФИО")
			),
			from(ViewWithoutAlias.view("ТаблицаОбмена").`as`(RowsSourcePlaceHolder.T1)),
			where(RowsSourcePlaceHolder.T1.field("Синхронизирован").eq(false))
		)
	)
}

/**
 * In the single-table form, from takes a bare table name and field needs no alias placeholder.
 */
@Suppress("SpellCheckingInspection")
private fun simpleDeleteSample1() {
	delete(
		from("ФизическиеЛица"),
		where(
			field(
				"Код"
			).eq("01")
		)
	)
}

/**
 * The table name and condition are passed directly, without the from and where wrappers.
 */
@Suppress("SpellCheckingInspection")
private fun simpleDeleteSample2() {
	delete( // Удаляем из таблицы ФизическиеЛица, запись с кодом "01"
		"ФизическиеЛица",
		field("Код").eq("01")
	)
}

/**
 * The target is the placeholder T1, not a table name, and using supplies the join so that where
 * can test T2.
 */
@Suppress("SpellCheckingInspection")
private fun complexDeleteSample() {
	delete( // Удаляем из таблицы ФизическиеЛица записи, статус которых в таблице Статусы равен "КУдалению"
		RowsSourcePlaceHolder.T1,
		using(
			ViewWithoutAlias.view("ФизическиеЛица").`as`(RowsSourcePlaceHolder.T1)
				.innerJoin(ViewWithoutAlias.view("Статусы").`as`(RowsSourcePlaceHolder.T2))
				.on(
					RowsSourcePlaceHolder.T1.field("Id").eq(
						RowsSourcePlaceHolder.T2.field("Id")
					)
				)
		),
		where(
			RowsSourcePlaceHolder.T2.field("Статус").eq("КУдалению")
		)
	)
}

@Suppress("SpellCheckingInspection")
private fun simpleUpdateSample() {
	update(
		target("ФизическиеЛица"),
		set(
			fieldValue(
				"Флаг",
				true
			)
		),
		where(
			field("Код").eq("01")
		)
	)
}

/**
 * As in the complex DELETE, T1 names the target inside the FROM join. Each T1 row with Статус
 * НеОбработано gets the negation of the matching T2 Флаг.
 */
@Suppress("SpellCheckingInspection")
private fun complexUpdateSample() {
	update(
		RowsSourcePlaceHolder.T1,
		set(
			fieldValue(
				"Флаг",
				not(RowsSourcePlaceHolder.T2.field("Флаг"))
			)
		),
		from(
			ViewWithoutAlias.view("ФизическиеЛица").`as`(RowsSourcePlaceHolder.T1)
				.innerJoin(ViewWithoutAlias.view("Флаги").`as`(RowsSourcePlaceHolder.T2))
				.on(
					RowsSourcePlaceHolder.T1.field("Id").eq(
						RowsSourcePlaceHolder.T2.field("Id")
					)
				)
		),
		where(
			RowsSourcePlaceHolder.T1.field("Статус").eq("НеОбработано")
		)
	)
}

/**
 * fields supplies several columns as one select-list argument, and into is chained on a bare-name
 * from.
 */
@Suppress("SpellCheckingInspection")
private fun fieldsSample() {
	selectQuery(
		SelectList.select(
			fields("Код", "Наименование")
		),
		from("Товары").into("ТоварыСКодом01"),
		where(field("Код").eq("01"))
	)
}

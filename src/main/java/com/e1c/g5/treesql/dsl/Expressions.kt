package com.e1c.g5.treesql.dsl

import com.e1c.g5.treesql.ast.expressions.ArithmeticOperation
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.elseExpr
import com.e1c.g5.treesql.dsl.QueryConstruct.field

/**
 * Демонстрация DSL для [countAll]
 */
private fun countAllSample() {
    // Vendor is selected next to an aggregate, so it must also appear in groupBy below. countAll
    // then gives one row count per vendor.
    val select = SelectList.select(
            RowsSourcePlaceHolder.T1.field("Vendor").`as`("Vendor"),
            Expressions.countAll().`as`("TotalItemsByVendor")
    )
    // Binding Goods to placeholder T1 makes every T1.field reference resolve to that view.
    val src = QueryConstruct.from(ViewWithoutAlias.view("Goods").`as`(RowsSourcePlaceHolder.T1))
    // where and having are passed as null to show that filtering is optional. Only grouping is
    // applied.
    QueryConstruct.selectQuery(
            select = select,
            src = src,
            where = null,
            groupBy = QueryConstruct.groupBy(RowsSourcePlaceHolder.T1.field("Vendor")),
            having = null
    )
}

/**
 * Демонстрация DSL для [ExpressionBase.add] и [ExpressionBase.mul]
 */
private fun arithmeticSample() {
    // select
    SelectList.select(
            RowsSourcePlaceHolder.T1.field("Price").mul(RowsSourcePlaceHolder.T1.field("Discount")).`as`("PriceWithDiscount"),
            Expressions.arithmetic(ArithmeticOperation.MULTIPLICATION, RowsSourcePlaceHolder.T1.field("Price"), RowsSourcePlaceHolder.T1.field("Discount")).`as`("PriceWithDiscount2"),
            RowsSourcePlaceHolder.T1.field("Code").add(RowsSourcePlaceHolder.T1.field("Description")).`as`("CodeWithDescription"),
            RowsSourcePlaceHolder.T1.field("Price").add(RowsSourcePlaceHolder.T1.field("Price")).`as`("DoublePrice")
    ).let { select ->
        // from
        QueryConstruct.from(ViewWithoutAlias.view("Goods").`as`(RowsSourcePlaceHolder.T1)).let { src ->
            QueryConstruct.selectQuery(
                    select = select,
                    src = src
            )
        }
    }
}

/* example 1. Внутрязапросное множественное ветвление CASE по полю */
private fun caseSample1() {
    // Из таблицы Справочник.Товары
    // Выбрать столбец Код, Поле1(в зависимости от значения столбца Код),
    // где
    // - если Код = "01", то Цена
    // - если Код = "02", то Поставщик
    // - если Код = "03", то Артикул
    // - если Код = "04", то Наименование
    // - (по умолчанию NULL, отдельный оператор else не указан =)
    // Упорядочить: Код Возр.
    val expressions = arrayOf<IExpression>(
            field("Код").`as`("ТоварКод"),
            Expressions.caseExpr(
                    null,
                    null,
                    Expressions.`when`(field("Код").eq("01")).then(field("Цена")),
                    Expressions.`when`(field("Код").eq("02")).then(field("Поставщик")),
                    Expressions.`when`(field("Код").eq("03")).then(field("Артикул")),
                    Expressions.`when`(field("Код").eq("04")).then(field("Наименование"))
            ).`as`("Поле1")
    )
    // The source is given by name with no alias, so unqualified field("Код") and the other fields
    // resolve against Товары.
    val statement = QueryConstruct.selectQuery(
            SelectList.select(*expressions),
            QueryConstruct.from("Товары")
    )
    // Ordering is added after the statement is built. The sort key is Код itself, not its alias
    // ТоварКод.
    statement.orderBy(
            field("Код")
    )
}

/* example 2. Внутрязапросное множественное ветвление CASE по константам */
private fun caseSample2() {
    // The operand makes this a simple CASE: each WHEN constant is compared with Код. A row with
    // Код = "05" matches no branch and gets 42 from elseExpr. Without elseExpr it would get NULL,
    // as in caseSample1.
    val expressions = arrayOf<IExpression>(
            field("Код").`as`("ТоварКод"),
            Expressions.caseExpr(
                    field("Код"),
                    elseExpr(constant(42)),
                    Expressions.`when`(constant("01")).then(field("Цена")),
                    Expressions.`when`(constant("02")).then(field("Поставщик")),
                    Expressions.`when`(constant("03")).then(field("Артикул")),
                    Expressions.`when`(constant("04")).then(field("Наименование"))
            ).`as`("Поле1")
    )
    // Same statement shape as caseSample1. Only the CASE form differs.
    val statement = QueryConstruct.selectQuery(
            SelectList.select(*expressions),
            QueryConstruct.from("Товары")
    )
    statement.orderBy(
            field("Код")
    )
}

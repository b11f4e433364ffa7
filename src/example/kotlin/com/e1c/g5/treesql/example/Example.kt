/*
 * Builds one select query with the DSL, a join of Goods and Prices filtered by a Vendor parameter
 * and sorted by descending price. It then prints the query three ways: as English text, as Russian
 * text, and through the query's own toString. PlainConstants is the domain part that the text
 * generator consults for constants.
 */
package com.e1c.g5.treesql.example

import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.dsl.Expressions.namedParameter
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.where
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T2
import com.e1c.g5.treesql.dsl.SelectList
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import com.e1c.g5.treesql.text.DomainSpecificPart
import com.e1c.g5.treesql.text.generateText
import com.e1c.g5rt.utils.common.LangAlias

/** The example's own domain part: it writes each constant's value as it is. */
object PlainConstants : DomainSpecificPart {
    /**
     * Returns the value's toString, with no quoting or formatting added here.
     */
    override fun visitConstantExpression(node: ConstantExpression) = node.value.toString()
}

fun main() {
    // orderBy is applied to the query that selectQuery returns, so sorting is added after the
    // select list, source and condition are assembled.
    val query = selectQuery(
        SelectList.select(T1.field("Name").`as`("Name"), T2.field("Price").`as`("Price")),
        from(view("Goods").`as`(T1).innerJoin(view("Prices").`as`(T2)).on(T1.field("Id").eq(T2.field("Good")))),
        where(T1.field("Vendor").eq(namedParameter("Vendor")))
    ).orderBy(T2.field("Price").desc())

    // Both texts come from the same tree and the same domain part; only the LangAlias argument
    // differs.
    println(generateText(PlainConstants, query, LangAlias.English))
    println()
    println(generateText(PlainConstants, query, LangAlias.Russian))
    println()
    println(query)
}

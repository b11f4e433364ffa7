/*
 * Builds select statements and unions with the query DSL and checks both their English and Russian
 * text and the rules for building them. Clauses render in a fixed layout. A union lists its parts,
 * then the shared ORDER BY and FETCH. Only a plain single-part select may become a union part.
 * Calling where, orderBy, fetch or indexBy on a finished select returns a sealed copy and leaves
 * the original unchanged, and each such clause may be set only once.
 */
package com.e1c.g5.treesql

import com.e1c.g5.treesql.ast.expressions.related.ExpressionWithDirection
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.minimum
import com.e1c.g5.treesql.dsl.Expressions.namedParameter
import com.e1c.g5.treesql.dsl.Expressions.sum
import com.e1c.g5.treesql.dsl.QueryConstruct.field
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.groupBy
import com.e1c.g5.treesql.dsl.QueryConstruct.having
import com.e1c.g5.treesql.dsl.QueryConstruct.name
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.top
import com.e1c.g5.treesql.dsl.QueryConstruct.union
import com.e1c.g5.treesql.dsl.QueryConstruct.unionAll
import com.e1c.g5.treesql.dsl.QueryConstruct.unionQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.where
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T2
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T3
import com.e1c.g5.treesql.dsl.SelectList.Companion.select
import com.e1c.g5.treesql.dsl.SelectList.Companion.selectDistinct
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import java.math.BigDecimal
import kotlin.test.*

class SelectQueryTest {
    // Each call builds a new tree, so a test can change or compare one tree without touching
    // another. Two calls give equal trees, which a later assertion relies on.
    private fun simple(): SelectStatement = selectQuery(select(T1.field("A")), from(view("V").`as`(T1)))

    // Two simple parts joined by UNION ALL, used where a multi-part union must be refused.
    private fun twoParts(): SelectStatement = unionQuery(simple(), unionAll(simple()))

    @Test
    fun selectRendersItsClausesInOrder() {
        // TOP is passed last but renders in the header. The other clauses print in the order
        // SELECT list, FROM, WHERE, GROUP BY, HAVING, each with its items indented four spaces.
        val q = selectQuery(
            select(T1.field("Vendor").`as`("Vendor"), sum(T1.field("Cost")).`as`("Total")),
            from(view("Goods").`as`(T1)),
            where(T1.field("Vendor").eq(namedParameter("V"))),
            groupBy(T1.field("Vendor")),
            having(minimum(T1.field("Cost")).gt(100)),
            top(10)
        )
        // ALLOWED is printed for a plain select, the named parameter V renders as &V, and 100 is
        // printed by TestDomain's number rule.
        assertEquals(
            "SELECT ALLOWED TOP 10\n    t1.Vendor AS Vendor,\n    SUM(t1.Cost) AS Total\nFROM\n    Goods AS t1\n" +
                "WHERE\n    t1.Vendor == &V\nGROUP BY\n    t1.Vendor\nHAVING\n    MINIMUM(t1.Cost) > 100",
            q.en()
        )
        // Only keywords are translated. Fields, views and aliases keep their names.
        assertEquals(
            "ВЫБРАТЬ РАЗРЕШЕННЫЕ ПЕРВЫЕ 10\n    t1.Vendor КАК Vendor,\n    СУММА(t1.Cost) КАК Total\nИЗ\n    Goods КАК t1\n" +
                "ГДЕ\n    t1.Vendor == &V\nСГРУППИРОВАТЬ ПО\n    t1.Vendor\nИМЕЮЩИЕ\n    МИНИМУМ(t1.Cost) > 100",
            q.ru()
        )
        // top(Long) becomes a decimal constant
        assertEquals(BigDecimal.TEN, (q.unionParts.single().top as ConstantExpression).value)
    }

    @Test
    fun selectListDistinctUnqualifiedAndAliasRules() {
        // An unqualified field and a dotted name render as written, and DISTINCT follows ALLOWED
        // in the header.
        val q = selectQuery(selectDistinct(field("Code"), name("s.X"), constant(1).`as`("One")))
        assertEquals("SELECT ALLOWED DISTINCT\n    Code,\n    s.X,\n    1 AS One", q.en())
        assertEquals("ВЫБРАТЬ РАЗРЕШЕННЫЕ РАЗЛИЧНЫЕ\n    Code,\n    s.X,\n    1 КАК One", q.ru())
        // An expression that already has an alias cannot be given a second one.
        assertFailsWith<IllegalArgumentException> { constant(1).`as`("A").`as`("B") }
    }

    @Suppress("DEPRECATION")
    @Test
    fun nestedJoinsRenderWithTheirOnConditions() {
        // The second parameter list replaces the first, so the text shows ns.V2(1,&P), with no 0
        // and no space after the comma.
        val v2 = view("ns", "V2").withParameters(listOf(constant(0)))
            .withParameters(listOf(constant(1), namedParameter("P"))) // replaces, does not extend
        val sub = selectQuery(select(constant(1).`as`("X")))
        // The LEFT JOIN is built inside the INNER JOIN's right side. It therefore renders nested
        // four spaces deeper, with its ON before the outer ON. The subquery is put in parentheses
        // with its own list indented, and asIs gives V4 with no alias.
        val q = selectQuery(
            select(T1.field("A")),
            from(
                view("V1").`as`(T1)
                    .innerJoin(v2.`as`(T2).leftJoin(view("V3").`as`(T3)).on(T2.field("id").eq(T3.field("id"))))
                    .on(T1.field("id").eq(T2.field("id")))
                    .rightJoin(sub.`as`("S")).on(T1.field("id").eq(name("S.X")))
                    .fullJoin(view("V4").asIs()).on(constant(true))
            )
        )
        // constant(true) falls to TestDomain's toString branch and prints true.
        assertEquals(
            "SELECT ALLOWED\n    t1.A\nFROM\n    V1 AS t1\n" +
                "        INNER JOIN ns.V2(1,&P) AS t2\n" +
                "            LEFT JOIN V3 AS t3\n" +
                "            ON t2.id == t3.id\n" +
                "        ON t1.id == t2.id\n" +
                "        RIGHT JOIN (SELECT ALLOWED\n            1 AS X) AS S\n" +
                "        ON t1.id == S.X\n" +
                "        FULL JOIN V4\n" +
                "        ON true",
            q.en()
        )
        val ru = q.ru()
        // Only fragments are checked in Russian: the RIGHT and FULL joins are translated, and ON
        // becomes ПО.
        assertTrue("ПРАВОЕ СОЕДИНЕНИЕ (ВЫБРАТЬ" in ru && "ПО t1.id == S.X" in ru && "ПОЛНОЕ СОЕДИНЕНИЕ V4" in ru, ru)
    }

    @Test
    fun selectIntoRendersTheTempTable() {
        val goods = from("Goods")
        // The INTO line is followed by a blank line before FROM, and TestDomain puts the string 01
        // in single quotes.
        val q = selectQuery(select(field("Code")), goods.into("Temp"), where(field("Code").eq("01")))
        assertEquals("SELECT ALLOWED\n    Code\nINTO Temp\n\nFROM\n    Goods\nWHERE\n    Code == '01'", q.en())
        assertTrue("ПОМЕСТИТЬ Temp\n\nИЗ" in q.ru())
        assertTrue(q.isTempTableCreation)
        // into() gave a new source; the first one still has no target
        assertFalse(selectQuery(select(field("Code")), goods).isTempTableCreation)
    }

    @Test
    fun unionRendersPartsThenOrderAndFetch() {
        // orderBy and fetch apply to the whole union and render once, after the last part. A
        // constant order item with no direction prints with no ASC.
        val q = unionQuery(
            selectQuery(select(T1.field("F").`as`("F")), from(view("V1").`as`(T1))),
            union(select(T1.field("G")), from(view("V2").`as`(T1))),
            unionAll(select(constant(3)))
        ).orderBy(name("F").desc(), constant(1)).fetch(50)
        // Parts are separated by a blank line, the UNION or UNION ALL keyword, and another blank
        // line.
        assertEquals(
            "SELECT ALLOWED\n    t1.F AS F\nFROM\n    V1 AS t1\n\nUNION\n\n" +
                "SELECT ALLOWED\n    t1.G\nFROM\n    V2 AS t1\n\nUNION ALL\n\n" +
                "SELECT ALLOWED\n    3\nORDER BY\n    F DESC,\n    1\nFETCH 50",
            q.en()
        )
        assertTrue("\n\nОБЪЕДИНИТЬ\n\n" in q.ru() && "\n\nОБЪЕДИНИТЬ ВСЕ\n\n" in q.ru())
    }

    @Test
    fun onlyAPlainSelectIsAcceptedAsAUnionPart() {
        // Returns the exception's message, so each refusal can be matched on its exact text.
        fun refused(block: () -> Unit) = assertFailsWith<IllegalArgumentException> { block() }.message
        assertEquals("ORDER BY should by empty", refused { union(simple().orderBy(T1.field("A"))) })
        assertEquals("INDEX BY should by empty", refused { unionAll(simple().indexBy(listOf(T1.field("A")))) })
        assertEquals("FETCH should by empty", refused { unionQuery(simple().fetch(5), union(simple())) })
        // OFFSET is set directly on a deep copy, which accepts the assignment, unlike a sealed
        // copy.
        val withOffset = simple().deepCopy().apply { offset = constant(1).deepCopy() }
        assertEquals("OFFSET should by empty", refused { unionQuery(withOffset) })
        // The first argument already holds two parts, so a plain requirement fails with the
        // standard Failed requirement. text.
        assertEquals("Failed requirement.", refused { unionQuery(twoParts(), union(simple())) })
        refused { union(twoParts()) } // a union is no single part
    }

    @Test
    fun changesOfAFinishedSelectAreSealedCopies() {
        val base = simple()
        val before = base.en()
        // Each call returns a copy, so the chain builds one select. The clauses are added in the
        // order WHERE, ORDER BY, FETCH, INDEX BY, and INDEX BY items are joined by a comma, a
        // space and a line break.
        val changed = base.where(T1.field("A").gt(0)).orderBy(T1.field("A").desc()).fetch(5)
            .indexBy(listOf(T1.field("A"), T1.field("B")))
        assertEquals(
            "$before\nWHERE\n    t1.A > 0\nORDER BY\n    t1.A DESC\nFETCH 5\nINDEX BY\n    t1.A, \n    t1.B",
            changed.en()
        )
        // Every call starts from the same base, so each gives a separate copy.
        val copies = listOf(
            base.orderBy(T1.field("A")),
            base.orderByOrderItems(listOf(ExpressionWithDirection(T1.field("A").deepCopy(), OrderDirection.DESC))),
            base.indexBy(listOf(T1.field("A"))),
            base.fetch(5),
            base.where(T1.field("A").gt(0)),
        )
        copies.forEach { assertTrue(it.sealed); assertNotEquals(base, it) }
        // orderByOrderItems keeps the explicit DESC direction of its item.
        assertEquals("$before\nORDER BY\n    t1.A DESC", copies[1].en())
        assertEquals(before, base.en())
        // The base still equals a newly built select, so none of the calls changed it.
        assertEquals(simple(), base)
        // A sealed copy refuses direct property assignment with IllegalStateException.
        assertFailsWith<IllegalStateException> { copies[3].fetch = null }
    }

    @Test
    fun eachClauseIsSetOnlyOnceAndWhereNeedsOnePart() {
        val c = T1.field("A").gt(0)
        // Setting a clause that is already set throws IllegalArgumentException instead of
        // replacing it.
        assertFailsWith<IllegalArgumentException> { simple().orderBy(c).orderBy(c) }
        assertFailsWith<IllegalArgumentException> { simple().indexBy(listOf(c)).indexBy(listOf(c)) }
        assertFailsWith<IllegalArgumentException> { simple().fetch(1).fetch(2) }
        assertFailsWith<IllegalArgumentException> { simple().where(c).where(c) }
        // WHERE needs a single part, so a two-part union refuses it.
        assertFailsWith<IllegalArgumentException> { twoParts().where(c) }
    }
}

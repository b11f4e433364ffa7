/*
 * Checks the text built from query trees. It renders one select in English and in Russian, and
 * shows that the query text generator refuses DBMS nodes and a bare alias while their toString
 * still works. It also checks the debug toString layout of statements and DBMS-specific nodes, and
 * the escaping of string literals.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.Length
import com.e1c.g5.datalayer.typemirrors.StringTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.datalayer.typemirrors.g5.PrimitiveG5TypeMirrorRegistry
import com.e1c.g5.treesql.ast.expressions.dbms.BitwiseAndExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbArbitraryFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbConvertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbReplicateExpression
import com.e1c.g5.treesql.ast.expressions.dbms.mssql.DbNCharExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbGetJsonbObjectElementExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbJsonbBuildObjectExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbAssertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbExtractExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbGuardedValueExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbPackExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.PackComponentDescription
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.dsl.Expressions
import com.e1c.g5.treesql.dsl.QueryConstruct
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T2
import com.e1c.g5.treesql.dsl.SelectList
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import com.e1c.g5.treesql.text.generateStringLiteral
import com.e1c.g5rt.types.G5Types
import com.e1c.g5rt.utils.common.LangAlias
import kotlin.test.*

class TextTest {
    private val a = T1.field("A")
    // Gives a new deep copy for each DBMS node constructor, while a is shared by the DSL calls.
    private fun f(name: String) = T1.field(name).deepCopy()

    @Test
    fun sameTreeInEnglishAndRussian() {
        val query = QueryConstruct.selectQuery(
            SelectList.selectDistinct(a, Expressions.countDistinct(T2.field("B")).`as`("N")),
            QueryConstruct.from(view("Goods").`as`(T1).leftJoin(view("Vendors").`as`(T2)).on(T1.field("V") eq T2.field("Ref"))),
            QueryConstruct.where(a isNotDistinctFrom T2.field("A")))
        // countDistinct renders as COUNT(DISTINCT ...) and isNotDistinctFrom as IS NOT DISTINCT
        // FROM. The join's ON is indented to the joined view's level.
        assertEquals("""SELECT ALLOWED DISTINCT
            |    t1.A,
            |    COUNT(DISTINCT t2.B) AS N
            |FROM
            |    Goods AS t1
            |        LEFT JOIN Vendors AS t2
            |        ON t1.V == t2.Ref
            |WHERE
            |    t1.A IS NOT DISTINCT FROM t2.A""".trimMargin(), query.en())
        // The Russian text comes from the same tree with every keyword translated, including the
        // multi-word comparison.
        assertEquals("""ВЫБРАТЬ РАЗРЕШЕННЫЕ РАЗЛИЧНЫЕ
            |    t1.A,
            |    КОЛИЧЕСТВО(РАЗЛИЧНЫЕ t2.B) КАК N
            |ИЗ
            |    Goods КАК t1
            |        ЛЕВОЕ СОЕДИНЕНИЕ Vendors КАК t2
            |        ПО t1.V == t2.Ref
            |ГДЕ
            |    t1.A НЕ ОТЛИЧАЕТСЯ ОТ t2.A""".trimMargin(), query.ru())
    }

    @Test
    fun dbmsNodesAndSurrogatesAreRefusedInQueryText() {
        // The debug text still renders the DBMS node, as DbNChar(t1.B).
        val withDbmsNode = a eq DbNCharExpression(f("B"))
        assertEquals("t1.A == DbNChar(t1.B)", withDbmsNode.toString())
        // Building query text throws UnsupportedOperationException once it reaches such a node,
        // here inside the comparison.
        assertFailsWith<UnsupportedOperationException> { withDbmsNode.en() }
        // An alias expression on its own is refused as well.
        assertFailsWith<UnsupportedOperationException> { a.`as`("X").ru() }
    }

    @Test
    fun debugTextOfStatementsSurrogatesAndDbmsNodes() {
        val query = QueryConstruct.selectQuery(SelectList.select(a.`as`("X")), QueryConstruct.from(view("Goods").`as`(T1)), QueryConstruct.where(a eq "s"))
        // The debug text has the same layout as en() but puts the string constant in double
        // quotes, not TestDomain's single quotes.
        assertEquals("SELECT ALLOWED\n    t1.A AS X\nFROM\n    Goods AS t1\nWHERE\n    t1.A == \"s\"", query.toString())

        // A structure of the NUMBER type prints as sys.Number, with its members as arguments.
        val structure = Expressions.structure(G5Types.NUMBER, listOf(a, T1.field("B")))
        val num = PrimitiveG5TypeMirrorRegistry.getTypeMirror(G5Types.NUMBER)
        val str = PrimitiveG5TypeMirrorRegistry.getTypeMirror(G5Types.STRING)
        val str10cs = StringTypeDescriptor.create(Length.Limited.create(10, false), true)
        val dec = DecimalTypeDescriptor.create(10, 2)
        // In the expected texts: a nested alias keeps its AS, and ascending order prints no
        // direction. A pack lists its types, with a bare Number where no descriptor is given. The
        // assert message is quoted and escaped, with no space after the comma. The JSON object
        // builder prints only its values, and a boolean prints as True.
        mapOf(
            (a.`as`("X") add T1.field("B")).`as`("Y") to "t1.A AS X + t1.B AS Y",
            a.desc() to "t1.A DESC",
            a.asc() to "t1.A",
            structure to "sys.Number(t1.A, t1.B)",
            Expressions.not(structure) to "NOT sys.Number(t1.A, t1.B)",
            DbPackExpression(listOf(f("A"), f("B")), listOf(PackComponentDescription(str, str10cs, true), PackComponentDescription(num, null, false)))
                to "DbPack(t1.A, t1.B, Types(String(10CS), Number))",
            DbExtractExpression(f("P"), listOf(PackComponentDescription(num, dec, false)), 0) to "DbExtract(t1.P, Types(Number(10, 2)), 0)",
            DbConvertExpression(f("A"), str, str10cs, 121) to "DbConvert(t1.A, String(10CS), 121)",
            DbAssertExpression(f("A"), "bad \"x\"") to "DbAssert(t1.A,\"bad \\\"x\\\"\")",
            DbGuardedValueExpression(f("C"), "m", f("V"), num, dec) to "DbGuardedValue(t1.C,\"m\",t1.V,Number(10, 2))",
            BitwiseAndExpression(f("A"), f("B")) to "BitwiseAnd(t1.A, t1.B)",
            DbReplicateExpression(f("A"), f("B")) to "DbReplicate(t1.A, t1.B)",
            DbArbitraryFunctionExpression("COALESCE", mutableListOf(f("A"), f("B")), TypeMirrorDomain(mapOf(num to null), true))
                to "COALESCE(t1.A, t1.B)",
            DbJsonbBuildObjectExpression(listOf("k"), listOf(f("A"))) to "DbJsonbBuildObject(t1.A)",
            DbGetJsonbObjectElementExpression(f("J"), "k", num, dec, true) to "DbGetJsonArrayElement(t1.J, k, Number(10, 2), True)",
        ).forEach { (node, text) -> assertEquals(text, node.toString()) }
    }

    @Test
    fun stringLiterals() {
        val en = LangAlias.English
        // Quotes and backslashes are escaped with a backslash.
        assertEquals("\"a\\\"b\\\\\"", generateStringLiteral("a\"b\\", en))
        // Newline, carriage return and tab become two-character escapes. A backslash followed by n
        // in the input becomes an escaped backslash, then n.
        assertEquals("\"1\\n2\\r3\\t\\\\n\"", generateStringLiteral("1\n2\r3\t\\n", en))
        // In Russian the same escapes use the letters н, в and т.
        assertEquals("\"1\\н2\\в3\\т\"", generateStringLiteral("1\n2\r3\t", LangAlias.Russian))
        // Eighty characters in all: a newline, a quote and 78 x.
        val eighty = "\n\"" + "x".repeat(78)
        assertEquals("\"\\n\\\"" + "x".repeat(78) + "\"", generateStringLiteral(eighty, en))
        // With 81 characters the newline stays a real line break, while the quote is still
        // escaped; at 80 it was escaped.
        assertEquals("\"\n\\\"" + "x".repeat(79) + "\"", generateStringLiteral(eighty + "x", en))
    }
}

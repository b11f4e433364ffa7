/*
 * Checks how DSL expressions render as English text: each kind of expression, where precedence
 * adds parentheses, the node factories, and the calls the DSL refuses. Fields A, B and C of
 * placeholder T1 and a one-column subquery over Goods are shared by all tests. assertTexts
 * compares each expression's en() text with its expected string.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.typemirrors.g5.PrimitiveG5TypeMirrorRegistry
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.ArithmeticOperation
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CompareOperator
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalOperator
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.dsl.Expressions
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.`when`
import com.e1c.g5.treesql.dsl.QueryConstruct
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.SelectList
import com.e1c.g5.treesql.dsl.ViewWithoutAlias
import com.e1c.g5rt.types.G5Types
import java.math.BigDecimal
import java.util.UUID
import kotlin.test.*

class ExpressionsTest {
    private val a = T1.field("A")
    private val b = T1.field("B")
    private val c = T1.field("C")
    // Used as the subquery for NOT IN and EXISTS; goodsText is its expected text, wrapped in
    // parentheses and indented deeper, with ALLOWED present although the DSL call does not ask for
    // it.
    private val goods = QueryConstruct.selectQuery(SelectList.select(a), QueryConstruct.from(ViewWithoutAlias.view("Goods").`as`(T1)))
    private val goodsText = "(SELECT ALLOWED\n        t1.A\n    FROM\n        Goods AS t1)"

    // Takes pairs so each case sits next to its expected text; the first mismatch fails the whole
    // test.
    private fun assertTexts(vararg cases: Pair<IExpression, String>) = cases.forEach { (e, text) -> assertEquals(text, e.en()) }

    @Test
    fun dslConditionRenders() {
        // Mixes aggregate, arithmetic, IN, OR and NOT, so the expected text shows how AND and OR
        // break lines and how a parenthesized OR is indented under AND.
        val condition = (Expressions.sum(a mul b) gt 100) and (c.inValues("x", "y") or Expressions.not(c.isNull()))
        assertEquals("SUM(t1.A * t1.B) > 100\n     AND (t1.C IN ('x', 'y')\n         OR NOT t1.C IS Null)", condition.en())
    }

    // One case per DSL construct, with tuples folding several aggregates or comparisons onto one
    // line. compareUnsafe and betweenUnsafe print a bar after their operator, which tells them
    // apart from the checked forms.
    @Test
    fun eachKindRenders() = assertTexts(
        Expressions.tuple(listOf(Expressions.average(a), Expressions.minimum(a), Expressions.maximum(a), Expressions.count(a),
            Expressions.countDistinct(a), Expressions.countAll()))
            to "Tuple(AVERAGE(t1.A), MINIMUM(t1.A), MAXIMUM(t1.A), COUNT(t1.A), COUNT(DISTINCT t1.A), COUNT(*))",
        Expressions.tuple(listOf(a eq "s", a notEq b, a gtOrEq 1, a lt b, a ltOrEq b, Expressions.compareUnsafe(CompareOperator.LESS_OR_EQ, a, b)))
            to "Tuple(t1.A == 's', t1.A != t1.B, t1.A >= 1, t1.A < t1.B, t1.A <= t1.B, t1.A <=| t1.B)",
        Expressions.minus(a) to "-t1.A",
        (a concat constant("x")) to "t1.A + 'x'",
        a.notIn(b, c) to "t1.A NOT IN (t1.B, t1.C)",
        Expressions.notInHierarchy(a, listOf(b)) to "t1.A NOT IN HIERARCHY (t1.B)",
        (a notIn goods) to "t1.A NOT IN $goodsText",
        Expressions.exists(goods) to "EXISTS $goodsText",
        Expressions.between(a, b, c) to "t1.A BETWEEN t1.B AND t1.C",
        Expressions.betweenUnsafe(a, b, c) to "t1.A BETWEEN| t1.B AND t1.C",
        a.isNotNull() to "t1.A IS NOT Null",
        Expressions.isNull(a, b) to "IsNull(t1.A, t1.B)",
        (a like "x%") to "t1.A LIKE 'x%' ESCAPE '\\'",
        (a startsWith "x") to "t1.A.StartsWith('x')",
        (a isNotDistinctFrom b) to "t1.A IS NOT DISTINCT FROM t1.B",
        Expressions.caseExpr(a, Expressions.elseExpr(constant(0)), `when`(constant(1)).then(b))
            to "CASE t1.A\n    WHEN 1\n        THEN t1.B\n    ELSE 0\nEND",
        Expressions.castToString(a) to "CAST(t1.A AS String)",
        Expressions.castToNumeric(a, 10, 2) to "CAST(t1.A AS Number(10, 2))",
        Expressions.function("F", listOf(a, constant(1))) to "F(t1.A, 1)",
        Expressions.substring(a, 1, 2) to "t1.A.Substring(1, 2)",
        Expressions.valueType(a) to "t1.A.GetType()",
        Expressions.namedParameter("p") to "&p",
        (a attribute "X") to "t1.A.X",
    )

    // Subtraction groups to the left: a - (b - c) keeps its parentheses while (a - b) - c loses
    // them. OR inside AND, BETWEEN under NOT and a sum before StartsWith are wrapped. A comparison
    // under NOT, a sum under IS Null and an aggregate before an attribute are not wrapped.
    @Test
    fun precedencePutsParenthesesWhereNeeded() = assertTexts(
        (a sub (b sub c)) to "t1.A - (t1.B - t1.C)",
        ((a sub b) sub c) to "t1.A - t1.B - t1.C",
        ((a add b) mul c) to "(t1.A + t1.B) * t1.C",
        ((a div b) mod c) to "t1.A / t1.B % t1.C",
        Expressions.minus(Expressions.minus(a)) to "-(-t1.A)",
        (((a gt 1) or (b gt 2)) and (c gt 3)) to "(t1.A > 1\n         OR t1.B > 2)\n     AND t1.C > 3",
        Expressions.not(a gt 1) to "NOT t1.A > 1",
        Expressions.not(Expressions.between(a, b, c)) to "NOT (t1.A BETWEEN t1.B AND t1.C)",
        (a add b).isNull() to "t1.A + t1.B IS Null",
        ((a add b) startsWith "x") to "(t1.A + t1.B).StartsWith('x')",
        (Expressions.sum(a) attribute "X") to "SUM(t1.A).X",
    )

    @Test
    fun nodeFactories() {
        // Deep copies give detached, unsealed nodes, which the factories below can take as
        // operands.
        val (x, y) = listOf(a gt 1, b gt 2).map { it.deepCopy() }
        // With a single operand, create returns that operand itself rather than wrapping it.
        assertSame(x, LogicalMultiExpression.Description.create(LogicalOperator.AND, x))
        assertEquals("t1.A > 1\n     OR t1.B > 2", LogicalMultiExpression.Description.create(LogicalOperator.OR, x, y).toString())
        // A null else part yields a CASE with no ELSE line.
        assertEquals("CASE\n    WHEN t1.A > 1\n        THEN t1.B\nEND",
            CaseExpression.Companion.Description.createSimple((a gt 1).deepCopy(), b.deepCopy(), null).toString())
        // of builds the tree exactly as given; the right-hand product is parenthesized, just as a
        // right-hand subtraction is above.
        assertEquals("t1.A % (t1.B * t1.C)", ArithmeticExpression.Description.of(ArithmeticOperation.MODULO, a.deepCopy(),
            ArithmeticExpression.Description.of(ArithmeticOperation.MULTIPLICATION, b.deepCopy(), c.deepCopy())).toString())
        // Covers each ConstantExpression factory. toString writes strings in double quotes,
        // BigDecimal 1E+3 as 1000, a type by its name and a list in parentheses.
        val constants = with(ConstantExpression.Description) {
            listOf(nullConst(), undefined(), boolTrue(), bool(false), number(BigDecimal("1E+3")), stringConst("s"),
                type(PrimitiveG5TypeMirrorRegistry.getTypeMirror(G5Types.NUMBER)), uuid(UUID(0, 1)),
                arbitrary(listOf(BigDecimal.ONE, "s", null)), constant(null))
        }
        assertEquals("Tuple(Null, Undefined, True, False, 1000, \"s\", Type(Number), 00000000-0000-0000-0000-000000000001, (1, \"s\", Null), Null)",
            Expressions.tuple(constants).toString())
    }

    @Test
    fun refusals() {
        // An AND needs at least one operand.
        assertFailsWith<IllegalArgumentException> { LogicalMultiExpression.Description.create(LogicalOperator.AND, emptyList()) }
        // A second alias or a second sort direction on the same expression is refused.
        assertFailsWith<IllegalArgumentException> { a.`as`("X").`as`("Y") }
        assertFailsWith<IllegalArgumentException> { a.desc().asc() }
    }
}

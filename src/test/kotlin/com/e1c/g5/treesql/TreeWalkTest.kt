/*
 * Tests the tree-walking helpers on small select trees. nodeSequence and lightNodeIterator give
 * nodes in pre-order, and findEnclosing and getEnclosing climb from a node towards the root.
 * nodeIterator emits nodes on enter and on leave, lets the caller prune or replace the current
 * node, and informs node and property listeners as it goes. The last test passes a blank node from
 * each node description through a recording visitor to check which visit method each one calls.
 */
package com.e1c.g5.treesql

import com.e1c.g5.treesql.ast.*
import com.e1c.g5.treesql.ast.expressions.*
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbArbitraryFunctionExpression
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.statements.*
import com.e1c.g5.treesql.astprocessing.*
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.where
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.SelectList.Companion.select
import java.lang.reflect.Proxy
import kotlin.test.*

class TreeWalkTest {
    // A one-part select of t1.A from Items as t1 where t1.A > 1 AND t1.B IS Null, as the expected
    // texts below show.
    private fun query() = t4Query()

    // Expressions are labelled by their debug text with runs of whitespace collapsed, and other
    // nodes by class name.
    private fun IQueryNode.label() = if (this is IExpression) toString().replace(Regex("\\s+"), " ") else javaClass.simpleName

    @Test
    fun `walks go pre-order through a DSL tree and a rejected node keeps only itself`() {
        val q = query()
        // The FROM item comes before the select list item, and the WHERE tree follows them, each
        // parent before its children.
        assertEquals(listOf("SelectStatement", "UnionPart", "NamedFromListItem", "ExpressionSelectListItem", "t1.A",
            "t1.A > 1 AND t1.B IS Null", "t1.A > 1", "t1.A", "1", "t1.B IS Null", "t1.B"), nodeSequence(q).map { it.label() }.toList())
        // lightNodeIterator hands out the very same instances, in the same order.
        nodeSequence(q).zip(lightNodeIterator(q).asSequence()).forEach { (a, b) -> assertSame(a, b) }
        // The filter rejects the comparison. The comparison is still emitted, but t1.A and 1 under
        // it are skipped, while the IS Null subtree is walked.
        assertEquals(listOf("t1.A > 1 AND t1.B IS Null", "t1.A > 1", "t1.B IS Null", "t1.B"),
            lightNodeIterator(q.unionParts.single().where!!) { it !is CompareExpression }.asSequence().map { it.label() }.toList())
    }

    @Test
    fun `findEnclosing tests the node first and climbs to the root`() {
        val q = query()
        val b = nodeSequence(q).last()
        // The lambda is tried on the node itself first, so the field finds itself.
        assertSame<Any?>(b, b.findEnclosing { it as? FieldExpression })
        assertSame<Any?>(q.unionParts.single(), b.findEnclosing { it as? UnionPart })
        assertSame<Any?>(q, b.getEnclosing { it as? SelectStatement })
        // t1.B sits under IS Null under AND, with no comparison above it. The search returns null
        // here, and getEnclosing throws instead.
        assertNull(b.findEnclosing { it as? CompareExpression })
        assertFailsWith<IllegalArgumentException> { b.getEnclosing<Any> { it as? CompareExpression } }
    }

    @Test
    fun `nodeIterator emits on enter and leave, prunes and replaces`() {
        val cmp = T1.field("A") gt 1
        fun walk(i: IQueryNodeIterator) = i.asSequence().map { (if (i.previousEmittedOnLeave) "-" else "+") + it.label() }.toList()
        // With leave events on, each node appears twice, with its children between its enter and
        // its leave.
        assertEquals(listOf("+t1.A > 1", "+t1.A", "-t1.A", "+1", "-1", "-t1.A > 1"), walk(nodeIterator(cmp, emitOnLeave = true)))
        // Leaving out the start node also drops its leave event, so only the two operands' leaves
        // remain.
        assertEquals(listOf("-t1.A", "-1"), walk(nodeIterator(cmp, includeStartNode = false, emitOnEnter = false, emitOnLeave = true)))

        // replace writes into the tree, so the walk runs on a deep copy.
        val c = query().deepCopy()
        val events = mutableListOf<String>()
        val recorder = object : INodeWalkListener {
            override fun onEnterNode(node: IQueryNode) { if (node is FieldExpression || node is IsNullExpression) events += "+" + node.label() }
            override fun onLeaveNode(node: IQueryNode) { if (node is FieldExpression || node is IsNullExpression) events += "-" + node.label() }
        }
        val it = nodeIterator(c, nodeListeners = listOf(recorder))
        assertFailsWith<IllegalStateException> { it.prune() } // nothing emitted yet
        assertSame(c, it.next())
        assertFailsWith<IllegalStateException> { it.replace(query()) } // the start node has no slot to write into
        // Pruning the comparison leaves t1.A > 1 as it was. The IS Null node is replaced before
        // its child is reached, so t1.B is never entered. A replacement is not handed back to this
        // loop, or the IsNullExpression branch would replace it again; listeners still enter it,
        // and its children are walked. t1.C keeps its name because its parent is an
        // IsNullExpression.
        it.forEach { n ->
            when (n) {
                is CompareExpression -> it.prune()
                is IsNullExpression -> it.replace(T1.field("C").isNotNull().deepCopy())
                is FieldExpression -> if (n.parent !is IsNullExpression) it.replace(T1.field("Z").deepCopy())
            }
        }
        // Listeners see the old node's enter and leave before the replacement's.
        assertEquals(listOf("+t1.A", "-t1.A", "+t1.Z", "-t1.Z", "+t1.B IS Null", "-t1.B IS Null", "+t1.C IS NOT Null", "+t1.C", "-t1.C",
            "-t1.C IS NOT Null"), events)
        assertEquals("SELECT ALLOWED\n    t1.Z\nFROM\n    Items AS t1\nWHERE\n    t1.A > 1\n     AND t1.C IS NOT Null", c.en())
    }

    @Test
    fun `listeners follow place, nature and property of the current node`() {
        // The from argument is null, so the select has only a list and a WHERE.
        val q = selectQuery(select(T1.field("A") and T1.field("B")), null, where((T1.field("A") gt 1) and T1.field("B")))
        val (place, nature, property) = Triple(ExpressionPlaceListener(), ExpressionNatureListener(), PropertyListener())
        val states = nodeIterator(q, propertyListeners = listOf(place, nature, property)).asSequence().filter { it is FieldExpression || it is SelectStatement }.map { n ->
            val p = property.currentProperty
            "${n.label()} ${place.currentExpressionPlace} ${nature.currentNatureAndNullDistinction?.let { "${it.nature} ${it.nullDistinction}" }} " +
                "${(p.property as? Enum<*>)?.name} ${p.level}"
        }.toList()
        // An AND operand is a predicate even in the select list, while the left side of > is a
        // value. The level is the depth below the statement: t1.B in WHERE is statement 0, union
        // part 1, AND 2, field 3.
        assertEquals(listOf("SelectStatement Other null null 0",
            "t1.A Select PREDICATE DISTINCT Operands 4",
            "t1.B Select PREDICATE DISTINCT Operands 4",
            "t1.A Where VALUE DISTINCT First 4",
            "t1.B Where PREDICATE EQUALS_FALSE Operands 3"), states)
        assertEquals(listOf("t1.A > 1 AND t1.B", "t1.A > 1", "t1.B"),
            expressionSequence(q) { it.nature == ExpressionNature.PREDICATE }.map { it.label() }.toList())
        // The select-list AND is itself a value, although its operands are predicates.
        assertEquals(listOf("t1.A AND t1.B"), expressionSequence(q) { it.nature == ExpressionNature.VALUE }.map { it.label() }.toList())
    }

    @Test
    fun `an external subquery is tracked while walking inside it`() {
        val c = selectQuery(select(T1.field("A")), null, where(T1.field("A") `in` selectQuery(select(T1.field("B"))))).deepCopy()
        // drop(1) skips the outer statement, which leaves only the subquery.
        val inner = nodeSequence(c).drop(1).filterIsInstance<SelectStatement>().single()
        assertFalse(isNodeExternal(inner))
        // Setting external to 7 makes the subquery count as external.
        inner.external = 7
        assertTrue(isNodeExternal(inner))
        val listener = IsExternalNodeListener(c)
        // currentExternalId is null outside the subquery and 7 while the walk is inside it.
        val ids = nodeIterator(c, nodeListeners = listOf(listener)).asSequence().filterIsInstance<FieldExpression>()
            .map { "${it.label()} ${listener.currentExternalId}" }.toList()
        assertEquals(listOf("t1.A null", "t1.A null", "t1.B 7"), ids)
        // Once the walk has left the subquery, the listener no longer reports an external node.
        assertFalse(listener.isNodeExternal())
        // A listener built on a node inside the subquery reports the id straight away, without
        // walking from the root.
        assertEquals(7, IsExternalNodeListener(nodeSequence(inner).last()).currentExternalId)
    }

    @Test
    fun `every node dispatches to its own visit method, the shallow base answers for all`() {
        val calls = mutableListOf<Pair<String, Any?>>()
        // A dynamic proxy records the name and first argument of each visitor method called, and
        // returns null.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IQueryNodeVisitor::class.java)) { _, m, args ->
            calls += m.name to args[0]; null } as IQueryNodeVisitor<Any?, Unit>
        val blanks = ALL_NODE_DESCRIPTIONS.map { it.createBlank() }
        for (n in blanks) {
            n.accept(recorder, Unit)
            // Each accept calls visit plus the node's class name, except
            // DbArbitraryFunctionExpression, which calls visitDbArbitraryFunction.
            assertEquals((if (n is DbArbitraryFunctionExpression) "visitDbArbitraryFunction" else "visit" + n.javaClass.simpleName) to n, calls.last())
        }
        // and together they call every visit method of the interface
        assertEquals(IQueryNodeVisitor::class.java.declaredMethods.filter { !it.isSynthetic && it.name != "visit" }.map { it.name }.toSet(), calls.map { it.first }.toSet())

        // Only visitFieldExpression is overridden, so every other node falls to defaultResult.
        val shallow = object : QueryNodeVisitorShallowBase<String, Int>() {
            override fun defaultResult(param: Int) = "default $param"
            override fun visitFieldExpression(node: FieldExpression, param: Int) = "field ${node.field}"
        }
        assertTrue(blanks.filter { it !is FieldExpression }.all { shallow.visit(it, 1) == "default 1" })
        // Over the WHERE tree, only the two fields give their own result. The AND, the comparison,
        // the constant and IS Null all give default 2, which distinct collapses to one entry.
        assertEquals(listOf("default 2", "field A", "field B"), nodeSequence(query().unionParts.single().where!!)
            .map { shallow.visit(it, 2) }.distinct().toList())
    }
}

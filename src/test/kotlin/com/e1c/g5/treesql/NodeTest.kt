/*
 * Checks the node model on the sample query t4Query: equality and hashing, sealing, single parents
 * and parent observers, node lists, deep copies, secondary data, and the registry of node
 * descriptions. Trees built by the DSL come out sealed, so tests that change nodes first take a
 * deepCopy, which is unsealed and detached.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.misc.TextPosition
import com.e1c.g5.datalayer.typemirrors.TypeMirrorDomain
import com.e1c.g5.treesql.ast.*
import com.e1c.g5.treesql.ast.expressions.CompareExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.ast.misc.deepCopyItems
import com.e1c.g5.treesql.ast.statements.ExpressionSelectListItem
import com.e1c.g5.treesql.astprocessing.ALL_NODE_DESCRIPTIONS
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.where
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.SelectList.Companion.select
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import kotlin.test.*

/** The sample tree of NodeTest and TreeWalkTest. */
internal fun t4Query() = selectQuery(select(T1.field("A")), from(view("Items").`as`(T1)),
    where((T1.field("A") gt 1) and T1.field("B").isNull()))

class NodeTest {
    // Builds a new tree on each call, so tests never share nodes.
    private fun query() = t4Query()

    @Test
    fun `trees built alike are equal, sealed throughout and refuse changes`() {
        val q = query()
        // Separately built trees are equal and hash alike, so equality follows structure, not
        // identity.
        assertEquals(query(), q)
        assertEquals(query().hashCode(), q.hashCode())
        assertTrue(nodeSequence(q).all { it.sealed })
        val part = q.unionParts.single()
        // A sealed node refuses a property write with this message, and withPosition is refused as
        // well.
        assertEquals("Attempt to modify sealed query node.", assertFailsWith<IllegalStateException> { part.where = null }.message)
        assertFailsWith<IllegalStateException> { part.withPosition(TextPosition(1, 1)) }
    }

    @Test
    fun `equality ignores position, surrogate id and secondary data, hash follows changes`() {
        val q = query()
        val c = q.deepCopy()
        val item = c.unionParts.single().selectList.single() as ExpressionSelectListItem
        val pos = TextPosition(3, 7)
        // On an unsealed node withPosition changes the node in place and returns it.
        assertSame(item, item.withPosition(pos))
        assertEquals(pos, item.position)
        // The id is generated on first request, is not 0, and is the same on later calls.
        val id = item.getOrGenerateSurrogateId()
        assertNotEquals(0, id)
        assertEquals(id, item.getOrGenerateSurrogateId())
        item.expression.typeDomain = TypeMirrorDomain(emptyMap(), true)
        // Position, surrogate id and typeDomain leave the copy equal to the original and its hash
        // unchanged.
        assertEquals(q, c)
        assertEquals(q.hashCode(), c.hashCode())
        // A further deep copy keeps both position and surrogate id.
        item.deepCopy().let { assertEquals(pos, it.position); assertEquals(id, it.surrogateId) }
        // The alias is node data, so changing it breaks equality and changes the hash.
        item.alias = ShortName.unqualified("X")
        assertNotEquals(q, c)
        assertNotEquals(q.hashCode(), c.hashCode())
    }

    @Test
    fun `a node has one parent, is detached when replaced, observers see parent changes`() {
        val c = query().deepCopy()
        val part = c.unionParts.single()
        // cmp is the first operand of the WHERE's AND, so its grandparent is the union part.
        val cmp = (part.where as LogicalMultiExpression).operands[0] as CompareExpression
        assertSame(part, cmp.parent.parent)
        val first = cmp.first
        // A node that still has a parent cannot be attached elsewhere; having stays null.
        assertEquals("Attempt to insert node with parent", assertFailsWith<IllegalStateException> { part.having = first }.message)
        assertNull(part.having)

        val seen = mutableListOf<String>()
        val observer = object : IQueryNodeObserver {
            override fun onChange(node: IQueryNode, property: IQueryNodeProperty) {
                assertSame(ParentNodeProperty, property)
                seen += "$node under ${node.parent.javaClass.simpleName}"
            }
        }
        first.subscribeParentPropertyChanges(observer)
        // Replacing cmp.first detaches the old node, whose parent becomes FakeNode, and the
        // observer records that change.
        cmp.first = T1.field("Z").deepCopy()
        assertSame(FakeNode, first.parent)
        part.having = first
        assertSame(part, first.parent)
        // After unsubscribing, the next parent change is not recorded, so seen holds two entries.
        first.unsubscribeParentPropertyChanges(observer)
        part.having = null
        assertEquals(listOf("t1.A under FakeNode", "t1.A under UnionPart"), seen)
        // an ancestor cannot become a descendant (slow check, on under -ea)
        assertEquals("", assertFailsWith<IllegalStateException> { cmp.setValueNode(CompareExpression.Property.Second, c) }.message)
    }

    @Test
    fun `a node list tells its owner of every change, removals included`() {
        val owner = query().deepCopy()
        // The list is owned by the query root, so its changes reach the root's observers.
        val list = NodeList<IQueryNode>(owner, ParentNodeProperty, mutableListOf())
        val sizes = mutableListOf<Int>()
        owner.subscribeParentPropertyChanges(object : IQueryNodeObserver {
            override fun onChange(node: IQueryNode, property: IQueryNodeProperty) { sizes += list.size }
        })
        list.addAll(listOf(T1.field("A").deepCopy(), T1.field("B").deepCopy(), T1.field("C").deepCopy()))
        list.removeAt(0)
        list.remove(list[0])
        list.iterator().apply { next(); remove() }
        list.add(T1.field("D").deepCopy())
        list.clear()
        // Each change notifies once and reports the size after it: addAll gives one report of 3;
        // each removal, the iterator removal, add and clear give one report each.
        assertEquals(listOf(3, 2, 1, 0, 1, 0), sizes)
    }

    @Test
    fun `a deep copy is equal, detached, unsealed and owns its own nodes`() {
        val q = query()
        val where = q.unionParts.single().where!!
        val copy = where.deepCopy()
        // The copy renders the same text, with AND on its own indented line.
        assertEquals("t1.A > 1\n     AND t1.B IS Null", copy.toString())
        assertEquals(where, copy)
        val copies = nodeSequence(copy).toList()
        // Walking both trees in step, each copied node is a new, unsealed object.
        nodeSequence(where).zip(copies.asSequence()).forEach { (o, k) -> assertNotSame(o, k); assertFalse(k.sealed) }
        // Every copied node except the root has its parent among the copies, so the copy owns its
        // nodes.
        copies.drop(1).forEach { k -> assertTrue(copies.any { it === k.parent }) }
        assertNotSame(q.unionParts.single().forUpdate, q.deepCopy().unionParts.single().forUpdate)
        // deepCopyItems returns equal copies, each unsealed and with FakeNode as its parent.
        val items = deepCopyItems(listOf(where, q), false)
        assertEquals(listOf(where, q), items)
        assertTrue(items.none { it.sealed || it.parent !== FakeNode })
    }

    @Test
    fun `transient secondary data is copied only on request, persistent survives copy and reset`() {
        val e = (T1.field("A") gt 1).deepCopy()
        val domain = TypeMirrorDomain(emptyMap(), true)
        e.typeDomain = domain
        e.isOptimized = true
        // A plain deep copy drops the transient typeDomain but keeps the persistent isOptimized
        // flag; withSecondaryData keeps the very same domain object.
        e.deepCopy().let { assertNull(it.typeDomain); assertTrue(it.isOptimized) }
        e.deepCopy(withSecondaryData = true).let { assertSame(domain, it.typeDomain); assertTrue(it.isOptimized) }
        // resetSecondaryData returns the node and clears only transient data. On a sealed tree it
        // throws.
        assertSame(e, e.resetSecondaryData())
        assertNull(e.typeDomain)
        assertTrue(e.isOptimized)
        assertFailsWith<IllegalStateException> { query().resetSecondaryData() }
    }

    @Test
    fun `every registered description creates a blank node of its own class`() {
        // The registry holds 81 descriptions. Each blank node points back to its description, and
        // the class enclosing the description is the node's class.
        assertEquals(81, ALL_NODE_DESCRIPTIONS.size)
        for (d in ALL_NODE_DESCRIPTIONS) d.createBlank().let { assertSame(d, it.description); assertEquals(d.javaClass.enclosingClass, it.javaClass) }
    }
}

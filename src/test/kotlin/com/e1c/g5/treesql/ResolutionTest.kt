/*
 * Checks how a failed name lookup is reported, and how duration, date-time, reference and
 * structure fields give their names and type domains. Element, Context and Messages are small
 * stubs for the lookup inputs. Messages builds one short text per diagnostic strategy and puts the
 * strategy's argument in it. The report helper runs the diagnostic, which must throw, and returns
 * the message, so each assertion shows which lookup stage ended the search.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.misc.*
import com.e1c.g5.datalayer.typemirrors.*
import com.e1c.g5.datalayer.typemirrors.g5.*
import com.e1c.g5.datalayer.types.misc.ns.SystemNamespaceContext
import com.e1c.g5.datalayer.views.*
import com.e1c.g5.treesql.ast.expressions.*
import com.e1c.g5.treesql.ast.expressions.value.*
import com.e1c.g5.treesql.ast.misc.deepCopy
import com.e1c.g5.treesql.astprocessing.NamedElementNotFoundDiagnostics as D
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5rt.types.base.*
import com.e1c.g5rt.types.utils.*
import com.e1c.g5rt.utils.common.LangAlias.English
import com.e1c.g5rt.utils.common.LangAlias.Russian
import com.e1c.g5rt.utils.common.*
import org.threeten.bp.Duration
import java.math.BigDecimal
import kotlin.reflect.KClass
import kotlin.test.*

class ResolutionTest {
    // Both names go through qName, so in each language the namespace is everything before the last
    // dot.
    private class Element(en: String, ru: String, override val visibilityScope: Term) : ILongNamed, IHaveVisibilityScope {
        override val qNames = QNames(qName(en), qName(ru))
    }

    // A namespace counts as used or imported only when its string form is in the matching set, so
    // an empty set makes every such check fail.
    private class Context(val used: Set<String>, val imported: Set<String>) : INamespaceContext {
        override fun isNamespaceUsing(ns: Namespace) = ns.asString() in used
        override fun isNamespaceImported(ns: Namespace) = ns.asString() in imported
    }

    // Each text holds its strategy's argument, so a test can tell which stage failed and what
    // namespace or scope was passed. Any strategy class not listed falls to the invisible-element
    // text. The unchecked cast is needed because the when yields only the common strategy type.
    private object Messages : D.NamedElementVisibilityStrategyGetter {
        @Suppress("UNCHECKED_CAST")
        override fun <T : D.NamedElementVisibilityStrategy> getStrategy(type: KClass<T>): T = when (type) {
            D.NamedElementNotFoundStrategy::class -> object : D.NamedElementNotFoundStrategy {
                override fun getMessage(name: LongName) = "$name not found"
            }
            D.NotUsedNamedElementStrategy::class -> object : D.NotUsedNamedElementStrategy {
                override fun getMessage(name: LongName, subsystemNs: String) = "$name: subsystem $subsystemNs not used"
            }
            D.NotImportedNamedElementStrategy::class -> object : D.NotImportedNamedElementStrategy {
                override fun getMessage(name: LongName, ns: String) = "$name: $ns not imported"
            }
            else -> object : D.InvisibleNamedElementStrategy {
                override fun getMessage(name: LongName, visibility: String) = "$name visible in $visibility only"
            }
        } as T
    }

    private val pos = TextPosition(1, 8)
    // doc lives in sales.orders, or продажи.заказы in Russian, and is visible only in scope Sales.
    // number lives in sys with scope All.
    private val doc = Element("sales.orders.Doc", "продажи.заказы.Док", Term("Sales", "Продажи"))
    private val number = Element("sys.Number", "sys.Число", Term("All", "Все"))

    // The diagnostic must throw and never return. assertFailsWith fails the test otherwise, and
    // the exception must carry pos unchanged.
    private fun report(elements: List<Element>, context: INamespaceContext, name: String,
                       langAlias: LangAlias = English): String? {
        // A dotted name is split by qName. A plain name stays unqualified, because qName("Doc")
        // would give namespace Doc and name Doc: substringBeforeLast returns the whole string when
        // there is no dot.
        val typeName = if ('.' in name) LongName(qName(name)) else LongName.unqualified(name)
        val e = assertFailsWith<TreeSqlException> {
            D.reportNoSuitableNamedElements(elements, context, langAlias, typeName, pos, Messages, ::TreeSqlException)
        }
        assertEquals(pos, e.position)
        return e.message
    }

    @Test
    fun eachFailedLookupStageHasItsMessage() {
        // Only number is offered and its name does not match Doc, so the search ends at not found.
        assertEquals("Doc not found", report(listOf(number), Context(setOf("sys"), setOf("sys")), "Doc"))
        // With nothing used, the message names only sales, the first segment of sales.orders.
        assertEquals("Doc: subsystem sales not used", report(listOf(doc), Context(setOf(), setOf()), "Doc"))
        // Using sales.orders passes the first stage, and without an import the full namespace is
        // reported.
        assertEquals("Doc: sales.orders not imported", report(listOf(doc), Context(setOf("sales.orders"), setOf()), "Doc"))
        val everything = Context(setOf("sales.orders"), setOf("sales.orders"))
        // With the namespace both used and imported, doc fails only on its scope and is named by
        // its full English name. number does not match, so it adds nothing.
        assertEquals("sales.orders.Doc visible in Sales only", report(listOf(number, doc), everything, "Doc"))
    }

    @Test
    fun lookupStageRules() {
        // a qualified name only needs its namespace used, so it fails on visibility
        assertEquals("sales.orders.Doc visible in Sales only",
            report(listOf(doc), Context(setOf("sales.orders"), setOf()), "sales.orders.Doc"))
        // the invisible element is named in the requested language
        assertEquals("продажи.заказы.Док visible in Продажи only",
            report(listOf(doc), Context(setOf("sales.orders"), setOf("sales.orders")), "Док", Russian))
        // in the system context elements of the system namespace stay candidates
        assertEquals("sys.Number visible in All only", report(listOf(number), SystemNamespaceContext, "Number"))
    }

    @Test
    fun attributeResolvedAsDurationPart() {
        val attribute = (T1.field("Period") attribute "Часы").deepCopy()
        val part = assertNotNull(DurationPart.find(attribute.attribute))
        // The mirror is only the map key. The resolved field's own domain below is Number(19, 0).
        val mirror = G5TypeMirror(StringG5Type)
        // The Duration field's last argument comes back as the domain's flag: false here, and true
        // for the year field built with true.
        attribute.resolveData = AttributeResolveData(
            mapOf(mirror to ResolvedField.Duration(part, PrimitiveG5TypeMirrorRegistry, false)), setOf())
        val resolved = attribute.resolveData!!.fieldsByType.getValue(mirror)
        assertEquals(listOf("Hours", "Часы"), listOf(resolved.getName(English), resolved.getName(Russian)).map { it.toString() })
        assertEquals(TypeMirrorDomain(mapOf(G5TypeMirror(NumberG5Type) to DecimalTypeDescriptor(19, 0)), false),
            resolved.typeDomain)
        assertEquals("t1.Period.Часы", attribute.ru())
    }

    @Test
    fun durationPartRules() {
        assertEquals(DurationPart.MILLIS, DurationPart.find(ShortName.unqualified("Milliseconds")))
        assertNull(DurationPart.find(ShortName.unqualified("Weeks")))
        val days = DurationPart.DAYS
        assertEquals(listOf("AddDays", "ДобавитьДни", "InDays", "ВДнях"),
            listOf(days.getAddFunctionName(English), days.getAddFunctionName(Russian),
                days.getConvertFunctionName(English), days.getConvertFunctionName(Russian)).map { it.toString() })
        val ninetyMinutes = Duration.ofMinutes(90)
        // The parts come in the order days, hours, minutes, seconds, millis. Each value is the
        // whole duration in that unit, cut down to a whole number, not a remainder: 90 minutes
        // gives 0 days, 1 hour, 90 minutes, 5400 s and 5400000 ms.
        assertEquals(listOf(0L, 1L, 90L, 5400L, 5400000L), DurationPart.values().map { it.getValue(ninetyMinutes) })
        // The fraction is dropped: 1.5 days gives exactly one day.
        assertEquals(Duration.ofDays(1), days.getDuration(BigDecimal("1.5")))
        assertEquals(listOf("86400", "3600", "60", "1", "0.001"), DurationPart.values().map { it.seconds.toPlainString() })
    }

    @Test
    fun resolvedFieldNamesAndTypeDomains() {
        val year = ResolvedField.DateTime(DateTimePart.YEAR, PrimitiveG5TypeMirrorRegistry, true)
        assertEquals("Год", year.getName(Russian).toString())
        assertEquals(TypeMirrorDomain(mapOf(G5TypeMirror(NumberG5Type) to DecimalTypeDescriptor(4, 0)), true), year.typeDomain)

        // A minimal IField whose Russian name differs from its English one. This shows that the
        // reference field takes its name from getName in the requested language.
        class Field(override val view: IView) : IField {
            override val name = ShortName.unqualified("Owner")
            override val typeDomain = G5TypeDomain(listOf(StringG5Type), true)
            override fun getName(langAlias: LangAlias) = if (langAlias == Russian) ShortName.unqualified("Владелец") else name
        }
        // The field's String domain becomes a mirror map with no descriptor and keeps the field
        // domain's true flag.
        val reference = ResolvedField.Reference(PrimitiveG5TypeMirrorRegistry, Field(object : IReferenceView {}))
        assertEquals("Владелец", reference.getName(Russian).toString())
        assertEquals(TypeMirrorDomain(mapOf(G5TypeMirror(StringG5Type) to null), true), reference.typeDomain)
        // A field whose view is not an IReferenceView is refused with IllegalArgumentException.
        assertFailsWith<IllegalArgumentException> {
            ResolvedField.Reference(PrimitiveG5TypeMirrorRegistry, Field(object : IView {}))
        }

        val domain = TypeMirrorDomain(mapOf(G5TypeMirror(NumberG5Type) to null), false)
        // The structure field returns the same domain instance it was given and takes its two
        // names from the StructuralTypeField.
        val structure = ResolvedField.Structure(
            StructuralTypeField(ShortName.unqualified("Sum"), ShortName.unqualified("Сумма"), domain))
        assertEquals(listOf("Sum", "Сумма"), listOf(English, Russian).map { structure.getName(it).toString() })
        assertSame(domain, structure.typeDomain)
    }

    private companion object {
        fun qName(full: String) = QName(Namespace.of(full.substringBeforeLast('.')), full.substringAfterLast('.'))
    }
}

/*
 * Tests that TOP, FETCH and OFFSET values pass through the validator factories kept in their
 * property metadata, that a pair validator rejects a second number below the first, and that host
 * parameter containers normalise the values given to them. The helper validate builds each
 * validator from a property's metadata at one shared position. The helper rejected checks that the
 * thrown exception reports that position and returns its message, so each test can compare the
 * exact text.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.misc.*
import com.e1c.g5.treesql.ast.*
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.statements.*
import com.e1c.g5.treesql.ast.validation.*
import com.e1c.g5.treesql.dsl.HostParameterContainer
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.top
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.SelectList.Companion.select
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import com.e1c.g5.treesql.parameters.EmptyHostParameterContainer
import com.e1c.g5rt.bytes.ByteString
import com.e1c.g5rt.types.base.NullG5Type.NullValue
import java.math.BigDecimal
import kotlin.test.*

class ValidationTest {
    private val pos = TextPosition(3, 14)

    // The cast and the !! make a property without ValuePropertyMetadata or without a factory fail
    // with a Kotlin exception, not a TreeSqlValidationException.
    private fun validate(property: IQueryNodeProperty, hint: String, value: Any?) =
        (property.expressionMetadata as ValuePropertyMetadata).validatorFactory!!(pos, hint).validate(value)

    private fun rejected(block: () -> Unit) = assertFailsWith<TreeSqlValidationException> { block() }
        .also { assertEquals(pos, it.position) }.message

    @Test
    fun topAndFetchOfABuiltSelectAreCheckedByTheirPropertyValidators() {
        // Building the query with top(-1) throws nothing, so the negative value is only caught
        // when its validator runs.
        val query = selectQuery(select(T1.field("Price")), from(view("Goods").`as`(T1)), top = top(-1)).fetch(3)
        val top = (query.unionParts.single().top as ConstantExpression).value
        assertEquals("В качестве значения TOP(-1) ожидается целое неотрицательное число.",
            rejected { validate(UnionPart.Property.Top, "TOP", top) })
        // FETCH 3 is valid, so no exception is expected here.
        validate(SelectStatement.Property.Fetch, "FETCH", (query.fetch as ConstantExpression).value)
    }

    @Test
    fun nonNegativeRoundNumberRules() {
        // 5.00 has scale 2 and 1E+1 has scale -1, yet both pass, so roundness is judged by value
        // and not by scale.
        listOf(BigDecimal.ZERO, BigDecimal("5.00"), BigDecimal("1E+1"))
            .forEach { validate(SelectStatement.Property.Offset, "OFFSET", it) }
        assertEquals("В качестве значения OFFSET(2.5) ожидается целое неотрицательное число.",
            rejected { validate(SelectStatement.Property.Offset, "OFFSET", BigDecimal("2.5")) })
        // A null value is also rejected, and the message shows it as "null".
        assertEquals("В качестве значения OFFSET(null) ожидается целое неотрицательное число.",
            rejected { NonNegativeRoundNumberValidator(pos, "OFFSET").validate(null) })
        // A String is rejected even when it holds digits.
        assertEquals("В качестве значения OFFSET(7) ожидается целое неотрицательное число.",
            rejected { NonNegativeRoundNumberValidator(pos, "OFFSET").validate("7") })
        // a validator is only allowed on a constant-only value
        assertFailsWith<IllegalStateException> {
            ValuePropertyMetadata(false, TypeDescriptorSignificance.INSIGNIFICANT, ::NonNegativeRoundNumberValidator)
        }
    }

    @Test
    fun secondNumberMustNotBeLessThanFirst() {
        val validator = SecondNumberGreaterOrEqualsToFirstValidator(pos, "min", "max")
        // 1.0 and 1.00 differ only in scale and pass as equal, so the comparison is by value.
        validator.validate(BigDecimal("1.0"), BigDecimal("1.00"))
        validator.validate(BigDecimal.ONE, BigDecimal.TEN)
        // The message names the second value first: max(3) before min(5).
        assertEquals("Значение max(3) должно быть больше или равно min(5).",
            rejected { validator.validate(BigDecimal(5), BigDecimal(3)) })
        // A first argument that is not a BigDecimal gives IllegalArgumentException, not a
        // validation error with a position.
        assertFailsWith<IllegalArgumentException> { validator.validate(5, BigDecimal.ONE) }
    }

    @Test
    fun hostParameterValuesAreNormalised() {
        // Names and values alternate; Long 5 becomes BigDecimal 5, the String is kept as is, and
        // null becomes NullValue.
        assertEquals(
            mapOf(ShortName.unqualified("count") to BigDecimal(5), ShortName.unqualified("name") to "x",
                ShortName.unqualified("none") to NullValue),
            HostParameterContainer.of("count", 5L, "name", "x", "none", null).allParameters)
    }

    @Test
    fun hostParameterContainerRules() {
        val bytes = byteArrayOf(1, 2)
        val fromMap = HostParameterContainer(mapOf("b" to bytes, "l" to listOf(1, 2)))
        // Changing the array after the container is built must not reach the stored ByteString,
        // which keeps the bytes 1 and 2.
        bytes[0] = 9
        // Each Int in the list is converted to a BigDecimal.
        assertEquals(mapOf(ShortName.unqualified("b") to ByteString.copyFrom(byteArrayOf(1, 2)),
            ShortName.unqualified("l") to listOf(BigDecimal.ONE, BigDecimal(2))), fromMap.allParameters)
        // With a duplicate name, the last value wins: a maps to 2.
        assertEquals(mapOf(ShortName.unqualified("a") to BigDecimal(2)),
            HostParameterContainer("a" to 1, "a" to 2).allParameters)
        val prefixed = ShortName.fromParts("p", "a")
        // from keeps the ShortName keys as given, prefix included.
        assertEquals(mapOf(prefixed to BigDecimal.ONE), HostParameterContainer.from(mapOf(prefixed to 1)).allParameters)
        // empty() gives the shared EmptyHostParameterContainer, and both it and the no-argument
        // constructor report isEmpty.
        assertSame(EmptyHostParameterContainer, HostParameterContainer.empty())
        assertTrue(HostParameterContainer.empty().isEmpty)
        assertTrue(HostParameterContainer().isEmpty)
    }
}

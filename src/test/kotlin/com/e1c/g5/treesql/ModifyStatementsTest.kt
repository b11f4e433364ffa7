/*
 * Checks insert, update, delete and temp-table statements built with the DSL or with statement
 * constructors. It covers their English and Russian text, their toString, the equality of DSL
 * overloads that build the same statement, and the exceptions raised for forms that cannot be
 * rendered. sn and ln make unqualified short and long names. joinT1T2 is the join source shared by
 * the update and delete tests.
 */
package com.e1c.g5.treesql

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.OwnerContext
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.typemirrors.BinaryTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.Length
import com.e1c.g5.datalayer.typemirrors.StringTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.g5.G5TypeMirror
import com.e1c.g5.treesql.ast.Batch
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.ast.statements.*
import com.e1c.g5.treesql.ast.statements.supplementary.*
import com.e1c.g5.treesql.dsl.Expressions.constant
import com.e1c.g5.treesql.dsl.Expressions.namedParameter
import com.e1c.g5.treesql.dsl.Expressions.not
import com.e1c.g5.treesql.dsl.QueryConstruct.columns
import com.e1c.g5.treesql.dsl.QueryConstruct.constants
import com.e1c.g5.treesql.dsl.QueryConstruct.delete
import com.e1c.g5.treesql.dsl.QueryConstruct.field
import com.e1c.g5.treesql.dsl.QueryConstruct.fieldValue
import com.e1c.g5.treesql.dsl.QueryConstruct.from
import com.e1c.g5.treesql.dsl.QueryConstruct.insert
import com.e1c.g5.treesql.dsl.QueryConstruct.into
import com.e1c.g5.treesql.dsl.QueryConstruct.parameters
import com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery
import com.e1c.g5.treesql.dsl.QueryConstruct.set
import com.e1c.g5.treesql.dsl.QueryConstruct.target
import com.e1c.g5.treesql.dsl.QueryConstruct.update
import com.e1c.g5.treesql.dsl.QueryConstruct.using
import com.e1c.g5.treesql.dsl.QueryConstruct.values
import com.e1c.g5.treesql.dsl.QueryConstruct.where
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T1
import com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.Companion.T2
import com.e1c.g5.treesql.dsl.SelectList
import com.e1c.g5.treesql.dsl.ViewWithoutAlias.Companion.view
import com.e1c.g5rt.types.base.BytesG5Type
import com.e1c.g5rt.types.base.NumberG5Type
import com.e1c.g5rt.types.base.StringG5Type
import com.e1c.g5rt.types.utils.Namespace
import com.e1c.g5rt.types.utils.QName
import com.e1c.g5rt.types.utils.QNames
import kotlin.test.*

class ModifyStatementsTest {
    private fun sn(s: String) = ShortName.unqualified(s)
    private fun ln(s: String) = LongName.unqualified(s)
    // Both sides carry aliases, so update and delete can target t1 by alias while their conditions
    // read t2.
    private val joinT1T2 = view("P").`as`(T1).innerJoin(view("S").`as`(T2)).on(T1.field("Id").eq(T2.field("Id")))

    @Test
    fun insertValuesRendersConstantsOrParameters() {
        // A string and a number, so the text shows how each kind of constant is written.
        val ins = insert(into("P"), columns("Code", "Name"), values("42", 7))
        // en and ru put the string in single quotes and change only the keywords; field and table
        // names stay as given.
        assertEquals("INSERT INTO P\n(\n    Code,\n    Name)\nVALUES(\n    '42',\n    7)\n", ins.en())
        assertEquals("ВСТАВИТЬ В P\n(\n    Code,\n    Name)\nЗНАЧЕНИЯ(\n    '42',\n    7)\n", ins.ru())
        // toString writes the same string constant in double quotes.
        assertEquals("INSERT INTO P\n(\n    Code,\n    Name)\nVALUES(\n    \"42\",\n    7)\n", ins.toString())
        // parameters turns each column name into a named parameter, &Code and &Name.
        assertEquals("INSERT INTO P\n(\n    Code,\n    Name)\nVALUES(\n    &Code,\n    &Name)\n",
            insert(into("P"), columns("Code", "Name"), parameters("Code", "Name")).en())
        // Every values/constants/parameters overload builds the same statement; the result is sealed.
        assertTrue(ins.sealed)
        // Constants given as arguments, as a list or as prebuilt constant expressions, with into
        // and columns taking names instead of strings, must all equal the string-built statement.
        for (v in listOf(constants("42", 7), constants(listOf("42", 7)), values(constant("42"), constant(7))))
            assertEquals(ins, insert(into(ln("P")), columns(sn("Code"), sn("Name")), v))
        // The list and vararg forms of parameters build equal statements.
        assertEquals(insert(into("P"), columns("A"), parameters("A")), insert(into("P"), columns("A"), parameters(listOf("A"))))
    }

    @Test
    fun insertSelectRenders() {
        // The query has its own WHERE, which must come out unchanged inside the insert.
        val query = selectQuery(SelectList.select(T1.field("Code")), from(view("X").`as`(T1)), where(T1.field("Done").eq(false)))
        val ins = insert(into("P"), columns("Code"), query)
        // The select text follows the column list directly, with no VALUES keyword and, unlike the
        // VALUES form, no trailing newline.
        assertEquals("INSERT INTO P\n(\n    Code)\nSELECT ALLOWED\n    t1.Code\nFROM\n    X AS t1\nWHERE\n    t1.Done == false", ins.en())
        assertEquals("ВСТАВИТЬ В P\n(\n    Code)\nВЫБРАТЬ РАЗРЕШЕННЫЕ\n    t1.Code\nИЗ\n    X КАК t1\nГДЕ\n    t1.Done == false", ins.ru())
        // The query is copied in, not attached.
        assertEquals(query, ins.select)
        assertNotSame(query, ins.select)
    }

    @Test
    fun updateRendersSetFromWhere() {
        val values = set(fieldValue("Flag", not(T2.field("Flag"))))
        // Targeting alias T1 prints that alias after UPDATE and lists the join under FROM.
        val upd = update(T1, values, from(joinT1T2), where(T1.field("St").eq("x")))
        assertEquals("UPDATE t1\nSET\n    Flag = NOT t2.Flag\nFROM\n    P AS t1\n        INNER JOIN S AS t2\n" +
            "        ON t1.Id == t2.Id\nWHERE\n    t1.St == 'x'", upd.en())
        // In Russian, NOT, INNER JOIN, AS and ON are translated too, while the == operator stays.
        assertEquals("ИЗМЕНИТЬ t1\nУСТАНОВИТЬ\n    Flag = НЕ t2.Flag\nИЗ\n    P КАК t1\n        ВНУТРЕННЕЕ СОЕДИНЕНИЕ S КАК t2\n" +
            "        ПО t1.Id == t2.Id\nГДЕ\n    t1.St == 'x'", upd.ru())
        // Giving the alias as a string or as a short name builds an equal statement.
        assertEquals(upd, update("t1", values, from(joinT1T2), where(T1.field("St").eq("x"))))
        assertEquals(upd, update(sn("t1"), values, from(joinT1T2), where(T1.field("St").eq("x"))))

        // Direct form: the target's name, no FROM.
        val direct = update(target("P"), set(fieldValue("Flag", true), fieldValue(sn("N"), namedParameter("n"))),
            where(field("Code").eq("01")))
        // en writes the boolean as true and the string in single quotes; toString below writes
        // True and double quotes.
        assertEquals("UPDATE P\nSET\n    Flag = true,\n    N = &n\nWHERE\n    Code == '01'", direct.en())
        assertEquals("UPDATE P\nSET\n    Flag = True,\n    N = &n\nWHERE\n    Code == \"01\"", direct.toString())
        // A null condition leaves out the WHERE section.
        val noWhere = update(target(ln("P")), set(fieldValue("F", 1)), null)
        assertEquals("UPDATE P\nSET\n    F = 1", noWhere.en())
        // A view passed through asIs, with a list of field values, equals the statement built from
        // the long name.
        assertEquals(noWhere, update(target(view("P").asIs()), set(listOf(fieldValue(sn("F"), constant(1)))), null))
    }

    @Test
    fun updateAndDeleteRenderRules() {
        // Name with alias, and a DEFAULT value, as the generator allows.
        assertEquals("UPDATE P AS T\nSET\n    F = DEFAULT",
            UpdateStatement(ln("P"), sn("T"), listOf(SetDefaultFieldValue(sn("F"))), listOf(), null).en())
        // A delete with an empty USING list and a null condition prints only DELETE FROM name AS
        // alias.
        assertEquals("DELETE FROM P AS T", DeleteStatement(ln("P"), sn("T"), listOf(), null).en())
        // Neither name nor alias: nothing to print.
        assertFailsWith<NullPointerException> { UpdateStatement(null, null, listOf(), listOf(), null).en() }
        // Only a plain named source can be a direct target.
        assertFailsWith<ClassCastException> { target(joinT1T2) }
        // delete given a FROM join fails in the same way as target does.
        assertFailsWith<ClassCastException> { delete(from(joinT1T2), where(constant(true))) }
    }

    @Test
    fun deleteRendersAllForms() {
        // Alias form: DELETE FROM names the alias, and the join goes under USING rather than FROM.
        val del = delete(T1, using(joinT1T2), where(T2.field("St").eq("x")))
        assertEquals("DELETE FROM t1\nUSING\n    P AS t1\n        INNER JOIN S AS t2\n        ON t1.Id == t2.Id\n" +
            "WHERE\n    t2.St == 'x'", del.en())
        assertEquals("УДАЛИТЬ ИЗ t1\nИСПОЛЬЗУЯ\n    P КАК t1\n        ВНУТРЕННЕЕ СОЕДИНЕНИЕ S КАК t2\n        ПО t1.Id == t2.Id\n" +
            "ГДЕ\n    t2.St == 'x'", del.ru())
        assertEquals(del, delete("t1", using(joinT1T2), where(T2.field("St").eq("x"))))
        assertEquals(del, delete(sn("t1"), using(joinT1T2), where(T2.field("St").eq("x"))))

        // Direct form: from with a view name gives DELETE FROM that name and no USING.
        val direct = delete(from("P"), where(field("Code").eq("01")))
        assertEquals("DELETE FROM P\nWHERE\n    Code == '01'", direct.en())
        assertEquals("УДАЛИТЬ ИЗ P\nГДЕ\n    Code == '01'", direct.ru())
        // The shorthand taking a name and a bare condition equals the from and where form.
        assertEquals(direct, delete("P", field("Code").eq("01")))
        // A null condition prints the bare DELETE FROM line.
        assertEquals("DELETE FROM P", delete(ln("P"), null).en())
    }

    @Test
    fun tempTableScriptRendersWithSeparators() {
        // Each FieldTypeDescription pairs a type mirror with a storage descriptor; one field below
        // carries both, so its types are joined by a bar and a new indented line.
        val str = FieldTypeDescription(G5TypeMirror(StringG5Type), StringTypeDescriptor(Length.Limited(10, false), true))
        val num = FieldTypeDescription(G5TypeMirror(NumberG5Type), DecimalTypeDescriptor(15, 2))
        // Regular, computed and identity fields together, so all three field forms appear in one
        // statement.
        val create = CreateTempTableStatement("Tmp", listOf(
            RegularFieldDescription(sn("Name"), listOf(str, num), ConstantExpression.host("x")),
            ExpressionFieldDescription(sn("Up"), ConstantExpression.host(1.toBigDecimal())),
            IdentityFieldDescription(sn("No"))))
        val script = Batch(listOf(create, CreateIndexStatement(ln("Idx"), ln("Tmp"), listOf(sn("Name"), sn("No"))),
            TruncateStatement(ln("Tmp")), DropStatement(ln("Tmp"))))
        // Batch statements are separated by a line of 77 slashes, a semicolon line, another slash
        // line and blank lines around them.
        val sep = "\n\n" + "/".repeat(77) + "\n;\n" + "/".repeat(77) + "\n\n"
        // Fields are separated by semicolons and the last one ends at the closing parenthesis. A
        // regular field prints its types and DEFAULT value, a computed one COMPUTED AS, and an
        // identity one RecordAutoNumber. Only the CREATE text ends in a newline.
        assertEquals("CREATE TEMPORARY TABLE Tmp(\n    Name: String(10CS)|\n    Number(15, 2) DEFAULT 'x';\n" +
            "    Up COMPUTED AS 1;\n    No RecordAutoNumber)\n" +
            sep + "CREATE INDEX Idx ON Tmp (Name, No)" + sep + "TRUNCATE Tmp" + sep + "DROP Tmp", script.en())
        assertEquals("СОЗДАТЬ ВРЕМЕННУЮ ТАБЛИЦУ Tmp(\n    Name: Строка(10CS)|\n    Число(15, 2) ПО УМОЛЧАНИЮ 'x';\n" +
            "    Up ВЫЧИСЛЯЕТСЯ КАК 1;\n    No АвтоНомерЗаписи)\n" +
            sep + "СОЗДАТЬ ИНДЕКС Idx ДЛЯ Tmp (Name, No)" + sep + "ОБРЕЗАТЬ Tmp" + sep + "УНИЧТОЖИТЬ Tmp", script.ru())
    }

    @Test
    fun tempTableNameAndTypeRules() {
        // One regular field F with a single type and no default value.
        fun fieldOf(type: FieldTypeDescription) = listOf(RegularFieldDescription(sn("F"), listOf(type), null))
        // A qualified name is printed as is; an unqualified one gets the owner's name in the language.
        val qualified = CreateTempTableStatement(DataNode(LongName.fromParts("ns", "Tmp")),
            fieldOf(FieldTypeDescription(G5TypeMirror(BytesG5Type), BinaryTypeDescriptor(Length.Limited(8, true)))))
        // The owner context supplies English and Russian qualified names; this statement's name is
        // already qualified, so it prints ns.Tmp unchanged.
        qualified.ownerContext = OwnerContext(QNames(QName(Namespace.of("app"), "Owner"), QName(Namespace.of("прил"), "Владелец")))
        assertEquals("CREATE TEMPORARY TABLE ns.Tmp(\n    F: Bytes(8))\n", qualified.en())
        val owned = CreateTempTableStatement("Tmp",
            fieldOf(FieldTypeDescription(G5TypeMirror(StringG5Type), StringTypeDescriptor(Length.Unlimited, false))))
        owned.ownerContext = qualified.ownerContext
        // The unqualified name is prefixed with the owner's name in the chosen language, and an
        // unlimited string length prints as 0.
        assertEquals("CREATE TEMPORARY TABLE app.Owner.Tmp(\n    F: String(0))\n", owned.en())
        assertEquals("СОЗДАТЬ ВРЕМЕННУЮ ТАБЛИЦУ прил.Владелец.Tmp(\n    F: Строка(0))\n", owned.ru())
        // A null storage descriptor prints the type name alone.
        assertEquals("CREATE TEMPORARY TABLE Tmp(\n    F: Number)\n",
            CreateTempTableStatement("Tmp", fieldOf(FieldTypeDescription(G5TypeMirror(NumberG5Type), null))).en())
        val odd = FieldTypeDescription(G5TypeMirror(NumberG5Type), object : TypeDescriptor() {})
        // A descriptor of an unknown subclass makes rendering fail with IllegalStateException.
        assertFailsWith<IllegalStateException> { CreateTempTableStatement("Tmp", fieldOf(odd)).en() }
    }
}

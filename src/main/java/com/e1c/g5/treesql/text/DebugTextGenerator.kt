/*
 * Renders a query tree as readable debug text instead of executable SQL, by extending
 * TextGenerator and overriding how surrogate DSL wrappers, constants and DBMS-specific synthetic
 * expressions are written. Each override appends a call-like label such as DbPack( to the shared
 * QueryStringBuilder, then visits child nodes through the same generator so their text lands in
 * the same buffer in order. Types are printed by name in the builder's language alias, optionally
 * followed by their type descriptor. Nested output goes through getNested, so subqueries written
 * to another builder keep this debug form.
 */
package com.e1c.g5.treesql.text

import com.e1c.g5.datalayer.types.getName
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.dbms.BitwiseAndExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbArbitraryFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbConvertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.DbReplicateExpression
import com.e1c.g5.treesql.ast.expressions.dbms.mssql.DbNCharExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbGetJsonbObjectElementExpression
import com.e1c.g5.treesql.ast.expressions.dbms.pg.DbJsonbBuildObjectExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbAssertExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbExtractExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbFieldExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbGuardedValueExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbPackExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.PackComponentDescription
import com.e1c.g5.treesql.ast.expressions.value.ConstantExpression
import com.e1c.g5.treesql.dsl.ExpressionWithAlias
import com.e1c.g5.treesql.dsl.ExpressionWithOrderDirection
import com.e1c.g5.treesql.dsl.HostStructureExpression
import com.e1c.g5.treesql.dsl.ISurrogateExpression

class DebugTextGenerator(builder: QueryStringBuilder) : TextGenerator(builder) {

    /**
     * Surrogate DSL wrappers are rendered here instead of by the base dispatch, and a surrogate of
     * any other kind raises UnsupportedOperationException naming its class.
     */
    override fun visit(node: IQueryNode, param: Unit) {
        when (node) {
            // This branch must stay first: it sends every non-surrogate node to the base dispatch,
            // so the later type checks only ever see surrogates.
            !is ISurrogateExpression -> super.visit(node, param)
            is ExpressionWithAlias -> {
                // The wrapped expression is written first, so an expression x with alias a comes
                // out as "x AS a".
                visit(node.expression, param)
                builder.append(" AS ")
                builder.append(node.alias)
            }
            is ExpressionWithOrderDirection -> {
                visit(node.expression, param)
                appendDirection(node.direction)
            }
            is HostStructureExpression -> {
                builder.append(node.structureType.getName(builder.langAlias))
                // Field values follow the type name as a comma-separated list in parentheses, for
                // example TypeName(v1, v2).
                appendWithSeparator(node.fieldValues, separator = ", ", parentheses = true) {
                    visit(it, param)
                }
            }
            else -> throw UnsupportedOperationException("Unknown node ${node::class.java}")
        }
    }

    /**
     * Returning a DebugTextGenerator keeps nested rendering in debug form rather than falling back
     * to the base generator's text.
     */
    override fun getNested(builder: QueryStringBuilder): TextGenerator = DebugTextGenerator(builder)

    override fun visitConstantExpression(node: ConstantExpression, param: Unit) {
        builder.append(getDebugLiteral(node.value))
    }

    override fun visitDbFieldExpression(node: DbFieldExpression, param: Unit) {
        builder.append("DbField(")
        builder.append(node.tableAlias)
        builder.append(".")
        builder.append(node.field.name)
        // The slot and the essence text id close the label, giving for example DbField(t.name,
        // slot, textId).
        builder.append(", ${node.slot}, ${node.essence.textId})")
    }

    override fun visitBitwiseAndExpression(node: BitwiseAndExpression, param: Unit) {
        builder.append("BitwiseAnd(")
        visit(node.first, param)
        builder.append(", ")
        visit(node.second, param)
        builder.append(")")
    }

    override fun visitDbPackExpression(node: DbPackExpression, param: Unit) {
        builder.append("DbPack(")
        // No parentheses here because "DbPack(" already opened one; two values and two types give
        // DbPack(v1, v2, Types(T1, T2)).
        appendWithSeparator(node.values, separator = ", ", parentheses = false) { visit(it, param) }
        builder.append(", Types")
        appendWithSeparator(node.packDescription, separator = ", ", parentheses = true) {
            visitPackComponentDescription(it, param)
        }
        builder.append(")")
    }

    override fun visitDbExtractExpression(node: DbExtractExpression, param: Unit) {
        builder.append("DbExtract(")
        visit(node.pack, param)
        builder.append(", Types")
        appendWithSeparator(node.packDescription, separator = ", ", parentheses = true) {
            visitPackComponentDescription(it, param)
        }
        builder.append(", ")
        // The component index is written last as a plain number, for example DbExtract(p,
        // Types(T1, T2), 1).
        builder.append(node.index.toString())
        builder.append(")")
    }

    override fun visitPackComponentDescription(node: PackComponentDescription, param: Unit) {
        builder.append(node.type.getName(builder.langAlias))
        // The descriptor is appended directly after the type name, with no separator, and only
        // when it is non-null.
        node.descriptor?.let { appendTypeDescriptor(it) }
    }

    override fun visitDbJsonbBuildObjectExpression(node: DbJsonbBuildObjectExpression, param: Unit) {
        builder.append("DbJsonbBuildObject")
        appendWithSeparator(node.values, separator = ", ", parentheses = true) { visit(it, param) }
    }

    override fun visitDbGetJsonbObjectElementExpression(
        node: DbGetJsonbObjectElementExpression,
        param: Unit
    ) {
        builder.append("DbGetJsonArrayElement(")
        visit(node.jsonbObject, param)
        builder.append(", ")
        builder.append(node.fieldName.toString())
        builder.append(", ")
        builder.append(node.type.getName(builder.langAlias))
        node.descriptor?.let { appendTypeDescriptor(it) }
        builder.append(", ")
        // The nullable flag goes through getDebugLiteral, like constants, so it is formatted the
        // same way.
        builder.append(getDebugLiteral(node.nullable))
        builder.append(")")
    }

    override fun visitDbConvertExpression(node: DbConvertExpression, param: Unit) {
        // Inside run, bare append calls go to the shared builder, so this text lands in the same
        // buffer as the visited operand.
        builder.run {
            append("DbConvert(")
            visit(node.operand, param)
            append(", ")
            append(node.type.getName(builder.langAlias))
            node.descriptor?.let { appendTypeDescriptor(it) }
            append(", ")
            append(node.style.toString())
            append(")")
        }
    }

    override fun visitDbReplicateExpression(node: DbReplicateExpression, param: Unit) {
        builder.run {
            append("DbReplicate(")
            visit(node.string, param)
            append(", ")
            visit(node.count, param)
            append(")")
        }
    }

    override fun visitDbNCharExpression(node: DbNCharExpression, param: Unit) {
        builder.run {
            append("DbNChar(")
            visit(node.operand, param)
            append(")")
        }
    }

    override fun visitDbArbitraryFunction(node: DbArbitraryFunctionExpression, param: Unit) {
        builder.run {
            // The stored function name is written as it stands, so arguments a and b give name(a,
            // b), and an empty argument list gives name().
            append(node.name)
            append("(")
            appendWithSeparator(node.arguments, separator = ", ", parentheses = false) { visit(it, param) }
            append(")")
        }
    }

    override fun visitDbAssertExpression(node: DbAssertExpression, param: Unit) {
        builder.run {
            append("DbAssert(")
            visit(node.predicate, param)
            append(",")
            // The message is formatted with getDebugLiteral; the separators in this method and the
            // next have no trailing space, unlike the other labels.
            append(getDebugLiteral(node.message))
            append(")")
        }
    }

    /**
     * Output order is condition, message, value, then the value type with its optional descriptor,
     * for example DbGuardedValue(c,msg,v,Type).
     */
    override fun visitDbGuardedValueExpression(node: DbGuardedValueExpression, param: Unit) {
        builder.run {
            append("DbGuardedValue(")
            visit(node.condition, param)
            append(",")
            append(getDebugLiteral(node.message))
            append(",")
            visit(node.value, param)
            append(",")
            append(node.valueType.getName(builder.langAlias))
            node.valueTypeDescriptor?.let { appendTypeDescriptor(it) }
            append(")")
        }
    }
}

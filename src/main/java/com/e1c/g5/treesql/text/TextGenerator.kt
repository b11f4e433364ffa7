/*
 * Renders query trees as query text, with keywords taken as terms in the language of the builder's
 * LangAlias. getNodeText makes a fresh QueryStringBuilder, lets the factory wrap it in a
 * TextGenerator and visits the node; every visit method then appends to that one shared buffer.
 * Subtrees that need deeper indentation are written through `nested`, a new generator from the
 * subclass's getNested whose builder shares the buffer but sits one indent step deeper. Operand
 * parentheses come from precedence comparison in appendWithParenthesisIfNeeded, and lists and line
 * breaks from appendWithSeparator. Standalone helpers turn strings and constant values into
 * literal text.
 */
package com.e1c.g5.treesql.text

import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5.datalayer.misc.checkStateSlow
import com.e1c.g5.datalayer.typemirrors.BinaryTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.DecimalTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.StringTypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeDescriptor
import com.e1c.g5.datalayer.typemirrors.TypeMirror
import com.e1c.g5.datalayer.typemirrors.basevalues.BaseUndefinedValue
import com.e1c.g5.datalayer.typemirrors.lengthToInt
import com.e1c.g5.treesql.ast.Batch
import com.e1c.g5.treesql.ast.DataNode
import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5.treesql.ast.expressions.ArithmeticExpression
import com.e1c.g5.treesql.ast.expressions.ArithmeticOperation
import com.e1c.g5.treesql.ast.expressions.AttributeExpression
import com.e1c.g5.treesql.ast.expressions.CaseExpression
import com.e1c.g5.treesql.ast.expressions.CastExpression
import com.e1c.g5.treesql.ast.expressions.CompareExpression
import com.e1c.g5.treesql.ast.expressions.CompareOperator
import com.e1c.g5.treesql.ast.expressions.ConcatenationExpression
import com.e1c.g5.treesql.ast.expressions.FunctionExpression
import com.e1c.g5.treesql.ast.expressions.IExpression
import com.e1c.g5.treesql.ast.expressions.IsDistinctFromExpression
import com.e1c.g5.treesql.ast.expressions.RemoveTypesExpression
import com.e1c.g5.treesql.ast.expressions.RestrictedTypesExpression
import com.e1c.g5.treesql.ast.expressions.Sign
import com.e1c.g5.treesql.ast.expressions.StructureExpression
import com.e1c.g5.treesql.ast.expressions.StructureFieldExpression
import com.e1c.g5.treesql.ast.expressions.TupleExpression
import com.e1c.g5.treesql.ast.expressions.UnarySignExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.CountAllExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.UnaryAggregateExpression
import com.e1c.g5.treesql.ast.expressions.aggregate.UnaryAggregateFunction
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression
import com.e1c.g5.treesql.ast.expressions.check.ExistsExpression
import com.e1c.g5.treesql.ast.expressions.check.InListExpression
import com.e1c.g5.treesql.ast.expressions.check.InSelectExpression
import com.e1c.g5.treesql.ast.expressions.check.IsNullExpression
import com.e1c.g5.treesql.ast.expressions.check.LikeExpression
import com.e1c.g5.treesql.ast.expressions.check.MatchesExpression
import com.e1c.g5.treesql.ast.expressions.check.RefsExpression
import com.e1c.g5.treesql.ast.expressions.column.ColumnAliasExpression
import com.e1c.g5.treesql.ast.expressions.column.ColumnNumberExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ComposeExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.DbArbitraryDmfFunctionExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalExpression
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalSubExpressionSlice
import com.e1c.g5.treesql.ast.expressions.dbms.synthetic.ExternalSubExpressionValue
import com.e1c.g5.treesql.ast.expressions.logical.LogicalMultiExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalNotExpression
import com.e1c.g5.treesql.ast.expressions.logical.LogicalOperator
import com.e1c.g5.treesql.ast.expressions.related.ExpressionWithDirection
import com.e1c.g5.treesql.ast.expressions.related.SelectExpressionFragment
import com.e1c.g5.treesql.ast.expressions.value.FieldExpression
import com.e1c.g5.treesql.ast.expressions.value.LiteralParameterExpression
import com.e1c.g5.treesql.ast.expressions.value.NameExpression
import com.e1c.g5.treesql.ast.expressions.value.NamedValueExpression
import com.e1c.g5.treesql.ast.expressions.value.ParameterExpression
import com.e1c.g5.treesql.ast.misc.OrderDirection
import com.e1c.g5.treesql.ast.statements.AsteriskSelectListItem
import com.e1c.g5.treesql.ast.statements.CreateIndexStatement
import com.e1c.g5.treesql.ast.statements.CreateTempTableStatement
import com.e1c.g5.treesql.ast.statements.DefaultInsertValue
import com.e1c.g5.treesql.ast.statements.DeleteStatement
import com.e1c.g5.treesql.ast.statements.DropStatement
import com.e1c.g5.treesql.ast.statements.ExpressionInsertValue
import com.e1c.g5.treesql.ast.statements.ExpressionSelectListItem
import com.e1c.g5.treesql.ast.statements.IFromListItem
import com.e1c.g5.treesql.ast.statements.IInsertStatement
import com.e1c.g5.treesql.ast.statements.InsertSelectStatement
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement
import com.e1c.g5.treesql.ast.statements.JoinFromListItem
import com.e1c.g5.treesql.ast.statements.JoinType
import com.e1c.g5.treesql.ast.statements.NamedFromListItem
import com.e1c.g5.treesql.ast.statements.QueryExternalName
import com.e1c.g5.treesql.ast.statements.RestrictionMode
import com.e1c.g5.treesql.ast.statements.SelectStatement
import com.e1c.g5.treesql.ast.statements.SetDefaultFieldValue
import com.e1c.g5.treesql.ast.statements.SetExpressionsFieldValue
import com.e1c.g5.treesql.ast.statements.SubQueryFromListItem
import com.e1c.g5.treesql.ast.statements.TruncateStatement
import com.e1c.g5.treesql.ast.statements.UnionPart
import com.e1c.g5.treesql.ast.statements.UnionType
import com.e1c.g5.treesql.ast.statements.UpdateStatement
import com.e1c.g5.treesql.ast.statements.supplementary.ExpressionFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.FieldTypeDescription
import com.e1c.g5.treesql.ast.statements.supplementary.IdentityFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.RegularFieldDescription
import com.e1c.g5.treesql.ast.statements.supplementary.VirtualTableParameter
import com.e1c.g5.treesql.astprocessing.IQueryNodeVisitor
import com.e1c.g5.treesql.domain.QueryTerms
import com.e1c.g5.treesql.domain.ValueTerms
import com.e1c.g5.treesql.internal.text.getPrecedence
import com.e1c.g5rt.types.base.NullG5Type.NullValue
import com.e1c.g5rt.utils.common.LangAlias
import java.math.BigDecimal

/**
 * visitBatch places this separator after a newline at the current level, between statements only.
 * The string brings its own surrounding newlines.
 */
@JvmField
internal val STATEMENTS_SEPARATOR = "\n/////////////////////////////////////////////////////////////////////////////\n;\n/////////////////////////////////////////////////////////////////////////////\n\n"

/**
 * Inclusive length limit: strings up to 80 characters get newline, carriage return and tab
 * escaped; longer strings keep those characters raw.
 */
private const val MAX_LITERAL_LENGTH_WITH_CONTROL_ESCAPES = 80

/**
 * The factory receives a builder at indent level zero, so the returned text starts without
 * indentation.
 */
internal fun IQueryNode.getNodeText(
        generatorFactory: (QueryStringBuilder) -> TextGenerator,
        alias: LangAlias
): String {
    val builder = QueryStringBuilder(alias)
    generatorFactory(builder).visit(this, Unit)
    return builder.toString()
}

/**
 * Replacements run in a fixed order: backslashes are doubled, control characters are escaped for
 * short values, and double quotes are escaped last. Because doubling comes first, the backslashes
 * added later stay single. For example, the 3-character value a"b becomes "a\"b" including the
 * outer quotes.
 */
fun generateStringLiteral(
    value: String,
    langAlias: LangAlias
): String {
    // Управляющие символы экранируются только в коротких строках
    val willEscape = value.length <= MAX_LITERAL_LENGTH_WITH_CONTROL_ESCAPES
    // This runs before every other replacement, so the backslashes those replacements insert are
    // not doubled again.
    val escapedValue = value.replace("\\", "\\\\")

    return buildString {
        append('"')
        (if (willEscape){
            // The letter after the backslash depends on the language. English uses n, r and t, and
            // Russian uses the letters written in the branch below.
            when (langAlias) {
                LangAlias.English -> {
                    escapedValue
                            .replace("\n", "\\n")
                            .replace("\r", "\\r")
                            .replace("\t", "\\t")
                }
                LangAlias.Russian -> {
                    escapedValue
                            .replace("\n", "\\н")
                            .replace("\r", "\\в")
                            .replace("\t", "\\т")
                }
            }
        }
        else {
            // For example, an 81-character value that contains a newline keeps the raw newline,
            // but its backslashes are still doubled and its quotes are still escaped.
            escapedValue
        })
                .replace("\"", "\\\"")
                .let { append(it) }
        append('"')
    }
}

/**
 * Debug text of a constant value: Null, Undefined, True/False and Type(name) in English, strings as
 * literals, numbers in plain notation, host lists in parentheses; other values (byte strings, UUIDs,
 * enum and host values) as their toString.
 */
internal fun getDebugLiteral(value: Any?): String = when (value) {
    // Branches are tried in order: equality checks for null, NullValue, BaseUndefinedValue and the
    // two Booleans come before the type checks. Iterable elements are rendered by recursion, so a
    // list of 1 and "a" gives (1, "a").
    null, NullValue -> ValueTerms.NULL.inLang(LangAlias.English)
    BaseUndefinedValue -> ValueTerms.UNDEFINED.inLang(LangAlias.English)
    true -> ValueTerms.TRUE.inLang(LangAlias.English)
    false -> ValueTerms.FALSE.inLang(LangAlias.English)
    is String -> generateStringLiteral(value, LangAlias.English)
    is BigDecimal -> value.toPlainString()
    is TypeMirror -> "${ValueTerms.TYPE.inLang(LangAlias.English)}(${value.getName(LangAlias.English)})"
    is Iterable<*> -> value.joinToString(", ", "(", ")") { getDebugLiteral(it) }
    else -> value.toString()
}

/**
 * Визитор, формирующий текст запроса по дереву запроса с помощью [QueryStringBuilder].
 */
@Suppress("TooManyFunctions")
abstract class TextGenerator(protected val builder: QueryStringBuilder) : IQueryNodeVisitor<Unit, Unit> {

    /**
     * Subclasses return a generator of their own kind over the given builder, so nested output
     * keeps their overrides, such as how constants are rendered.
     */
    protected abstract fun getNested(builder: QueryStringBuilder): TextGenerator

    /**
     * Each read creates a new generator. Its builder shares this generator's buffer but is one
     * step deeper, which only changes the indentation written by appendNewLine calls made through
     * it.
     */
    protected val nested: TextGenerator get() = getNested(builder.getNested(1))

    /**
     * An empty logHint falls back to a fixed pseudo-function name. The function itself is printed
     * through its toString.
     */
    override fun visitComposeExpression(node: ComposeExpression, param: Unit) {
        if (node.logHint.isEmpty()) {
            builder.append("__FunctionCompose")
        } else {
            builder.append(node.logHint)
        }
        builder.append("(")
        visit(node.operand, Unit)
        builder.append(", ")
        builder.append(node.function.toString())
        builder.append(")")
    }

    /**
     * The base is a left operand, so it gets parentheses only when its precedence value is lower
     * than the attribute access's.
     */
    override fun visitAttributeExpression(node: AttributeExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.baseExpression, leftOperand = true)

        builder.append(".")
        builder.append(node.attribute)
    }

    /**
     * externalToMain selects which of the two pseudo-function names is printed. The id follows the
     * inner expression.
     */
    override fun visitExternalExpression(node: ExternalExpression, param: Unit) {
        builder.append(if (node.externalToMain) "__ExternalToMain" else "__MainToExternal")
        builder.append("(")
        visit(node.externalExpression, Unit)
        builder.append(", ")
        builder.append(node.id.toString())
        builder.append(")")
    }

    override fun visitExternalSubExpressionValue(node: ExternalSubExpressionValue, param: Unit) {
        builder.append("__ExternalSubExpression")
        builder.append("(")
        builder.append(node.name)
        builder.append(")")
    }

    /**
     * Prints the name, the slot and the essence's namePostfix in quotes, in pseudo-call form.
     */
    override fun visitExternalSubExpressionSlice(node: ExternalSubExpressionSlice, param: Unit) {
        builder.append("__ExternalSubExpressionSlice")
        builder.append("(")
        builder.append(node.name)
        builder.append(", ")
        builder.append(node.slot.toString())
        builder.append(", ")
        builder.append("\"")
        builder.append(node.essence.namePostfix)
        builder.append("\"")
        builder.append(")")
    }

    /**
     * With a table alias the output is Alias.Field; without one, only the field is printed.
     */
    override fun visitFieldExpression(node: FieldExpression, param: Unit) {
        node.tableAlias?.let {
            builder.append(it)
            builder.append(".")
        }
        builder.append(node.field)
    }

    /**
     * Extension calls print in method style: the first parameter becomes the receiver before the
     * dot. For example, name F with parameters [x, 1] gives x.F(1). Indexing parameters[0] throws
     * IndexOutOfBoundsException on an empty list, so this branch needs at least one parameter.
     */
    override fun visitFunctionExpression(node: FunctionExpression, param: Unit) {
        if (node.isExtensionCall) {
            appendWithParenthesisIfNeeded(node, node.parameters[0], true)

            builder.append(".")
            builder.append(node.name)
            builder.append("(")

            // subList from index 1 drops the receiver, so an extension call with a single
            // parameter prints empty parentheses.
            appendExpressions(node.parameters.map { it.deepCopyRaw(true) as IExpression }.subList(1, node.parameters.size), false)

            builder.append(")")
        } else {
            builder.append(node.name)
            builder.append("(")

            appendExpressions(node.parameters, false)

            builder.append(")")
        }
    }

    /**
     * English writes IS [NOT] DISTINCT FROM between the operands. The other language puts NOT
     * first and then the OTLICHAYETSYA and OT terms, so word order differs by language.
     */
    override fun visitIsDistinctFromExpression(node: IsDistinctFromExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.first, leftOperand = true)

        builder.append(" ")

        if (builder.langAlias == LangAlias.English) {
            appendIs()
            builder.append(" ")
            if (node.not) {
                appendNot()
                builder.append(" ")
            }
            appendDistinct()
            builder.append(" ")
            appendFrom()
            builder.append(" ")
        } else {
            if (node.not) {
                appendNot()
                builder.append(" ")
            }
            builder.append(QueryTerms.OTLICHAYETSYA)
            builder.append(" ")
            builder.append(QueryTerms.OT)
            builder.append(" ")
        }

        appendWithParenthesisIfNeeded(node, node.second, leftOperand = false)
    }

    override fun visitLiteralParameterExpression(node: LiteralParameterExpression, param: Unit) {
        builder.append("@#")
        builder.append(" /* index=")
        builder.append(node.index.toString())
        builder.append(" */")
    }

    /**
     * The operand is treated as a right operand, so it gets parentheses whenever its precedence
     * value is equal to or lower than NOT's.
     */
    override fun visitLogicalNotExpression(node: LogicalNotExpression, param: Unit) {
        appendNot()
        builder.append(" ")
        appendWithParenthesisIfNeeded(node, node.operand, false)
    }

    /**
     * Each continuation line starts with the localized operator. With the builder at level L, A
     * AND B becomes A, then a newline indented to L+1, then " AND B". The first flag gives only
     * the first operand the left-operand rule, so later operands of equal precedence get
     * parentheses.
     */
    override fun visitLogicalMultiExpression(node: LogicalMultiExpression, param: Unit) {
        val operator = getLogicalOperator(node.operator)
        var first = true

        appendWithSeparator(node.operands, " $operator ", newLines = true, separatorOnNewLines = true) { operand ->
            appendWithParenthesisIfNeeded(node, operand, first)
            first = false
        }
    }

    /**
     * Each name part is printed through its toString and the parts are joined with dots.
     */
    override fun visitNameExpression(node: NameExpression, param: Unit) {
        builder.append(node.nameParts.joinToString(".") { part -> part.toString() })
    }

    /**
     * A derivative parameter is printed with the # prefix, and any other parameter with &.
     */
    override fun visitParameterExpression(node: ParameterExpression, param: Unit) {
        builder.append(if (node.derivative) "#" else "&")
        builder.append(node.name)
    }

    /**
     * The checked expression is a left operand, and the table name follows the REFS term.
     */
    override fun visitRefsExpression(node: RefsExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, leftOperand = true)

        builder.append(" ")
        builder.append(QueryTerms.REFS)

        builder.append(" ")
        builder.append(node.tableName)
    }

    /**
     * The select is rendered one indent step deeper, so its internal line breaks sit below the
     * surrounding expression.
     */
    override fun visitSelectExpressionFragment(node: SelectExpressionFragment, param: Unit) {
        nested.visit(node.select, Unit)
    }

    /**
     * A "|" directly after the BETWEEN term marks validateType as false, matching the suffix used
     * for ordering comparisons. Both bounds use the right-operand rule.
     */
    override fun visitBetweenExpression(node: BetweenExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, true)

        builder.append(" ")
        builder.append(QueryTerms.BETWEEN)
        if (!node.validateType) {
            builder.append("|")
        }

        builder.append(" ")
        appendWithParenthesisIfNeeded(node, node.first, false)

        builder.append(" ")
        builder.append(QueryTerms.AND)
        builder.append(" ")
        appendWithParenthesisIfNeeded(node, node.second, false)
    }

    /**
     * Output has the form CAST(operand AS TypeName) with an optional descriptor. For example, a
     * case-sensitive string descriptor of length 10 adds (10CS) right after the type name.
     */
    override fun visitCastExpression(node: CastExpression, param: Unit) {
        builder.append(QueryTerms.CAST)
        builder.append("(")
        visit(node.operand, Unit)
        builder.append(" ")
        builder.append(QueryTerms.AS)
        builder.append(" ")
        builder.append(node.type.getName(builder.langAlias))
        node.descriptor?.let { appendTypeDescriptor(it) }
        builder.append(")")
    }

    /**
     * The check expression is optional and stays on the CASE line. Alternatives and ELSE go
     * through a generator one step deeper, so with the builder at level L they start at L+1, and
     * END returns to level L. When unreachableElse is set, a commented ELSE marked (unreachable)
     * is printed instead of elseValue.
     */
    override fun visitCaseExpression(node: CaseExpression, param: Unit) {
        appendCase()
        node.check?.let {
            builder.append(" ")
            visit(it, Unit)
        }
        builder.appendNewLine(1)

        nested.apply {
            // Inside apply, `builder` resolves to the nested generator's builder, so newlines
            // between alternatives use level L+1.
            appendWithSeparator(node.alternatives, "", newLines = true, newLinesIndent = 0) { a -> visitAlternative(a, Unit) }
            if (node.unreachableElse) {
                builder.appendNewLine(0)
                builder.append(" // ")
                appendElse()
                builder.append(" (unreachable) ")
            } else {
                node.elseValue?.let {
                    builder.appendNewLine(0)
                    appendElse()
                    builder.append(" ")
                    visit(it, Unit)
                }
            }
        }
        builder.appendNewLine(0)

        appendEnd()
    }

    /**
     * The alias is printed as it stands.
     */
    override fun visitColumnAliasExpression(node: ColumnAliasExpression, param: Unit) {
        builder.append(node.alias)
    }

    /**
     * The column number is printed as a decimal integer.
     */
    override fun visitColumnNumberExpression(node: ColumnNumberExpression, param: Unit) {
        appendInt(node.number)
    }

    /**
     * The left operand gets parentheses only when its precedence is lower. The right operand also
     * gets them on equal precedence, so a right-nested comparison keeps its grouping.
     */
    override fun visitCompareExpression(node: CompareExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.first, leftOperand = true)

        builder.append(" ")
        // The operator text comes from the overridable getCompareOperatorText and depends on
        // validateType.
        builder.append(getCompareOperatorText(node.operator, node.validateType))
        builder.append(" ")

        appendWithParenthesisIfNeeded(node, node.second, leftOperand = false)
    }

    /**
     * Concatenation uses the same "+" symbol as arithmetic addition, and the operand parentheses
     * follow the usual precedence rule.
     */
    override fun visitConcatenationExpression(node: ConcatenationExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.first, leftOperand = true)

        builder.append(" $concatenationOperator ")

        appendWithParenthesisIfNeeded(node, node.second, leftOperand = false)
    }

    /**
     * The left and right operand rules differ only on equal precedence. An operand of the same
     * precedence on the right gets parentheses, while one on the left does not.
     */
    override fun visitArithmeticExpression(node: ArithmeticExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.first, leftOperand = true)

        builder.append(" ")
        builder.append(
            when (node.operation) {
                ArithmeticOperation.ADDITION -> "+"
                ArithmeticOperation.SUBTRACTION -> "-"
                ArithmeticOperation.DIVISION -> "/"
                ArithmeticOperation.MULTIPLICATION -> "*"
                ArithmeticOperation.MODULO -> "%"
            },
        )
        builder.append(" ")

        appendWithParenthesisIfNeeded(node, node.second, leftOperand = false)
    }

    /**
     * WHEN and its predicate share a line, and THEN with its value goes one extra step deeper on
     * the next line.
     */
    override fun visitAlternative(node: CaseExpression.Alternative, param: Unit) {
        appendWhen()
        builder.append(" ")
        visit(node.predicate, Unit)

        builder.appendNewLine(1)
        appendThen()
        builder.append(" ")
        visit(node.value, Unit)
    }

    /**
     * Components are comma-separated on one line inside TUPLE(...).
     */
    override fun visitTupleExpression(node: TupleExpression, param: Unit) {
        builder.append(ValueTerms.TUPLE)
        builder.append("(")
        appendExpressions(node.components, false)
        builder.append(")")
    }

    /**
     * Only DESC adds text; ASC prints nothing after the expression.
     */
    override fun visitExpressionWithDirection(node: ExpressionWithDirection, param: Unit) {
        visit(node.expression, Unit)
        appendDirection(node.direction)
    }

    /**
     * Sections are written in a fixed order: SELECT, restriction mode, DISTINCT with an optional
     * ON list, TOP, select list, INTO or IN STRUCTURE, FROM, WHERE, GROUP BY, HAVING and FOR
     * UPDATE. Each optional section starts on a new line at the current level, and its body goes
     * one step deeper.
     */
    override fun visitUnionPart(node: UnionPart, param: Unit) {
        appendSelect()
        appendRestrictionMode(node)

        // distinct
        if (node.distinct) {
            builder.append(" ")
            // English uses the DISTINCT term, and the other language uses RAZLICHIYE.
            if (builder.langAlias == LangAlias.English) {
                appendDistinct()
            } else {
                appendRazlichiye()
            }

            // The distinctOn list follows the ON or PO term as a comma-separated list in
            // parentheses on the same line.
            if (node.distinctOn.isNotEmpty()) {
                builder.append(" ")
                appendOnJoin()
                appendWithSeparator(node.distinctOn, ", ", parentheses = true) { visit(it, Unit) }
            }
        }

        // top
        node.top?.let {
            builder.append(" ")
            appendTop()
            builder.append(" ")
            visit(it, Unit)
        }

        // select_list
        builder.appendNewLine(1)
        // Items go through the nested generator, so the newlines between them land at the same
        // depth as the newline written before the first item. A select-list item of any other kind
        // throws IllegalStateException.
        nested.run {
            appendWithSeparator(node.selectList, ",", newLines = true, newLinesIndent = 0) {
                when (it) {
                    is AsteriskSelectListItem -> visitAsteriskSelectListItem(it, Unit)
                    is ExpressionSelectListItem -> visitExpressionSelectListItem(it, Unit)
                    else -> throw IllegalStateException()
                }
            }
        }

        // into / in structure
        when (val externalName = node.externalName?.value) {
            is QueryExternalName.Temp -> {
                // The trailing newline, together with the leading newline of the next section,
                // leaves an empty line after the INTO clause. The IN STRUCTURE branch below
                // follows the same layout.
                builder.appendNewLine(0)
                builder.append(QueryTerms.INTO)
                builder.append(" ")
                builder.append(externalName.name)
                builder.appendNewLine(0)
            }
            is QueryExternalName.Structure -> {
                builder.appendNewLine(0)
                builder.append(QueryTerms.IN_STRUCTURE)
                builder.append(" ")
                builder.append(externalName.name)
                builder.appendNewLine(0)
            }
            else -> Unit
        }

        // from
        if (node.fromList.isNotEmpty()) {
            // The keyword depends on the language: FROM for English and IZ otherwise. UPDATE and
            // DELETE make the same choice.
            builder.appendNewLine(0)
            if (builder.langAlias == LangAlias.English) {
                appendFrom()
            } else {
                appendIz()
            }
            builder.appendNewLine(1)
            // appendFromList runs on this generator, so newlines between items use increment 1 and
            // align each item with the first one.
            appendFromList(node.fromList)
        }

        // where
        node.where?.let {
            builder.appendNewLine(0)
            appendWhere()
            builder.appendNewLine(1)
            visit(it, Unit)
        }

        // group_by
        if (node.groupBy.isNotEmpty()) {
            builder.appendNewLine(0)
            appendGroupBy()
            builder.appendNewLine(1)
            // Grouping expressions are separated by ", " and a newline one step deeper.
            appendExpressions(node.groupBy, true)
        }

        // having
        node.having?.let {
            builder.appendNewLine(0)
            appendHaving()
            builder.appendNewLine(1)
            visit(it, Unit)
        }

        // for_update
        if (node.forUpdate.isNotEmpty()) {
            // Unlike the other sections, the FOR UPDATE list goes on the next line at the current
            // level. It is comma-separated on that one line.
            builder.appendNewLine(0)
            appendForUpdate()
            builder.appendNewLine(0)
            appendWithSeparator(node.forUpdate, ", ") { builder.append(it) }
        }
    }

    /**
     * Only MINUS writes a sign, so any other sign prints nothing. The operand is a right operand
     * for the parentheses rule.
     */
    override fun visitUnarySignExpression(node: UnarySignExpression, param: Unit) {
        when (node.sign) {
            Sign.MINUS -> builder.append("-")
            else -> Unit
        }

        appendWithParenthesisIfNeeded(node, node.operand, leftOperand = false)
    }

    /**
     * The DISTINCT term goes inside the parentheses before the operand, and the word used depends
     * on the language, as in visitUnionPart.
     */
    override fun visitUnaryAggregateExpression(node: UnaryAggregateExpression, param: Unit) {
        appendAggregateFunction(node.function)
        builder.append("(")

        if (node.distinct) {
            if (builder.langAlias == LangAlias.English) {
                appendDistinct()
            } else {
                appendRazlichiye()
            }
            builder.append(" ")
        }

        visit(node.operand, Unit)

        builder.append(")")
    }

    /**
     * COUNT(*) reuses the COUNT term of the aggregate functions.
     */
    override fun visitCountAllExpression(node: CountAllExpression, param: Unit) {
        appendAggregateFunction(UnaryAggregateFunction.COUNT)
        builder.append("(*)")
    }

    /**
     * The subquery is visited with this generator, not the nested one, so its line breaks use the
     * current indentation.
     */
    override fun visitExistsExpression(node: ExistsExpression, param: Unit) {
        appendExists()
        builder.append(" (")
        visit(node.select, Unit)
        builder.append(")")
    }

    /**
     * Output has the form check [NOT] IN [HIERARCHY] (list), with the list comma-separated on one
     * line.
     */
    override fun visitInListExpression(node: InListExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, leftOperand = true)

        if (node.not) {
            builder.append(" ")
            appendNot()
        }
        builder.append(" ")
        appendIn()

        builder.append(" ")
        if (node.hierarchy) {
            appendHierarchy()
            builder.append(" ")
        }

        builder.append("(")
        appendExpressions(node.list, false)
        builder.append(")")
    }

    /**
     * This has the same layout as the list form, but without HIERARCHY; the select inside the
     * parentheses is visited at the current indentation.
     */
    override fun visitInSelectExpression(node: InSelectExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, leftOperand = true)

        if (node.not) {
            builder.append(" ")
            appendNot()
        }
        builder.append(" ")
        appendIn()

        builder.append(" ")
        builder.append("(")
        visit(node.select, Unit)
        builder.append(")")
    }

    /**
     * Output has the form operand IS [NOT] NULL, with the operand as a left operand.
     */
    override fun visitIsNullExpression(node: IsNullExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.operand, leftOperand = true)

        builder.append(" ")
        appendIs()
        builder.append(" ")
        if (node.not) {
            appendNot()
            builder.append(" ")
        }
        appendNull()
    }

    /**
     * The pattern uses the right-operand rule. The ESCAPE clause is omitted only when the rendered
     * escape text is exactly one backslash character.
     */
    override fun visitLikeExpression(node: LikeExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, leftOperand = true)

        if (node.not) {
            builder.append(" ")
            appendNot()
        }
        builder.append(" ")
        appendLike()
        builder.append(" ")
        appendWithParenthesisIfNeeded(node, node.pattern, leftOperand = false)

        // Экранирующий символ "\" не выводится
        val escapeText = builder.appendToString { appendWithParenthesisIfNeeded(node, node.escape, leftOperand = false) }
        if (escapeText != "\\") {
            builder.append(" ")
            appendEscape()
            builder.append(" ")
            builder.append(escapeText)
        }
    }

    /**
     * The pattern is visited directly, without the precedence check that the other check
     * expressions apply.
     */
    override fun visitMatchesExpression(node: MatchesExpression, param: Unit) {
        appendWithParenthesisIfNeeded(node, node.check, leftOperand = true)

        if (node.not) {
            builder.append(" ")
            appendNot()
        }
        builder.append(" ")
        appendMatches()
        builder.append(" ")
        visit(node.pattern, param)
    }

    /**
     * Union parts are separated by UNION or UNION ALL, with an empty line on each side. ORDER BY,
     * then FETCH and OFFSET, then INDEX BY follow the last part.
     */
    override fun visitSelectStatement(node: SelectStatement, param: Unit) {
        node.unionParts.forEachIndexed { index, unionPart ->
            if (index > 0) {
                builder.appendNewLine(0)
                builder.appendNewLine(0)
                appendUnion()
                // unionTypes is read at the same index as the part, so the entry at index 0 is
                // never read, and each later part needs a matching entry or indexing throws.
                if (node.unionTypes[index] == UnionType.ALL) {
                    builder.append(" ")
                    appendAllUnion()
                }
                builder.appendNewLine(0)
                builder.appendNewLine(0)
            }

            visit(unionPart, Unit)
        }

        if (node.orderBy.isNotEmpty()) {
            builder.appendNewLine(0)
            appendOrderBy()
            builder.appendNewLine(1)
            // Ordering items go through the nested generator, so their separating newlines land
            // one step deeper, aligned with the first item.
            nested.visitExpressionsWithDirectionInt(node.orderBy)
        }

        // FETCH and OFFSET share one line, and wasFetch adds the separating space only when both
        // are present. For example, fetch 10 and offset 20 print the fetch term, 10, a space, the
        // offset term and 20.
        if (node.fetch != null || node.offset != null) {
            builder.appendNewLine(0)

            var wasFetch = false

            node.fetch?.let {
                appendFetch()
                builder.append(" ")
                visit(it, Unit)
                wasFetch = true
            }

            node.offset?.let {
                if (wasFetch) builder.append(" ")
                appendOffset()
                builder.append(" ")
                visit(it, Unit)
            }
        }

        // The INDEX BY expressions are laid out the same way as GROUP BY.
        if (node.indexBy.isNotEmpty()) {
            builder.appendNewLine(0)
            appendIndexBy()
            builder.appendNewLine(1)
            appendExpressions(node.indexBy, true)
        }
    }

    /**
     * Prints field = DEFAULT.
     */
    override fun visitSetDefaultFieldValue(node: SetDefaultFieldValue, param: Unit) {
        builder.append(node.field)
        builder.append(" = ")
        appendDefaultSet()
    }

    override fun visitSetExpressionsFieldValue(node: SetExpressionsFieldValue, param: Unit) {
        builder.append(node.field)
        builder.append(" = ")
        visit(node.value, Unit)
    }

    /**
     * When name is present, it is printed with an optional AS alias. When name is null, the alias
     * alone is printed and must be non-null, or !! throws NullPointerException.
     */
    override fun visitUpdateStatement(node: UpdateStatement, param: Unit) {
        appendUpdate()

        builder.append(" ")
        // The let block ends in a statement and returns Unit, so the elvis branch runs only when
        // name is null.
        node.name?.let {
            builder.append(it)
            if (node.alias != null) {
                builder.append(" ")
                appendAs()
                builder.append(" ")
                builder.append(node.alias!!)
            }
        } ?: run {
            builder.append(node.alias!!)
        }

        builder.appendNewLine(0)

        appendSet()
        builder.appendNewLine(1)

        // Assignments are separated by commas, each on its own line one step deeper. A value of
        // any other kind throws IllegalStateException.
        appendWithSeparator(node.fieldValues, ",", newLines = true) {
            when (it) {
                is SetDefaultFieldValue -> visitSetDefaultFieldValue(it, Unit)
                is SetExpressionsFieldValue -> visitSetExpressionsFieldValue(it, Unit)
                else -> throw IllegalStateException()
            }
        }

        if (node.fromList.isNotEmpty()) {
            builder.appendNewLine(0)
            if (builder.langAlias == LangAlias.English) {
                appendFrom()
            } else {
                appendIz()
            }
            builder.appendNewLine(1)
            appendFromList(node.fromList)
        }

        node.where?.let {
            builder.appendNewLine(0)
            appendWhere()
            builder.appendNewLine(1)
            visit(it, Unit)
        }
    }

    /**
     * The target uses the same name-or-alias rule as UPDATE. USING and WHERE each start a new
     * line, with their body one step deeper.
     */
    override fun visitDeleteStatement(node: DeleteStatement, param: Unit) {
        appendDelete()

        builder.append(" ")
        if (builder.langAlias == LangAlias.English) {
            appendFrom()
        } else {
            appendIz()
        }
        builder.append(" ")

        node.name?.let {
            builder.append(it)
            if (node.alias != null) {
                builder.append(" ")
                appendAs()
                builder.append(" ")
                builder.append(node.alias!!)
            }
        } ?: run {
            builder.append(node.alias!!)
        }

        if (node.usingList.isNotEmpty()) {
            builder.appendNewLine(0)
            appendUsing()
            builder.appendNewLine(1)
            appendFromList(node.usingList)
        }

        node.where?.let {
            builder.appendNewLine(0)
            appendWhere()
            builder.appendNewLine(1)
            visit(it, Unit)
        }
    }

    /**
     * Prints the DROP term and the temp table name.
     */
    override fun visitDropStatement(node: DropStatement, param: Unit) {
        builder.append(QueryTerms.DROP)
        builder.append(" ")
        builder.append(node.tempTableName.value)
    }

    /**
     * Each statement except the first starts after a newline at the current level followed by
     * STATEMENTS_SEPARATOR.
     */
    override fun visitBatch(node: Batch, param: Unit) {
        appendWithSeparator(node.statements, STATEMENTS_SEPARATOR, newLines = true, newLinesIndent = 0, separatorOnNewLines = true) {
            visit(it, Unit)
        }
    }

    /**
     * The VALUES term is followed directly by a parenthesized list with one value per line. The
     * closing parenthesis stays on the last value's line.
     */
    override fun visitInsertValuesStatement(node: InsertValuesStatement, param: Unit) {
        appendInsertStatementHeader(node)
        appendValues()
        appendWithSeparator(node.values, ",", newLines = true, parentheses = true) { visit(it, Unit) }
    }

    override fun visitInsertSelectStatement(node: InsertSelectStatement, param: Unit) {
        appendInsertStatementHeader(node)
        visit(node.select, Unit)
    }

    /**
     * This header is shared by both insert forms. The field list ends with a newline, so the
     * following VALUES or select starts on a fresh line.
     */
    private fun appendInsertStatementHeader(node: IInsertStatement) {
        appendInsert()
        builder.append(" ")
        builder.append(node.name)
        builder.appendNewLine(0)
        appendWithSeparator(node.fields, ",", newLines = true, parentheses = true) { builder.append(it) }
    }

    override fun visitExpressionInsertValue(node: ExpressionInsertValue, param: Unit) {
        visit(node.expression, Unit)
    }

    // select list items --------------------------------------------------------------------------------------------------------------------------

    override fun visitExpressionSelectListItem(node: ExpressionSelectListItem, param: Unit) {
        // The expression is printed, followed by " AS alias" when an alias is set.
        visit(node.expression, Unit)
        node.alias?.let { alias -> appendAlias(alias) }
    }

    /**
     * Prints * or Alias.* when a table alias is set.
     */
    override fun visitAsteriskSelectListItem(node: AsteriskSelectListItem, param: Unit) {
        node.tableAlias?.let {
            builder.append(it)
            builder.append(".")
        }
        builder.append("*")
    }

    // from list items ----------------------------------------------------------------------------------------------------------------------------

    override fun visitSubQueryFromListItem(node: SubQueryFromListItem, param: Unit) {
        // The subquery is rendered one step deeper inside parentheses. This item requires an
        // alias, or !! throws NullPointerException.
        builder.append("(")
        nested.visit(node.subQuery, Unit)
        builder.append(")")

        appendAlias(node.alias!!)
    }

    /**
     * A value-based name must be unqualified, or check throws IllegalStateException, and it prints
     * as its plain name. Other names go through the matching QueryStringBuilder.append overload.
     */
    override fun visitNamedFromListItem(node: NamedFromListItem, param: Unit) {
        if (node.isValueBased) {
            check(!node.name.isQualified)
            builder.append(node.name.namePlain)
        } else {
            builder.append(node.name)
        }

        // The parameter list appears only when at least one parameter has a value.
        visitTableParameters(node.parameters)

        node.alias?.let { appendAlias(it) }
    }

    /**
     * The left item is printed at the caller's position. Join type, JOIN, the right item and the
     * ON condition go through the nested generator, so with this generator at level L each join
     * line is indented to L+2.
     */
    override fun visitJoinFromListItem(node: JoinFromListItem, param: Unit) {
        visit(node.left, Unit)

        nested.run {
            builder.appendNewLine(1)

            // join type
            appendJoinType(node)
            builder.append(" ")

            // join
            appendJoin()
            builder.append(" ")

            // right
            visit(node.right, Unit)

            builder.appendNewLine(1)

            // on
            appendOnJoin()
            builder.append(" ")
            // The condition is also visited by the nested generator, so any line breaks inside it
            // fall under the join.
            visit(node.condition, Unit)
        }
    }

    // Order by -----------------------------------------------------------------------------------------------------------------------------------

    private fun visitExpressionsWithDirectionInt(nodes: List<ExpressionWithDirection>) {
        // This is called on a nested generator, so increment 0 keeps the ordering items at that
        // generator's own, already deeper, level.
        appendWithSeparator(nodes, ",", newLines = true, newLinesIndent = 0) { visitExpressionWithDirection(it, Unit) }
    }

    // SUPPLEMENTARY ------------------------------------------------------------------------------------------------------------------------------

    // <editor-fold desc="Supplementary">

    override fun <TData> visitDataNode(node: DataNode<TData>, param: Unit) {
        // Data nodes have no text form here, so visiting one throws UnsupportedOperationException.
        throw UnsupportedOperationException()
    }

    private fun appendWithParenthesis(toAppendExpression: IExpression) {
        builder.append("(")
        // The parenthesized operand is rendered one step deeper.
        nested.visit(toAppendExpression, Unit)
        builder.append(")")
    }

    private fun appendInt(value: Int) {
        builder.append(value.toString())
    }

    /**
     * A higher precedence value means the child is printed without parentheses. If the current
     * value is 5, a child with 5 gets parentheses only as a right operand, and a child with 4 gets
     * them on either side. The child is rendered through nested in both branches.
     */
    private fun appendWithParenthesisIfNeeded(currentExpression: IExpression, toAppendExpression: IExpression, leftOperand: Boolean) {
        val currentExpressionValue = currentExpression.getPrecedence().value
        val toAppendExpressionValue = toAppendExpression.getPrecedence().value

        if (if (leftOperand) currentExpressionValue > toAppendExpressionValue else currentExpressionValue >= toAppendExpressionValue) {
            appendWithParenthesis(toAppendExpression)
        } else {
            nested.visit(toAppendExpression, Unit)
        }
    }

    /**
     * Выводит элементы через разделитель, при необходимости в скобках и с переносами строк.
     */
    protected inline fun <TItem> appendWithSeparator(
        items: List<TItem>,
        separator: String,
        newLines: Boolean = false,
        parentheses: Boolean = false,
        newLinesIndent: Int = 1,
        separatorOnNewLines: Boolean = false,
        appender: (TItem) -> Unit,
    ) {
        // separatorOnNewLines requires newLines. Without newLines, neither branch below would
        // write the separator.
        checkStateSlow(!separatorOnNewLines || newLines, "")

        if (parentheses) {
            builder.append("(")
            if (newLines) {
                builder.appendNewLine(newLinesIndent)
            }
        }

        // The separator goes only between items. An empty list prints nothing but the parentheses
        // when they are requested. For example, items a and b with separator "," and newLines at
        // level L give "a," and then b on a new line indented to L+1.
        items.forEachIndexed { index, item ->
            appender(item)

            if (index != items.lastIndex) {
                if (!separatorOnNewLines) {
                    builder.append(separator)
                }
                if (newLines) {
                    builder.appendNewLine(newLinesIndent)
                    // In this mode the separator starts the continuation line instead of ending
                    // the previous one.
                    if (separatorOnNewLines) {
                        builder.append(separator)
                    }
                }
            }
        }

        // The closing parenthesis follows the last item on its line. With newLines, a newline at
        // the current level comes after it.
        if (parentheses) {
            builder.append(")")
            if (newLines) {
                builder.appendNewLine(0)
            }
        }
    }

    /**
     * newLinesGlobal decides whether each ", " is followed by a newline one step deeper.
     */
    private fun appendExpressions(expressions: List<IExpression>, newLinesGlobal: Boolean) {
        appendWithSeparator(expressions, ", ", newLinesGlobal) { visit(it, Unit) }
    }

    /**
     * Items are dispatched by type, and any other item kind throws IllegalStateException.
     */
    private fun appendFromList(fromList: List<IFromListItem>) {
        appendWithSeparator(fromList, ",", newLines = true) {
            when (it) {
                is SubQueryFromListItem -> visitSubQueryFromListItem(it, Unit)
                is NamedFromListItem -> visitNamedFromListItem(it, Unit)
                is JoinFromListItem -> visitJoinFromListItem(it, Unit)
                else -> throw IllegalStateException()
            }
        }
    }

    /**
     * Writes " AS alias" with the leading space.
     */
    private fun appendAlias(alias: ShortName) {
        builder.append(" ")
        appendAs()
        builder.append(" ")
        builder.append(alias)
    }

    protected fun appendDirection(direction: OrderDirection) {
        when (direction) {
            OrderDirection.ASC -> Unit
            OrderDirection.DESC -> {
                builder.append(" ")
                builder.append(getDirectionText(OrderDirection.DESC))
            }
        }
    }

    private fun getDirectionText(direction: OrderDirection): String {
        return when (direction) {
            OrderDirection.ASC -> QueryTerms.ASC
            OrderDirection.DESC -> QueryTerms.DESC
        }.inLang(builder.langAlias)
    }

    /**
     * This is open so subclasses can change the operator spelling. Equality operators have no "|"
     * variant, while ordering operators get a "|" suffix when validateType is false, so an
     * unvalidated GREATER prints ">|".
     */
    protected open fun getCompareOperatorText(operator: CompareOperator, validateType: Boolean): String {
        return when (operator) {
            CompareOperator.EQ -> "=="
            CompareOperator.NOT_EQ -> "!="
            CompareOperator.GREATER -> if (validateType) ">" else ">|"
            CompareOperator.LESS -> if (validateType) "<" else "<|"
            CompareOperator.GREATER_OR_EQ -> if (validateType) ">=" else ">=|"
            CompareOperator.LESS_OR_EQ -> if (validateType) "<=" else "<=|"
        }
    }

    private fun getLogicalOperator(operator: LogicalOperator): String {
        return when (operator) {
            LogicalOperator.OR -> QueryTerms.OR
            LogicalOperator.AND -> QueryTerms.AND
        }.inLang(builder.langAlias)
    }

    private val concatenationOperator: String get() = "+"

    /**
     * This is open for subclasses. Modes other than ALLOWED and COMPLETE print nothing.
     */
    protected open fun appendRestrictionMode(node: UnionPart) {
        when (node.restrictionMode) {
            RestrictionMode.ALLOWED -> {
                builder.append(" ")
                builder.append(QueryTerms.ALLOWED)
            }
            RestrictionMode.COMPLETE -> {
                builder.append(" ")
                builder.append(QueryTerms.COMPLETE)
            }
            else -> Unit
        }
    }

    private fun appendJoinType(node: JoinFromListItem) {
        builder.append(
            when (node.type) {
                JoinType.LEFT -> QueryTerms.LEFT
                JoinType.RIGHT -> QueryTerms.RIGHT
                JoinType.FULL -> QueryTerms.FULL
                JoinType.INNER -> QueryTerms.INNER
            },
        )
    }

    private fun appendNot() { builder.append(QueryTerms.NOT) }
    private fun appendAggregateFunction(function: UnaryAggregateFunction) {
        builder.append(
            when (function) {
                UnaryAggregateFunction.COUNT -> QueryTerms.COUNT
                UnaryAggregateFunction.SUM -> QueryTerms.SUM
                UnaryAggregateFunction.MIN -> QueryTerms.MINIMUM
                UnaryAggregateFunction.MAX -> QueryTerms.MAXIMUM
                UnaryAggregateFunction.AVG -> QueryTerms.AVERAGE
            },
        )
    }

    private fun appendIn() { builder.append(QueryTerms.IN) }
    private fun appendIs() { builder.append(QueryTerms.IS) }
    private fun appendNull() { builder.append(ValueTerms.NULL) }
    private fun appendExists() { builder.append(QueryTerms.EXISTS) }

    private fun appendHierarchy() { builder.append(QueryTerms.HIERARCHY) }
    private fun appendDistinct() { builder.append(QueryTerms.DISTINCT) }
    private fun appendRazlichiye() { builder.append(QueryTerms.RAZLICHIYE) }
    private fun appendLike() { builder.append(QueryTerms.LIKE) }
    private fun appendEscape() { builder.append(QueryTerms.ESCAPE) }
    private fun appendMatches() { builder.append(QueryTerms.MATCHES) }
    private fun appendSelect() { builder.append(QueryTerms.SELECT) }
    private fun appendTop() { builder.append(QueryTerms.TOP) }
    private fun appendFrom() { builder.append(QueryTerms.FROM) }
    private fun appendIz() { builder.append(QueryTerms.IZ) }
    private fun appendWhere() { builder.append(QueryTerms.WHERE) }
    private fun appendGroupBy() { builder.append(QueryTerms.GROUP) }
    private fun appendHaving() { builder.append(QueryTerms.HAVING) }
    private fun appendForUpdate() { builder.append(QueryTerms.FOR_UPDATE) }

    private fun appendUnion() { builder.append(QueryTerms.UNION) }
    private fun appendAllUnion() { builder.append(QueryTerms.ALL) }
    /**
     * The same choice between ON and PO serves both joins and DISTINCT ON.
     */
    private fun appendOnJoin() {
        if (builder.langAlias == LangAlias.English) builder.append(QueryTerms.ON) else builder.append(QueryTerms.PO)
    }
    private fun appendAs() { builder.append(QueryTerms.AS) }
    private fun appendJoin() { builder.append(QueryTerms.JOIN) }

    private fun appendOrderBy() { builder.append(QueryTerms.ORDER) }
    private fun appendFetch() { builder.append(QueryTerms.FETCH) }
    private fun appendOffset() { builder.append(QueryTerms.OFFSET) }
    private fun appendIndexBy() { builder.append(QueryTerms.INDEX) }

    private fun appendWhen() { builder.append(QueryTerms.WHEN) }
    private fun appendThen() { builder.append(QueryTerms.THEN) }
    private fun appendElse() { builder.append(QueryTerms.ELSE) }
    private fun appendCase() { builder.append(QueryTerms.CASE) }
    private fun appendEnd() { builder.append(QueryTerms.END) }

    private fun appendInsert() { builder.append(QueryTerms.INSERT) }
    private fun appendValues() { builder.append(QueryTerms.VALUES) }

    private fun appendUpdate() { builder.append(QueryTerms.UPDATE) }
    private fun appendSet() { builder.append(QueryTerms.SET) }
    private fun appendDefaultSet() { builder.append(QueryTerms.DEFAULT) }

    private fun appendDelete() { builder.append(QueryTerms.DELETE) }
    private fun appendUsing() { builder.append(QueryTerms.USING) }

    /**
     * The result goes in parentheses. A string descriptor prints its length with an optional CS, a
     * decimal descriptor prints its integer and fractional part lengths, and a binary descriptor
     * prints its length. For example, a decimal 15, 2 descriptor gives (15, 2). Any other
     * descriptor throws IllegalStateException.
     */
    protected fun appendTypeDescriptor(descriptor: TypeDescriptor) {
        builder.append("(")
        when (descriptor) {
            is StringTypeDescriptor -> {
                appendInt(lengthToInt(descriptor.length))
                if (descriptor.caseSensitive) {
                    builder.append("CS")
                }
            }

            is DecimalTypeDescriptor -> {
                appendInt(descriptor.integerPartLength)
                builder.append(", ")
                appendInt(descriptor.fractionalPartLength)
            }

            is BinaryTypeDescriptor -> {
                appendInt(lengthToInt(descriptor.length))
            }

            else -> throw IllegalStateException()
        }
        builder.append(")")
    }

    private fun visitTableParameters(parameters: List<VirtualTableParameter>) {
        // Once any parameter has a value, every position is printed. A parameter without a value
        // prints a single space, so parameters with no value and x give "( ,x)".
        if (parameters.any { it.value != null }) {
            appendWithSeparator(parameters, ",", parentheses = true) { visit(it, Unit) }
        }
    }

    override fun visitVirtualTableParameter(node: VirtualTableParameter, param: Unit) {
        val value = node.value
        if (value != null) visit(value, param) else builder.append(" ")
    }

    override fun visitFieldTypeDescription(node: FieldTypeDescription, param: Unit) {
        // Prints the type name in the builder's language, followed by the optional descriptor.
        builder.append(node.type.getName(builder.langAlias))
        node.descriptor?.let { appendTypeDescriptor(it) }
    }

    override fun visitRegularFieldDescription(node: RegularFieldDescription, param: Unit) {
        builder.append(node.name)
        builder.append(": ")
        // Alternative types are separated by "|", with each one after the first on a new line one
        // step deeper. An optional DEFAULT value follows the last type.
        appendWithSeparator(node.typeDescriptions, "|", newLines = true) { visitFieldTypeDescription(it, param) }
        node.defaultValue?.let {
            builder.append(" ")
            builder.append(QueryTerms.DEFAULT)
            builder.append(" ")
            visit(it, Unit)
        }
    }

    /**
     * Prints the name, the COMPUTED_AS term and then the defining expression.
     */
    override fun visitExpressionFieldDescription(node: ExpressionFieldDescription, param: Unit) {
        builder.append(node.name)
        builder.append(" ")
        builder.append(QueryTerms.COMPUTED_AS)
        builder.append(" ")
        visit(node.expression, Unit)
    }

    /**
     * Prints the name followed by the RECORD_AUTO_NUMBER term.
     */
    override fun visitIdentityFieldDescription(node: IdentityFieldDescription, param: Unit) {
        builder.append(node.name)
        builder.append(" ")
        builder.append(QueryTerms.RECORD_AUTO_NUMBER)
    }

    override fun visitCreateTempTableStatement(node: CreateTempTableStatement, param: Unit) {
        builder.append(QueryTerms.CREATE_TEMP_TABLE)
        builder.append(" ")
        // A qualified temp table name is printed as it stands. Otherwise, the owner's full name in
        // the builder's language is prefixed when ownerContext is present, followed by ownName.
        if (node.tempTableName.value.isQualified) {
            builder.append(node.tempTableName.value)
        } else {
            node.ownerContext?.let {
                builder.append(it.ownerName.getFullName(builder.langAlias))
                builder.append(".")
            }
            builder.append(node.ownName)
        }
        // Field descriptions are separated by ";" inside parentheses, one per line.
        appendWithSeparator(node.fields, ";", newLines = true, parentheses = true) { visit(it, param) }
    }

    override fun visitTruncateStatement(node: TruncateStatement, param: Unit) {
        builder.append(QueryTerms.TRUNCATE)
        builder.append(" ")
        builder.append(node.tempTableName.value)
    }

    override fun visitRestrictedTypesExpression(node: RestrictedTypesExpression, param: Unit) {
        builder.append("RestrictedTypes")
        builder.append("(")
        visit(node.operand, Unit)
        builder.append(", ")
        // Type names are comma-separated after the operand. visitRemoveTypesExpression below uses
        // the same layout.
        appendWithSeparator(node.types, ", ") { builder.append(it.getName(builder.langAlias)) }
        builder.append(")")
    }

    override fun visitRemoveTypesExpression(node: RemoveTypesExpression, param: Unit) {
        builder.append("RemoveTypes")
        builder.append("(")
        visit(node.operand, Unit)
        builder.append(", ")
        appendWithSeparator(node.excludedTypes, ", ") { builder.append(it.getName(builder.langAlias)) }
        builder.append(")")
    }

    override fun visitDbArbitraryDmfFunctionExpression(node: DbArbitraryDmfFunctionExpression, param: Unit) {
        // logHint is used as the function name, with the arguments comma-separated on one line.
        builder.append(node.logHint)
        builder.append("(")
        appendExpressions(node.arguments, false)
        builder.append(")")
    }

    override fun visitCreateIndexStatement(node: CreateIndexStatement, param: Unit) {
        builder.append(QueryTerms.CREATE_INDEX)

        builder.append(" ")

        builder.append(node.indexName)

        builder.append(" ")
        // The keyword depends on the language: ON for English and DLYA otherwise. Index fields
        // then follow in parentheses on one line.
        if (builder.langAlias == LangAlias.English) builder.append(QueryTerms.ON) else builder.append(QueryTerms.DLYA)
        builder.append(" ")

        builder.append(node.tempTableName.value)

        builder.append(" ")

        appendWithSeparator(node.fields, ", ", parentheses = true) { builder.append(it) }
    }

    override fun visitDefaultInsertValue(node: DefaultInsertValue, param: Unit) {
        appendDefaultSet()
    }

    override fun visitStructureExpression(node: StructureExpression, param: Unit) {
        // Prints the structure type name, followed by its field values in parentheses.
        builder.append(node.structureType.getName(builder.langAlias))
        appendWithSeparator(node.fieldValues, ", ", parentheses = true) { visit(it, param) }
    }

    override fun visitStructureFieldExpression(node: StructureFieldExpression, param: Unit) {
        // Field access uses the same left-operand parentheses rule as attribute access.
        appendWithParenthesisIfNeeded(node, node.baseExpression, leftOperand = true)
        builder.append(".")
        builder.append(node.field.getName(builder.langAlias))
    }

    override fun visitNamedValueExpression(node: NamedValueExpression, param: Unit) {
        // Output has the form VALUE(TypeName.value), with the type name in the builder's language.
        builder.append(ValueTerms.VALUE)
        builder.append("(")
        builder.append(node.type.getName(builder.langAlias))
        builder.append(".")
        builder.append(node.value)
        builder.append(")")
    }

    // </editor-fold>
}

package com.e1c.g5.treesql.text

import com.e1c.g5.treesql.ast.IQueryNode
import com.e1c.g5rt.utils.common.LangAlias

@JvmField
internal val STATEMENTS_SEPARATOR = "\n/////////////////////////////////////////////////////////////////////////////\n;\n/////////////////////////////////////////////////////////////////////////////\n\n"

private const val MAX_LITERAL_LENGTH_WITH_CONTROL_ESCAPES = 80

internal fun IQueryNode.getNodeText(
        generatorFactory: (QueryStringBuilder) -> TextGenerator,
        alias: LangAlias
): String {
    val builder = QueryStringBuilder(alias)
    generatorFactory(builder).visit(this, Unit)
    return builder.toString()
}

fun generateStringLiteral(
    value: String,
    langAlias: LangAlias
): String {
    // Управляющие символы экранируются только в коротких строках
    val willEscape = value.length <= MAX_LITERAL_LENGTH_WITH_CONTROL_ESCAPES
    // Backslashes are doubled first, so the backslashes added by the escapes below are not doubled
    // again.
    val escapedValue = value.replace("\\", "\\\\")

    // Quotes are escaped after the length check, so long values get them too; for example a"b\
    // becomes "a\"b\\".
    return buildString {
        append('"')
        (if (willEscape){
            // The escape letters depend on the language alias: a newline becomes \n in English and
            // \н in Russian. Values over 80 characters keep raw control characters.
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
            escapedValue
        })
                .replace("\"", "\\\"")
                .let { append(it) }
        append('"')
    }
}

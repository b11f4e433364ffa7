/*
 * Accumulates query text in a StringBuilder, together with an output language and an indent depth.
 * getNested returns another wrapper over the same StringBuilder with a deeper level, so text from
 * nested wrappers lands in one shared result and only the indentation after appendNewLine differs.
 * appendToString temporarily points this wrapper at a scratch buffer to capture a fragment.
 */
package com.e1c.g5.treesql.text

import com.e1c.g5.datalayer.misc.LongName
import com.e1c.g5.datalayer.misc.ShortName
import com.e1c.g5rt.utils.common.LangAlias
import com.e1c.g5rt.utils.common.Term

class QueryStringBuilder(
        private var builder: StringBuilder,
        val langAlias: LangAlias,
        private val indentLevel: Int
) {
    constructor(langAlias: LangAlias): this(
            StringBuilder(),
            langAlias,
            0
    )

    /**
     * The new instance receives the current builder reference, so both write into one buffer. An
     * increment of zero or less fails the require with IllegalArgumentException.
     */
    fun getNested(indentIncrement: Int): QueryStringBuilder {
        require(indentIncrement > 0)
        return QueryStringBuilder(
                builder, langAlias, indentLevel + indentIncrement
        )
    }


    fun append(string: String) {
        builder.append(string)
    }


    fun append(term: Term) {
        builder.append(term.inLang(langAlias))
    }


    fun append(name: LongName) {
        builder.append(name.fullName)
    }


    fun append(name: ShortName) {
        builder.append(name.namePlain)
    }


    /**
     * Each indent step is four spaces. For example, a builder at level 1 called with increment 1
     * writes a newline followed by eight spaces.
     */
    fun appendNewLine(indentIncrement: Int) {
        builder.append("\n")
        appendIndentTemplate(indentLevel)
        appendIndentTemplate(indentIncrement)
    }


    private fun appendIndentTemplate(count: Int) {
        for (i in 0 until count) {
            builder.append(INDENT_TEMPLATE)
        }
    }


    override fun toString(): String {
        return this.builder.toString()
    }


    /**
     * Временно подменяет внутренний builder, выполняет блок внутри
     * и возвращает из метода накопленную строку.
     */
    fun appendToString(block: () -> Unit): String {
        // getNested passes the current builder, so nested wrappers created inside the block also
        // write into the scratch buffer. Restoring in finally keeps a throwing block from leaving
        // this instance bound to the scratch buffer.
        val originalBuilder = this.builder
        this.builder = StringBuilder()
        try {
            block()
            return this.builder.toString()
        } finally {
            this.builder = originalBuilder
        }
    }


    companion object {
        private const val INDENT_TEMPLATE = "    "
    }
}

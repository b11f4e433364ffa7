// Stand-in for an outside package (com.e1c.g5rt): a keyword or word spelled in English and Russian.
package com.e1c.g5rt.utils.common

/**
 * A word in both languages. A term made from one word gives that word in every language.
 */
data class Term(private val english: String, private val russian: String) {

    fun inLang(langAlias: LangAlias): String = when (langAlias) {
        LangAlias.English -> english
        LangAlias.Russian -> russian
    }

    fun en(): String = english

    companion object {
        @JvmStatic
        fun term(word: String) = Term(word, word)

        @JvmStatic
        fun term(en: String, ru: String) = Term(en, ru)
    }
}

// Stand-in for an outside package (com.e1c.g5rt): the languages query text is written in.
package com.e1c.g5rt.utils.common

enum class LangAlias {
    English, Russian;

    companion object {
        @JvmField
        val DEFAULT = English
    }
}
